/*
 * Carries the outcome of a request: a success flag, a numeric code, a raw data string and optional
 * patient, department and operation-order lists. Its user-facing message is computed from the code
 * rather than stored.
 */
package com.elviro.annetconsultation.bean;

import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.yxys.R;

import java.util.List;

public class CDSRequestResult {
    private boolean requestSuccess = false;
    private int code;
    /**
     * Final and empty, so it never holds a response message. toString prints this field, while
     * getMessage builds its text separately.
     */
    private final String message = "";
    private String data = "";
    /**
     * The three lists stay null until set, so callers must check for null before iterating.
     */
    private List<PatientBean> patientList;
    private List<PatientDepartmentBean> departmentList;
    private List<PatientOperationOrderBean> operationOrderList;

    public int getCode() {
        return code;
    }

    public String getData() {
        return data;
    }

    public List<PatientDepartmentBean> getDepartmentList() {
        return departmentList;
    }

    /**
     * Returns the data_account_have_bound_fail string resource when code is 57 and an empty string
     * for any other code, including the default 0. The chosen text is logged on every call, even
     * when it is empty.
     */
    public String getMessage() {
        String codeMessage;
        if (code != 57) {
            codeMessage = "";
        } else {
            codeMessage = AppUtils.getStringById(R.string.data_account_have_bound_fail);
        }
        LogUtils.logInfoMessage(codeMessage);
        return codeMessage;
    }

    public List<PatientOperationOrderBean> getOperationOrderList() {
        return operationOrderList;
    }

    public List<PatientBean> getPatientList() {
        return patientList;
    }

    public boolean isRequestSuccess() {
        return requestSuccess;
    }

    public void setCode(int code) {
        this.code = code;
    }


    public void setData(String data) {
        this.data = data;
    }

    public void setDepartmentList(List<PatientDepartmentBean> departmentList) {
        this.departmentList = departmentList;
    }

    public void setOperationOrderList(List<PatientOperationOrderBean> operationOrderList) {
        this.operationOrderList = operationOrderList;
    }

    public void setPatientList(List<PatientBean> patientList) {
        this.patientList = patientList;
    }

    public void setRequestSuccess(boolean requestSuccess) {
        this.requestSuccess = requestSuccess;
    }

    @Override
    public String toString() {
        return "CDSRequestResult{" +
                "requestSuccess=" + requestSuccess +
                ", code=" + code +
                ", message='" + message + '\'' +
                ", data='" + data + '\'' +
                ", patientList=" + patientList +
                ", departmentList=" + departmentList +
                ", operationOrderList=" + operationOrderList +
                '}';
    }
}
