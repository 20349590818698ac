package com.huawei.android.hms.agent.game.handler;

import com.huawei.hms.support.api.game.CertificateIntentResult;

/** Stand-in for the HMS agent's real-name screen callback. */
public interface GetCertificationIntentHandler {
    void onResult(int resultCode, CertificateIntentResult result);
}
