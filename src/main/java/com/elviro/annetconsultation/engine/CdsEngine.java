/*
 * Fetches a hospital's operation-scheduling departments and operation orders through native
 * DcmtkJni calls, and updates a patient's concerned flag the same way. Each call builds the same
 * credentials: the user data account and token joined as "account;token;" and hashed with
 * AppUtils.md5Hex, plus the current milliseconds as a timestamp and the org code. The fetch calls
 * receive the native status through a one-element int array and copy it into CDSRequestResult.
 * They parse the raw response with XmlBeanParser. One eagerly created instance is shared through
 * getInstance.
 */
package com.elviro.annetconsultation.engine;

import com.elviro.annetconsultation.bean.CDSRequestResult;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.bean.PatientDepartmentBean;
import com.elviro.annetconsultation.bean.PatientOperationOrderBean;
import com.elviro.annetconsultation.cache.SelectedHospitalCache;
import com.elviro.annetconsultation.cache.SessionCache;
import com.elviro.annetconsultation.jni.DcmtkJni;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.XmlBeanParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CdsEngine {

    /**
     * Created when the class loads; the private constructor keeps this the only instance.
     */
    static CdsEngine instance = new CdsEngine();

    private CdsEngine() {
    }

    public static CdsEngine getInstance() {
        return instance;
    }

    /**
     * A non-null hospital must also have non-null organization config, focus info and user data
     * account, otherwise the getters below throw. With a null hospital or an empty CDS address,
     * the result carries an empty department list and the default code.
     */
    public CDSRequestResult fetchOperationDepartments(final NewHospitalBean newHospitalBean) {
        CDSRequestResult result = new CDSRequestResult();
        List<PatientDepartmentBean> departmentList = new ArrayList<>();
        if (newHospitalBean != null) {
            NewHospitalBean.OrganizationConfigBean config = newHospitalBean.getOrganizationConfig();
            NewHospitalBean.HospitalFocusInfoBean focuseInfor = newHospitalBean.getFocusInfo();
            NewHospitalBean.UserDataAccountBean bean = newHospitalBean.getUserDataAccount();
            String cdsAddress = config.getCdsAddress();
            String orgCode = newHospitalBean.getOrgCode();
            double dataSDKVersion = config.getCdsVersion();
            String qbAccount = bean.getDataAccount();
            String appKey = bean.getDataToken();
            String bindPatientPatientId = focuseInfor.getDepartmentCode();
            long timeNumber = System.currentTimeMillis();
            String res = "";
            String timeStamp = timeNumber + "";

            String qbAccountAppKey = qbAccount + ";" + appKey + ";";
            String check = AppUtils.md5Hex(qbAccountAppKey);

            if (!AppUtils.isEmpty(cdsAddress)) {
                int[] status = new int[1];
                DcmtkJni mDcmtkJni = new DcmtkJni();
                long start = System.currentTimeMillis();
                // Versions 2.0 and above use the A variant, which also sends the logged-in user
                // id. Exactly 1.0 uses the plain call. Any other value, such as 1.5, makes no
                // call: res stays "", and status[0] keeps its initial 0.
                if (dataSDKVersion >= 2.0) {
                    String doctorId = SessionCache.getUserId();
                    res = mDcmtkJni.GetOperationSchedulingDeptA(24567, check, timeStamp, orgCode, doctorId, qbAccount, status);
                } else if (dataSDKVersion == 1.0) {
                    res = mDcmtkJni.GetOperationSchedulingDept(24567, check, timeStamp, orgCode, qbAccount, status);
                }
                long end = System.currentTimeMillis();
                int statusGoc = status[0];
                result.setCode(statusGoc);
                LogUtils.logClassMessage(CdsEngine.class, "getOperationDepartmentList time:" + (end - start));
                // The focus department code is handed to the parser together with the raw
                // response.
                departmentList = XmlBeanParser.parsePatientDepartments(res, bindPatientPatientId);
            } else
                LogUtils.logClassMessage(CdsEngine.class, "getOperationDepartmentList ---- cdr地址为空");
        } else
            LogUtils.logClassMessage(CdsEngine.class, "getOperationDepartmentList ---- 医院信息不能为空");
        result.setDepartmentList(departmentList);
        return result;
    }

    /**
     * Same credential flow as fetchOperationDepartments, but with a single native call and no
     * version check. The focus department code is sent as the department filter.
     */
    public CDSRequestResult fetchOperationOrders(final NewHospitalBean newHospitalBean) {
        CDSRequestResult result = new CDSRequestResult();
        List<PatientOperationOrderBean> orderList = new ArrayList<>();
        if (newHospitalBean != null) {
            String cdsAddress = newHospitalBean.getOrganizationConfig().getCdsAddress();
            String orgCode = newHospitalBean.getOrgCode();
            String qbAccount = newHospitalBean.getUserDataAccount().getDataAccount();
            String appKey = newHospitalBean.getUserDataAccount().getDataToken();
            String deptCode = newHospitalBean.getFocusInfo().getDepartmentCode();
            String timeStamp = "" + System.currentTimeMillis();
            String check = AppUtils.md5Hex(qbAccount + ";" + appKey + ";");
            if (!AppUtils.isEmpty(cdsAddress)) {
                int[] status = new int[1];
                DcmtkJni mDcmtkJni = new DcmtkJni();
                long start = System.currentTimeMillis();
                String res = mDcmtkJni.GetOperationInfoList(24567, check, timeStamp, orgCode, qbAccount, deptCode, status);
                long end = System.currentTimeMillis();
                int statusGoc = status[0];
                result.setCode(statusGoc);
                LogUtils.logClassMessage(CdsEngine.class, "getDepartmentList time:" + (end - start));
                orderList = XmlBeanParser.parseOperationOrders(res, deptCode);
            } else
                LogUtils.logClassMessage(CdsEngine.class, "cdr地址为空");
        } else
            LogUtils.logClassMessage(CdsEngine.class, "医院信息不能为空");
        // Sorts the orders ascending by compareTo on their operation time. This also runs on the
        // empty list returned when the hospital or address is missing.
        Collections.sort(orderList, new Comparator<PatientOperationOrderBean>() {
            @Override
            public int compare(PatientOperationOrderBean o1, PatientOperationOrderBean o2) {
                return o1.getOperationTime().compareTo(o2.getOperationTime());
            }
        });
        result.setOperationOrderList(orderList);
        return result;
    }

    /**
     * Returns "" when no hospital is selected, otherwise the native return code as a string. The
     * patient number is sent with a trailing ";", and the last argument is true exactly when
     * getConcerned() is "0".
     */
    public String updateBindedPatient(PatientBean patientBean) {
        NewHospitalBean bean = SelectedHospitalCache.getSelectedHospital();
        if (bean == null) return "";

        String patientId = patientBean.getPatientSno() + ";";
        long timeNumber = System.currentTimeMillis();
        String timeStamp = timeNumber + "";
        String orgCode = bean.getOrgCode();
        String qbAccount = bean.getUserDataAccount().getDataAccount();
        String appKey = bean.getUserDataAccount().getDataToken();
        String key = qbAccount + ";" + appKey + ";";
        String check = AppUtils.md5Hex(key);
        DcmtkJni mDcmtkJni = new DcmtkJni();

        int r_code = mDcmtkJni.UpdateBindedPatient(24567, check, timeStamp, orgCode, qbAccount, patientId, "0".equals(patientBean.getConcerned()));

        return "" + r_code;
    }
}
