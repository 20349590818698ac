package com.huawei.hms.support.api.pay;

/** Stand-in for HMS's payment result; sign covers the other fields (see PaySignUtil). */
public class PayResultInfo {
    public int returnCode;
    public String orderID;
    public String amount;
    public String requestId;
    public String sign;
}
