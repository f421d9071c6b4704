/*
 * Wraps three SOAP calls to document web services: listing a patient visit's files awaiting
 * signature, fetching one file's content by its unique id, and archiving a signed file. Each
 * public method puts its arguments into a string map and passes it to callSoap. callSoap builds a
 * SOAP 1.1 envelope, posts it with a 5 second timeout and returns the first property of the
 * response body as text. It returns an empty string when the service answers with a fault or any
 * exception is thrown. archiveFile first nests the file's fields under REQUEST and REQUEST_ITEM
 * and serializes them to XML, which travels as a single string parameter.
 */
package com.elviro.annetconsultation.activity.fingerprint;

import android.util.Log;

import com.elviro.annetconsultation.bean.signfiles.SignFilesContent;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.XmlBeanParser;

import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import java.util.HashMap;
import java.util.Map;

public class DocumentService {
	// 获取病人的待签字文档的内容
	static String getFileContent(String file_unique_id) {
		// The map keys become the element names of the request parameters, so they must match the
		// service's parameter names exactly.
		Map<String, String> params = new HashMap<>();
		params.put("file_unique_id", file_unique_id);
		return callSoap(
				"http://203.0.113.10:8091/GetDocuments.asmx",
				"http://tempuri.org/",
				"GetFileContentByfileuniqueid",
				"http://tempuri.org/" + "GetFileContentByfileuniqueid",
				params);
	}

	// 获取病人的待签字的文档
	static String getNeedSignFiles(String patient_id, String visit_id) {
		Map<String, String> params = new HashMap<>();
		params.put("patient_id", patient_id);
		params.put("visit_id", visit_id);
		return callSoap(
				"http://203.0.113.10:8091/GetDocuments.asmx",
				"http://tempuri.org/",
				"GetNeedSignFilesList",
				"http://tempuri.org/" + "GetNeedSignFilesList",
				params);
	}

	/**
	 * 调用接口
	 *
	 * @param wsdl_path   wsdl地址
	 * @param namespace   命名空间 http://tempuri.org/
	 * @param method_name 方法名
	 * @param soap_action 请求soap action 一般为命名空间加方法名
	 * @param params      参数键值对
	 */
	private static String callSoap(String wsdl_path, String namespace, String method_name, String soap_action, Map<String, String> params) {
		// Stays empty when the call throws, so a caught exception reaches the caller as "", the
		// same value a SOAP fault returns.
		String result = "";

		// The request body element is named after the remote method and qualified by the given
		// namespace.
		SoapObject formParams = new SoapObject(namespace, method_name);

		// A null map sends the method element with no arguments instead of failing.
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				formParams.addProperty(entry.getKey(), entry.getValue());
			}
		}
		// SOAP 1.1
		SoapSerializationEnvelope req_params = new SoapSerializationEnvelope(110);

		// The dotNet flag makes ksoap2 write the parameters in the namespace-qualified form that
		// ASP.NET services expect.
		req_params.dotNet = true;
		req_params.setOutputSoapObject(formParams);

		// The timeout is in milliseconds, so 5 * 1000 waits up to 5000 ms before the call throws
		// and the catch below yields "".
		HttpTransportSE conn = new HttpTransportSE(wsdl_path, 5 * 1000);
		conn.debug = true;
		try {
			conn.call(soap_action, req_params);
			// A fault body is not a plain result object, so it is checked before the cast on the
			// else branch.
			if (req_params.bodyIn instanceof SoapFault) {
				LogUtils.logInfoMessage("请求错误: " + ((SoapFault) req_params.bodyIn).toString());
				return "";
			} else {
				// Takes the first child of the response element as the result. A body with no
				// children throws, and the catch turns that into "".
				result = ((SoapObject) req_params.bodyIn).getProperty(0).toString();
				Log.d("请求结果", result);
			}
		} catch (Exception e) {
			LogUtils.logExceptionMessage(e);
		}

		return result;
	}

	/**
	 * 归档文档
	 */
	static String archiveFile(SignFilesContent content, String file_contents) {

		// The fields go into request_item, which is nested as REQUEST → REQUEST_ITEM → fields
		// before serialization.
		Map<String, Object> request_item = new HashMap<>();
		Map<String, Object> return_item = new HashMap<>();
		request_item.put("PATIENT_ID", content.getPatientId());
		request_item.put("VISIT_ID", content.getVisitId());
		request_item.put("INP_NO", content.getInpNo());
		request_item.put("DOCUMENT_ID", content.getFileUniqueId());
		request_item.put("FILE_TOPIC", content.getFileTopic());
		// FILE_SYSTEM, FILE_VISIT_TYPE and FILE_DOWNLOAD_TYPE are fixed values sent the same way
		// on every archive call.
		request_item.put("FILE_SYSTEM", "EMR");
		request_item.put("FILE_CATEGORY", content.getMrClassCode());
		request_item.put("FILE_CONTENT", file_contents);
		// Time of the archive request in 24-hour form, such as 14:05:09 for the afternoon.
		request_item.put("LAST_MODIFY_DATE_TIME", AppUtils.formatNow("yyyy-MM-dd HH:mm:ss"));
		request_item.put("FILE_VISIT_TYPE", "0");
		request_item.put("FILE_DOWNLOAD_TYPE", "1");
		return_item.put("REQUEST_ITEM", request_item);

		Map<String, Object> request_message = new HashMap<>();
		request_message.put("REQUEST", return_item);
		// The nested map becomes one XML string, and that string is the only document data sent,
		// under the "message" key.
		String xml = XmlBeanParser.mapToXml(request_message);

		Map<String, String> params = new HashMap<>();
		params.put("action", "Update");
		params.put("message", xml);

		// Archiving goes to a different service endpoint from the two fetch calls, but it uses the
		// same callSoap path and the same empty-string failure result.
		return callSoap(
				"http://203.0.113.10:8081/DocumentArchive.asmx",
				"http://tempuri.org/",
				"ArchiveFile",
				"http://tempuri.org/" + "ArchiveFile",
				params);
	}
}
