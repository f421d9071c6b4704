/*
 * Runs a SOAP web-service call on a background thread and returns the first property of the reply
 * body as a string. executeProxy starts the task only when a network is connected. doInBackground
 * turns its three arguments into a ServiceRequest and passes that request's fields to
 * getJsonFromWebService. It logs the call when the parsed reply is missing or not successful.
 * Failures inside the SOAP call produce an empty string rather than an exception.
 */
package com.elviro.annetconsultation.net;

import android.content.Context;
import android.os.AsyncTask;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.bean.RequestNetDataBean;
import com.elviro.annetconsultation.engine.ServiceRequest;
import com.elviro.annetconsultation.util.DialogUtils;
import com.elviro.annetconsultation.util2.JsonBeanUtils;
import com.elviro.annetconsultation.util2.LogUtils;
import com.elviro.annetconsultation.util2.NetworkUtils;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class WebServiceTask<Params> extends AsyncTask<Params, Void, String> {
	
	/**
	 * When offline, shows the network-error dialog and returns null instead of a task, so callers
	 * must handle a null result.
	 */
	public final AsyncTask<Params,Void,String> executeProxy(Params... request){
		  Context appContext=CCPApplication.getInstance().getApplicationContext();
          if (NetworkUtils.isNetworkConnected(appContext)) {
        	  return super.execute(request);
          }else{
        	  DialogUtils.showNetError(appContext);
          }
          return null;
	}
	protected String getJsonFromWebService(String IP, String url, String token, String Method, String paramName[], String paramValue[],boolean encrypted, String version){
		String json = "";
		SoapObject requestForm = new SoapObject(IP, Method);
		if (paramName != null) {
			// paramValue is indexed in step with paramName, so it needs at least as many entries.
			for(int i=0;i < paramName.length;i++)
				requestForm.addProperty(paramName[i], paramValue[i]);
		}
		SoapSerializationEnvelope params;
		// The version text selects the ksoap2 envelope version: 10 gives 100, 11 gives 110, and
		// anything else, including null, gives 120.
		if ("10".equals(version)){
			params = new SoapSerializationEnvelope(100);
		}else if ("11".equals(version)){
			params = new SoapSerializationEnvelope(110);
		}else{
			params = new SoapSerializationEnvelope(120);
		}
		
		params.bodyOut = requestForm;
		params.dotNet = encrypted;
		params.setOutputSoapObject(requestForm);
		// Uses a 5000 ms timeout, and the token argument is passed as the SOAP action of the call.
		HttpTransportSE httpC = new HttpTransportSE(url, 5000);
		try {
			httpC.call(token,params);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		
		SoapObject returnForm = null;
		try {
			// If the body is not a SoapObject, the cast throws and an empty string is returned.
			returnForm = (SoapObject) params.bodyIn;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		
		// A null body leaves json empty. Otherwise only property 0 is read, and any exception
		// while reading it returns an empty string.
		if(returnForm!=null)
		{
			try {
				returnForm.getPropertyCount();
				Object val=returnForm.getProperty(0);
				json = val.toString();
			} catch (Exception e) {
				e.printStackTrace();
				return "";
			}
		}
		return json;
		
	}
	
	@Override
	protected String doInBackground(Params... urls) {
		String json = "";
		if (urls == null) {
			return json;
		}
		// Expects urls[0] to be a request code whose string form parses as an integer, urls[1] the
		// parameter names and urls[2] their values, both as String arrays.
		String[] paramName=(String[])urls[1];
		String[] paramValue=(String[])urls[2];
		ServiceRequest request = new ServiceRequest().buildRequest(Integer.parseInt(String.valueOf(urls[0])), paramName, paramValue);
		json=this.getJsonFromWebService(request.getHost(), request.getUrl(), request.getToken(), request.getMethodName(), request.getParamNames(), request.getParamValues(),request.isEncrypted(),request.getVersion());

		//检查返回结果，如果有问题需要记日志
		RequestNetDataBean result = JsonBeanUtils.parseRequestNetData(json);
		// The reply is returned even when it fails this check. The log line records only the
		// method name, the request code and the raw reply.
		if (result == null || !result.checkRequestSucces()) {
			String rpcUrl = request.getMethodName();
			String body = String.valueOf(urls[0]);
			LogUtils.logClassMessage(WebServiceTask.class, "调用接口:" + rpcUrl + "（" + body + "）;返回结果：" + json);
		}
		return json;
	}
}
