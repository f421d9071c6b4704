/*
 * Wraps three SOAP operations (fetching a document's data, listing documents awaiting signature,
 * and submitting a sign result) as static methods. Each one puts its arguments into a name/value
 * map and passes it to callService. callService sends a SOAP 1.1 request and returns the first
 * property of the response body as a string. Any SOAP fault or exception is logged and turned into
 * an empty string, so callers must treat "" as failure rather than catch exceptions.
 * submitSignResult targets the "getSignResult" operation.
 */
package com.elviro.annetconsultation.activity.fingerprintnew;

import android.util.Log;

import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.AppUtils;

import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import java.util.HashMap;
import java.util.Map;

public class EmrServiceClient {

    /**
     * 获取文档数据
     */
    static String getDocumentData(String fileUniqueId) {

        Map<String, String> map = new HashMap<>();
        map.put("fileUniqueId", fileUniqueId);
        return callService("http://203.0.113.10:8093/EmrServices.asmx",
                "http://tempuri.org/", "getDocumentData", "http://tempuri.org/" + "getDocumentData", map);
    }

    /**
     * 获取待签名文档列表
     */
    static String getDocumentList(String inpNo, String visitId) {

        Map<String, String> params = new HashMap<>();
        params.put("inpNo", inpNo);
        params.put("visitId", visitId);
        return callService("http://203.0.113.10:8093/EmrServices.asmx",
                "http://tempuri.org/", "getDocumentList", "http://tempuri.org/" + "getDocumentList", params);
    }

    /**
     * 提交签名结果到his
     */
    static String submitSignResult(String pdfBase64, String fileUniqueId, String signJson) {

        Map<String, String> params = new HashMap<>();

        params.put("fileUniqueId", fileUniqueId);

        // pdfBase64 is sent only when non-empty; a null or empty value leaves the parameter out of
        // the request instead of sending it blank.
        if (!AppUtils.isEmpty(pdfBase64)) {
            params.put("pdfBase64", pdfBase64);
        }

        params.put("signJson", signJson);

        return callService("http://203.0.113.10:8093/EmrServices.asmx",
                "http://tempuri.org/", "getSignResult", "http://tempuri.org/" + "getSignResult", params);
    }

    private static String callService(String webServiceURL, String namespace, String methodName, String soapAction, Map<String, String> params) {

        // Each map entry becomes one child element of the operation element; HashMap iteration
        // order is unspecified, so the element order can vary.
        SoapObject formParams = new SoapObject(namespace, methodName);

        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                formParams.addProperty(entry.getKey(), entry.getValue());
            }
        }

        // 110 即 SOAP 1.1
        SoapSerializationEnvelope requestParams = new SoapSerializationEnvelope(110);
        // Switches ksoap2 to its .NET-compatible encoding, which the .asmx endpoint expects.
        requestParams.dotNet = true;
        requestParams.setOutputSoapObject(formParams);

        // Timeout of 5000 ms.
        HttpTransportSE client = new HttpTransportSE(webServiceURL, 5000);
        client.debug = true;

        try {
            client.call(soapAction, requestParams);
            // 返回结果有可能是一个异常
            if (requestParams.bodyIn instanceof SoapFault) {
                String errorMessage = "请求错误: " + (requestParams.bodyIn).toString();
                LogUtils.logInfoMessage(errorMessage);
                return "";
            }
            // Only the first property of the response body is returned. If the body is not a
            // SoapObject or has no properties, the exception is caught below and "" is returned.
            Object result = ((SoapObject) requestParams.bodyIn).getProperty(0);
            String s = result.toString();
            Log.d("请求结果", s);
            return s;
        } catch (Exception e) {
            LogUtils.logExceptionMessage(e);
            return "";
        }
    }
}
