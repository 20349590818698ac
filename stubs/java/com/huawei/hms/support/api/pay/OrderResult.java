package com.huawei.hms.support.api.pay;

/** Stand-in for HMS's order query result; sign covers the other fields (see PaySignUtil). */
public class OrderResult {
    public int returnCode;
    public String orderID;
    public String requestId;
    public String sign;

    public int getReturnCode() {
        return returnCode;
    }
}
