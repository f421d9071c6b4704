/*
 * Describes one web-service call: base host, WSDL endpoint URL, method name, parallel parameter
 * name and value arrays, version and an encryption flag. buildRequest maps a numeric request code
 * to a new instance. The second and third digits of the code choose the service endpoint under
 * UrlConfig.medicalServiceUrl, and the whole code chooses the method name. buildRequest leaves the
 * object it is called on unchanged, so the public no-arg constructor mainly provides a receiver
 * for it. Apart from url and methodName, which have setters, fields are set only through the
 * private constructor.
 */
package com.elviro.annetconsultation.engine;

import com.elviro.annetconsultation.util.UrlConfig;

public class ServiceRequest {
    /**
     * host is returned by getHost(), while url is what getUrl() and setUrl() read and write.
     */
    private String host = null;
    /**
     * Full WSDL endpoint chosen by buildRequest; it stays null when the service digits of the code
     * are not recognised.
     */
    private String url = null;
    /**
     * Filled from the private constructor's error argument; buildRequest passes null, so built
     * requests have a null token.
     */
    private String token = null;
    /**
     * Null when the request code has no case in buildRequest's switch, even if the endpoint was
     * set.
     */
    private String methodName = null;
    /**
     * Names and values are stored as the caller's arrays; buildRequest attaches them before any
     * check, so they are present even on an unrecognised code.
     */
    private String[] paramNames = null;
    private String[] paramValues = null;
    /**
     * Always false for requests made by buildRequest.
     */
    private boolean encrypted;
    /**
     * buildRequest always sets this to "10".
     */
    private String version;

    /**
     * Leaves every field null or false; such an object is only useful as the receiver for
     * buildRequest.
     */
    public ServiceRequest() {

    }

    /**
     * path is stored in url and error in token. requestCode is not stored.
     */
    private ServiceRequest(String url,
                           String path,
                           String error,
                           String methodName,
                           String[] paramNames,
                           String[] paramValues,
                           boolean encrypted,
                           String version,
                           int requestCode) {
        // The argument named url becomes host; buildRequest passes UrlConfig.webServiceUrl here, a
        // different base from the medicalServiceUrl prefix later put in url.
        this.host = url;
        this.url = path;
        this.token = error;
        this.methodName = methodName;
        this.paramNames = paramNames;
        this.paramValues = paramValues;
        this.encrypted = encrypted;
        this.version = version;
    }

    public String getUrl() {
        return url;
    }

    /**
     * buildRequest calls this after construction to replace the null endpoint with the chosen WSDL
     * address.
     */
    public void setUrl(String url2) {
        this.url = url2;
    }

    public String getMethodName() {
        return methodName;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    /**
     * For built requests this is the webServiceUrl value read when buildRequest ran, not the
     * endpoint in getUrl.
     */
    public String getHost() {
        return host;
    }

    public String[] getParamNames() {
        return paramNames;
    }

    public String[] getParamValues() {
        return paramValues;
    }

    public String getToken() {
        return token;
    }

    public String getVersion() {
        return version;
    }

    /**
     * Returns a new request; the receiver's own fields are not read or changed. For example, 10104
     * gives the digits "01", so url is medicalServiceUrl plus "UserWebService?wsdl" and methodName
     * is "login". Codes shorter than three characters make substring throw. A negative code such
     * as -10104 yields "10", which is unrecognised.
     */
    public ServiceRequest buildRequest(int requestCode, String[] keyset, String[] params) {
        // This local starts as the host base and is then reused to hold the chosen endpoint.
        String url = UrlConfig.webServiceUrl;
        String url2api = UrlConfig.medicalServiceUrl;

        // Built before the service is known, so the early return below still carries the
        // parameters, version "10" and encrypted false.
        ServiceRequest resultRequest = new ServiceRequest(url, null, null, null, keyset, params, false, "10", requestCode);

        // 请求码第2、3位决定所用的服务地址
        String methodTag = (requestCode + "").substring(1, 3);

        // Each recognised two-digit tag appends one fixed WSDL service name to the
        // medicalServiceUrl base.
        if (methodTag.equals("01")) {
            url = url2api + "UserWebService?wsdl";
        } else if ((methodTag).equals("02")) {
            url = url2api + "OrgWebService?wsdl";
        } else if ((methodTag).equals("03")) {
            url = url2api + "ConsultationWebService?wsdl";
        } else if ((methodTag).equals("04")) {
            url = url2api + "WechatDoctorWebService?wsdl";
        } else if ((methodTag).equals("05")) {
            url = url2api + "UserCloudImageWebService?wsdl";
        } else if ((methodTag).equals("06")) {
            url = url2api + "MedicalRecordWebService?wsdl";
        } else if ((methodTag).equals("07")) {
            url = url2api + "MdtWebService?wsdl";
        } else if ((methodTag).equals("08")) {
            url = url2api + "TransConsultationWebService?wsdl";
        } else if ((methodTag).equals("09")) {
            url = url2api + "ITNewTimeWebService?wsdl";
        } else {
            // Unrecognised service digits return a request whose url and methodName are both
            // null.
            return resultRequest;
        }

        // Reached only for tags "01" to "09", so url is non-null from here on.
        resultRequest.setUrl(url);

        // 按请求码选择接口方法名
        switch (requestCode) {
            case 10101:
                resultRequest.setMethodName("register");
                break;
            case 10104:
                resultRequest.setMethodName("login");
                break;
            case 10111:
                resultRequest.setMethodName("getPhoneCode");
                break;
            case 10102:
                resultRequest.setMethodName("modifyPassword");
                break;
            case 10103:
                resultRequest.setMethodName("modifyUserBaseInfo");
                break;
            case 10114:
                resultRequest.setMethodName("getContactsByOrgCode1");
                break;
            case 10131:
                resultRequest.setMethodName("modifyPasswordByPhone");
                break;
            case 10106:
                resultRequest.setMethodName("selectBalance");
                break;
            case 10107:
                resultRequest.setMethodName("applyWithdraw");
                break;
            case 10132:
                resultRequest.setMethodName("selectDataAccount");
                break;
            case 10108:
                resultRequest.setMethodName("saveAndUpdateDataAccount2");
                break;
            case 10109:
                resultRequest.setMethodName("deleteDataAccount");
                break;
            case 10110:
                resultRequest.setMethodName("selectAllDataAccount");
                break;
            case 10118:
                resultRequest.setMethodName("userIsExist");
                break;
            case 10119:
                resultRequest.setMethodName("searchUser");
                break;
            case 10112:
                resultRequest.setMethodName("registerByPhoneNumber");
                break;
            case 10120:
                resultRequest.setMethodName("loginByPhone");
                break;
            case 10113:
                resultRequest.setMethodName("registerByWechat");
                break;
            case 10121:
                resultRequest.setMethodName("loginByWechat");
                break;
            case 10115:
                resultRequest.setMethodName("bindPhoneNumber");
                break;
            case 10116:
                resultRequest.setMethodName("bindEMail");
                break;
            case 10105:
                resultRequest.setMethodName("certification");
                break;
            case 10123:
                resultRequest.setMethodName("setPayPassword");
                break;
            case 10124:
                resultRequest.setMethodName("verifyPayPassword");
                break;
            case 10125:
                resultRequest.setMethodName("getOrgContactDetail");
                break;
            case 10126:
                resultRequest.setMethodName("getCarNumsListByUserId");
                break;
            case 10127:
                resultRequest.setMethodName("createCard");
                break;
            case 10128:
                resultRequest.setMethodName("getWithrawLisByUserId");
                break;
            case 10129:
                resultRequest.setMethodName("removeCard");
                break;
            case 10308:
                resultRequest.setMethodName("getConsultationBySessionId");
                break;
            case 10701:
                resultRequest.setMethodName("getExpertList");
                break;
            case 10702:
                resultRequest.setMethodName("getExpertDetail");
                break;
            case 10801:
                resultRequest.setMethodName("createTransConsultation");
                break;
            case 10802:
                resultRequest.setMethodName("updateTransConsultation");
                break;
            case 10803:
                resultRequest.setMethodName("getTransConsultationListByUserId");
                break;
            case 10804:
                resultRequest.setMethodName("getTransConsultationListByPatient");
                break;
            case 10808:
                resultRequest.setMethodName("deleteTransConsultation");
                break;
            case 10401:
                resultRequest.setMethodName("registerWeChatDoctor");
                break;
            case 10402:
                resultRequest.setMethodName("cancelWeChatDoctor");
                break;
            case 10403:
                resultRequest.setMethodName("selectWeChatDoctor");
                break;
            case 10321:
                resultRequest.setMethodName("getCardSultation");
                break;
            case 10320:
                resultRequest.setMethodName("createCardSultation");
                break;
            case 10901:
                resultRequest.setMethodName("getAllPaper");
                break;
            case 10501:
                resultRequest.setMethodName("addUserCloudImage");
                break;
            case 10502:
                resultRequest.setMethodName("deleteUserCloudImage");
                break;
            case 10503:
                resultRequest.setMethodName("selectByUserId");
                break;
            case 10202:
                resultRequest.setMethodName("searchByLikeOrgName");
                break;
            case 10201:
                resultRequest.setMethodName("getAllOrgs");
                break;
            case 10303:
                resultRequest.setMethodName("getConsultationListByUserId2");
                break;
            case 10304:
                resultRequest.setMethodName("getConsultationListByPatient");
                break;
            case 10805:
                resultRequest.setMethodName("endTransConsultation");
                break;
            case 10811:
                resultRequest.setMethodName("searchCode");
                break;
            case 10601:
                resultRequest.setMethodName("createMedicalRecord");
                break;
            case 10602:
                resultRequest.setMethodName("modifyMedicalRecord");
                break;
            case 10603:
                resultRequest.setMethodName("getMedicalRecordsListByUserId");
                break;
            case 10604:
                resultRequest.setMethodName("getMedicalRecordByUserMedicalId");
                break;
            case 10605:
                resultRequest.setMethodName("deleteMedicalRecord");
                break;
            case 10810:
                resultRequest.setMethodName("uploadTransConsultationAttachments");
                break;
            case 10606:
                resultRequest.setMethodName("uploadMedicalAttachment");
                break;
            case 10608:
                resultRequest.setMethodName("RedirectMedical");
                break;
            case 10609:
                resultRequest.setMethodName("Receivables");
                break;
            case 10610:
                resultRequest.setMethodName("AnswerRedirectMedical");
                break;
            case 10611:
                resultRequest.setMethodName("getMedicalRedirectInfo");
                break;
            case 10607:
                resultRequest.setMethodName("deleteMedicalAttachment");
                break;
            default:
                break;
        }
        // At this point url is set, and methodName is set only when the code matched a case.
        return resultRequest;
    }

    /**
     * Reports the flag set at construction, which is false for every request made by buildRequest.
     */
    public boolean isEncrypted() {
        return encrypted;
    }
}
