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

import i.e.e.i_2;
import i.e.e.k;
import i.e.f.b;

public class WebServiceTask<Params> extends AsyncTask<Params, Void, String> {
	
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
		i_2 requestForm = new i_2(IP, Method);
		if (paramName != null) {
			for(int i=0;i < paramName.length;i++)
				requestForm.m(paramName[i], paramValue[i]);
		}
		k params;
		if ("10".equals(version)){
			params = new k(100);
		}else if ("11".equals(version)){
			params = new k(110);
		}else{
			params = new k(120);
		}
		
		params.b_3 = requestForm;
		params.o = encrypted;
		params.d(requestForm);
		b httpC = new b(url, 5000);
		try {
			httpC.e(token,params);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		
		i_2 returnForm = null;
		try {
			returnForm = (i_2) params.a;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		
		if(returnForm!=null)
		{
			try {
				returnForm.e();
				Object val=returnForm.d(0);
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
		String[] paramName=(String[])urls[1];
		String[] paramValue=(String[])urls[2];
		ServiceRequest request = new ServiceRequest().buildRequest(Integer.parseInt(String.valueOf(urls[0])), paramName, paramValue);
		json=this.getJsonFromWebService(request.getHost(), request.getUrl(), request.getToken(), request.getMethodName(), request.getParamNames(), request.getParamValues(),request.isEncrypted(),request.getVersion());

		//检查返回结果，如果有问题需要记日志
		RequestNetDataBean result = JsonBeanUtils.parseRequestNetData(json);
		if (result == null || !result.checkRequestSucces()) {
			String rpcUrl = request.getMethodName();
			String body = String.valueOf(urls[0]);
			LogUtils.logClassMessage(WebServiceTask.class, "调用接口:" + rpcUrl + "（" + body + "）;返回结果：" + json);
		}
		return json;
	}
}
