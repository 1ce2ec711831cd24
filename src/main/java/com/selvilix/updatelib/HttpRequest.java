/*
 * Two blocking HTTP GET helpers append a query string to a URL and return the response body as
 * text. sendGet reports failure as the string "-1" and drops line breaks. sendPost reports failure
 * as null and ends each line with a newline.
 */
package com.selvilix.updatelib;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * 发送http请求
 */
public class HttpRequest {
    /**
     * 发送GET请求
     */
    public static String sendGet(String url,String query) {
        String result = "";
        BufferedReader in = null;
        try {
            // The query is appended as given, without URL encoding; an empty query still leaves a
            // trailing question mark.
            String urlname = url +"?"+ query ;
            URL realUrl = new URL(urlname);
            URLConnection connection = realUrl.openConnection();
            connection.setRequestProperty("accept", "*/*");
            connection.setRequestProperty("connection", "Keep-Alive");
            connection.setRequestProperty("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
            connection.connect();
            // 获取所有响应头字段
            connection.getHeaderFields();
            // 定义 BufferedReader输入流来读取URL的响应
            in = new BufferedReader(new InputStreamReader( connection.getInputStream()));
            String line;
            while ((line = in.readLine()) != null ) {
                result += line;
            }
        } catch (Exception e) {
            System.out.println("发送GET请求出现异常！" + e);
            e.printStackTrace();
            // The finally block closes the reader before "-1" reaches the caller.
            return "-1";
        }
        // 使用finally块来关闭输入流
        finally {
            try {
                if (in != null) {
                    in.close();
                }
            }
            catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 以GET方式发送请求，失败时返回null
     */
    public static String sendPost(String url,String param_data) {
        HttpURLConnection connection = null;
        InputStream is = null;
        String result = null;
        try {
            String urlPath = url +"?"+ param_data ;
            URL url2 = new URL(urlPath);

            connection = (HttpURLConnection) url2.openConnection();
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            // An HTTP error status of 400 or above makes getInputStream throw an IOException,
            // which the catch absorbs, leaving result null.
            connection.setRequestMethod("GET");

            is = connection.getInputStream();
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader bufferedReader = new BufferedReader(isr);

            // 读取返回数据
            String response = "";
            String inputLine = "";
            while ((inputLine = bufferedReader.readLine()) != null) {
                // Each line gets a trailing newline, so "ok" comes back as "ok\n"; an empty body
                // returns an empty string, not null.
                response += inputLine + "\n";
            }
            result = response;
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            // 释放资源
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Runs on success and failure alike, so the connection is disconnected after every
            // attempt that opened one.
            if (connection != null) {
                connection.disconnect();
            }
        }
        return result;
    }
}
