package com.huawei.hihealth.error;

/**
 * Kit result codes and their messages. The health app answers with codes of its own from 1000
 * up; filterResultCode turns those into kit codes and lets the kit's own codes through.
 */
public class HiHealthError {
    public static final int SUCCESS = 0;
    public static final int FAILED = 1;
    public static final int PARAM_INVALID = 2;
    public static final int NO_PERMISSION = 3;
    public static final int API_EXCEPTION = 4;

    // Codes the health app's service answers with.
    public static final int HOST_NO_PERMISSION = 1001;
    public static final int HOST_PARAM_INVALID = 1002;

    public static int filterResultCode(int resultCode) {
        if (resultCode < 1000) {
            return resultCode;
        }
        if (resultCode == HOST_NO_PERMISSION) {
            return NO_PERMISSION;
        }
        if (resultCode == HOST_PARAM_INVALID) {
            return PARAM_INVALID;
        }
        return FAILED;
    }

    public static String getErrorMessage(int errorCode) {
        switch (errorCode) {
            case SUCCESS:
                return "success";
            case PARAM_INVALID:
                return "param invalid";
            case NO_PERMISSION:
                return "no permission";
            case API_EXCEPTION:
                return "api exception";
            default:
                return "failed";
        }
    }
}
