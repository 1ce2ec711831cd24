// Stand-in for xUtils' request methods (com.lidroid.xutils.http.client.HttpRequest.HttpMethod).
package com.lidroid.xutils.http.client;

public class HttpRequest {
    public enum HttpMethod {
        GET, POST
    }
}
