// Stand-in for xUtils' request parameters (com.lidroid.xutils.http.RequestParams): the form
// fields of a POST body.
package com.lidroid.xutils.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {
    private final Map<String, String> bodyParams = new LinkedHashMap<>();

    public void addBodyParameter(String name, String value) {
        // A repeated name replaces its earlier value here, unlike xUtils, which keeps both.
        bodyParams.put(name, value);
    }

    String encodeBody() throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : bodyParams.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
        }
        return sb.toString();
    }
}
