package com.huawei.android.hms.agent.game.handler;

import com.huawei.hms.support.api.game.PlayerCertificationInfo;

/** Stand-in for the HMS agent's real-name info callback. */
public interface GetCertificationInfoHandler {
    void onResult(int resultCode, PlayerCertificationInfo info);
}
