// Stand-in for the app's modified Volley (fork's JSON request with cache flag and Authorization token), built on real Volley 1.2.1.
package com.android.volley.toolbox;

import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class AuthJsonObjectRequest extends JsonRequest<JSONObject> {
    private static volatile String token;

    public AuthJsonObjectRequest(int method, String url, String body, Response.Listener<JSONObject> listener,
                                 Response.ErrorListener errorListener, boolean shouldCache) {
        super(method, url, body, listener, errorListener);
        setShouldCache(shouldCache);
    }

    public static String getToken() {
        return token;
    }

    public static void setToken(String value) {
        token = value;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        if (!TextUtils.isEmpty(token)) headers.put("Authorization", token);
        return headers;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            String authorization = response.headers == null ? null : response.headers.get("Authorization");
            if (!TextUtils.isEmpty(authorization)) token = authorization;
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));
            return Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | JSONException e) {
            return Response.error(new ParseError(e));
        }
    }
}
