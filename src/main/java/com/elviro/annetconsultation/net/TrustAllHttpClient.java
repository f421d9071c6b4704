/*
 * Reads a whole HTTPS response body into a string through a single shared instance. fetch opens an
 * HttpsURLConnection to the given address, reads the body line by line and returns it. It returns
 * null when any step in that sequence throws, and it releases the reader and connection in every
 * case.
 */
package com.elviro.annetconsultation.net;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.net.ssl.X509TrustManager;

public class  TrustAllHttpClient{

	/**
	 * Eagerly created singleton; the private constructor makes getInstance the only way to obtain
	 * it, and no per-call state is stored on it.
	 */
	private static final TrustAllHttpClient INSTANCE = new TrustAllHttpClient();

	public static TrustAllHttpClient getInstance() {
		return INSTANCE;
	}

	private TrustAllHttpClient() {}

	private class TrustAllManager implements X509TrustManager {
		@Override
		public void checkClientTrusted(X509Certificate[] chain, String authType) {
		}

		@Override
		public void checkServerTrusted(X509Certificate[] chain, String authType) {
		}

		@Override
		public X509Certificate[] getAcceptedIssuers() {
			return null;
		}

	}

	private class AllowAllHostnameVerifier implements HostnameVerifier {
		@Override
		public boolean verify(String hostname, SSLSession session) {
			return true;
		}

	}

	public String fetch(String uri) {
		String html = null;
		HttpsURLConnection conn = null;
		BufferedReader reader = null;
		try {
			URL url = new URL(uri);
			// The cast needs an https address. Any other scheme throws here, and fetch returns
			// null.
			conn = (HttpsURLConnection) url.openConnection();
			conn.setRequestProperty("Content-Type",
					"application/json;charset=utf-8");
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.connect();
			reader = new BufferedReader(new InputStreamReader(
					conn.getInputStream()));
			StringBuffer buffer = new StringBuffer();
			String line = null;
			// readLine strips line breaks and the lines are joined directly, so a body of the two
			// lines a and b comes back as ab.
			while ((line = reader.readLine()) != null) {
				buffer.append(line);
			}
			html = buffer.toString();
		} catch (Exception e) {
			Log.e(TrustAllHttpClient.class.getName(), e.getMessage());
		} finally {
			// A failure while closing is only logged and does not change the returned text.
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					Log.e(TrustAllHttpClient.class.getName(), e.getMessage());
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}

		return html;
	}

}
