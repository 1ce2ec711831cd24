// Stand-in for the QuietOkHttp library (com.xwdz.http), written from the app's callers:
// QuietOkHttp.get(url) gives a request builder that runs over okhttp3.
package com.xwdz.http;

import com.xwdz.http.wrapper.GetWrapper;

import okhttp3.OkHttpClient;

public class QuietOkHttp {

    static final OkHttpClient CLIENT = new OkHttpClient();

    public static GetWrapper get(String url) {
        return new GetWrapper(CLIENT, url);
    }
}
