/*
 * Holds the base service addresses and chooses request endpoints based on session and app state.
 */
package com.elviro.annetconsultation.util;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.cache.SessionCache;

public class UrlConfig {
	public static String webServiceUrl = "http://webService.example/";
	public static String medicalServiceUrl = "http://203.0.113.10:80/Medical/services/";

	public static String getDeepaintUrl() {
		// Only one organisation code from SessionCache gets the proxy endpoint; every other code
		// gets the direct endpoint.
		if(SessionCache.getOrgCode().equals("ZA020603")) {
			return "https://proxy.example/deepaint/smaiformdc";
		} else {
			return "https://smaiformdc.api1.deepaint.cn";
		}
	}


	public static String getMdtUrl(){
		// One fixed app name selects the first path; any other name selects the second.
		if("汕中心云医疗".equals( CCPApplication.getAppName())){
			return "https://app.51mdt.cn/v1";
		}else{
			return "https://app.51mdt.cn/v3";
		}

	}
}
