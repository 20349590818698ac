package com.qq.e.comm.util;

/**
 * Stand-in for the Tencent GDT ad SDK (not the real SDK): an ad error.
 */
public class AdError {
    private final String errorMsg;

    public AdError(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
