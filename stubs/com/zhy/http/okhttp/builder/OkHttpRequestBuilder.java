// Stand-in for okhttputils (com.zhy.http.okhttp): builds a GET, form POST or string POST request.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * One builder holds the settings for all three kinds, while okhttputils has GetBuilder,
 * PostFormBuilder and PostStringBuilder, each with its own extra setters.
 */
public class OkHttpRequestBuilder {
    private final String kind;
    private String url;
    private String content;
    private Object tag;
    private final Map<String, String> params = new LinkedHashMap<>();
    private final Map<String, String> headers = new LinkedHashMap<>();

    public OkHttpRequestBuilder(String kind) {
        this.kind = kind;
    }

    public OkHttpRequestBuilder url(String url) {
        this.url = url;
        return this;
    }

    public OkHttpRequestBuilder addParams(String key, String value) {
        params.put(key, value);
        return this;
    }

    public OkHttpRequestBuilder addHeader(String key, String value) {
        headers.put(key, value);
        return this;
    }

    public OkHttpRequestBuilder content(String content) {
        this.content = content;
        return this;
    }

    public OkHttpRequestBuilder tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public RequestCall build() {
        Request.Builder rb = new Request.Builder().tag(tag);
        for (Map.Entry<String, String> h : headers.entrySet()) rb.addHeader(h.getKey(), h.getValue());
        if ("GET".equals(kind)) {
            HttpUrl.Builder ub = HttpUrl.get(url).newBuilder();
            for (Map.Entry<String, String> p : params.entrySet()) ub.addQueryParameter(p.getKey(), p.getValue());
            rb.url(ub.build()).get();
        } else if ("POST".equals(kind)) {
            FormBody.Builder fb = new FormBody.Builder();
            for (Map.Entry<String, String> p : params.entrySet()) {
                if (p.getKey() != null && p.getValue() != null) fb.add(p.getKey(), p.getValue());
            }
            rb.url(url).post(fb.build());
        } else {
            rb.url(url).post(RequestBody.create(MediaType.parse("text/plain;charset=utf-8"), content));
        }
        return new RequestCall(rb.build());
    }
}
