package com.huawei.android.hms.agent.game.handler;

/** Stand-in for the HMS agent's sign-in signature check callback. */
public interface ICheckLoginSignHandler {
    void onCheckResult(String retCode, String resultDesc, boolean isCheckSuccess);
}
