package com.huawei.hms.support.api.game;

import android.content.Intent;

/** Stand-in for HMS's answer to a request for the real-name screen. */
public class CertificateIntentResult {
    private final Intent intent;

    public CertificateIntentResult(Intent intent) {
        this.intent = intent;
    }

    public Status getStatus() {
        return new Status(0);
    }

    public Intent getCertificationIntent() {
        return intent;
    }
}
