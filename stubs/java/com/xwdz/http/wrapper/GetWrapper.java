// Stand-in for QuietOkHttp's GET request builder (com.xwdz.http.wrapper.GetWrapper): the
// parameters go into the query string, the headers onto the request, and execute sends it
// with okhttp3.
package com.xwdz.http.wrapper;

import com.xwdz.http.callback.StringCallBack;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class GetWrapper {
    private final OkHttpClient client;
    private final String url;
    private final Map<String, String> params = new LinkedHashMap<>();
    private final Map<String, String> headers = new LinkedHashMap<>();

    public GetWrapper(OkHttpClient client, String url) {
        this.client = client;
        this.url = url;
    }

    public GetWrapper addParams(String key, String value) {
        params.put(key, value);
        return this;
    }

    public GetWrapper addHeaders(String key, String value) {
        headers.put(key, value);
        return this;
    }

    public void execute(StringCallBack callBack) {
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            urlBuilder.addQueryParameter(e.getKey(), e.getValue());
        }
        Request.Builder request = new Request.Builder().url(urlBuilder.build()).get();
        for (Map.Entry<String, String> e : headers.entrySet()) {
            request.addHeader(e.getKey(), e.getValue());
        }
        client.newCall(request.build()).enqueue(callBack);
    }
}
