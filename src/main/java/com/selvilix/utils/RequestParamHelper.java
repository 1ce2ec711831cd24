/*
 * Helpers for building requests: appending several strings onto one builder, and adding a
 * parameter whose value is a prefix followed by a number.
 */
package com.selvilix.utils;

import com.xwdz.http.wrapper.GetWrapper;

/**
 * 请求参数与签名拼接辅助
 */
public class RequestParamHelper {

    /**
     * 依次把 values 接到 builder 后面
     */
    public static StringBuilder appendAll(StringBuilder builder, String... values) {
        for (String value : values) {
            builder.append(value);
        }
        return builder;
    }

    /**
     * 给请求加上参数 key = prefix + value，返回同一个请求
     */
    public static GetWrapper addParam(long value, String prefix, GetWrapper request, String key) {
        // The number is appended as decimal text, so value 42 with prefix "u" gives "u42".
        return request.addParams(key, prefix + value);
    }
}
