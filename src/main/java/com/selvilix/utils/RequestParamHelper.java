package com.selvilix.utils;

import com.xwdz.http.wrapper.GetWrapper;

/**
 * 请求参数辅助
 */
public class RequestParamHelper {

    /**
     * 给请求加上参数 key = s + v，返回同一个请求
     */
    public static GetWrapper addParam(long v, String s, GetWrapper b, String key) {
        return b.addParams(key, s + v);
    }
}
