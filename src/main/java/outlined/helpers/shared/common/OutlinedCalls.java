package outlined.helpers.shared.common;

import com.xwdz.http.wrapper.GetWrapper;

/**
 * 微信登录页的签名拼接与请求参数辅助
 */
public class OutlinedCalls {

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
     * 给请求加上参数 key = s + v，返回同一个请求
     */
    public static GetWrapper addLongParam(long v, String s, GetWrapper b, String key) {
        return b.addParams(key, s + v);
    }
}
