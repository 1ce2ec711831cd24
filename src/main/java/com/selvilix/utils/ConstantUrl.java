/*
 * Holds compile-time flags and endpoint addresses, each endpoint built by appending a path to
 * HOST.
 */
package com.selvilix.utils;

/**
 * 服务器接口地址与版本配置
 */
public class ConstantUrl {
    /** 调试模式：播放页显示当前倍速 */
    public static final boolean DEBUG_MODE = false;
    /** 1 为手机 app 版本 */
    public static final int VERSION_CONFIGURATION = 1;
    /** 1 为电视版本 */
    public static final int TV_VERSION_CONFIGURATION = 0;

    /**
     * Each endpoint below is this base plus a path with no leading slash, so the base must keep
     * its trailing slash. As compile-time constants, these values and the flags above are inlined
     * into the classes that read them, so changing one needs those classes rebuilt.
     */
    public static final String HOST = "http://passort.sportapp.example/";
    /** 账号密码登录 */
    public static final String LOGIN_IN = HOST + "loginIn";
    /** 短信验证码登录 */
    public static final String SMS_LOGIN = HOST + "smsLogin";
    /** 注册 */
    public static final String REGISTER_IN = HOST + "registerIn";
    /** 找回密码 */
    public static final String FORGET_PASS = HOST + "forgetPass";
    /** 第三方账号绑定手机号 */
    public static final String BOUND_MOBILE = HOST + "boundMobile";
    /** 第三方（微信）授权登录 */
    public static final String AUTO_AUTH = HOST + "autoAuth";
    /** 修改个人资料 */
    public static final String EDIT_INFO = HOST + "editInfo";
}
