package com.huawei.android.hms.agent.game;

import com.huawei.android.hms.agent.game.handler.ICheckLoginSignHandler;
import com.huawei.android.hms.agent.pay.PaySignUtil;
import com.huawei.hms.support.api.entity.game.GameUserData;

/**
 * Stand-in for the HMS agent's sign-in signature check: signs the player's data (app id, merchant
 * id, ts, player id) with the private key and checks that signature with the public key.
 */
public final class GameLoginSignUtil {
    public static void checkLoginSign(String appId, String cpId, String privateKey, String publicKey,
            GameUserData player, ICheckLoginSignHandler handler) {
        String content = player == null ? null : appId + cpId + player.getTs() + player.getPlayerId();
        String sign = PaySignUtil.rsaSign(content, privateKey);
        if (sign != null && PaySignUtil.rsaCheck(content, sign, publicKey)) {
            handler.onCheckResult("0", "sign checked", true);
        } else {
            handler.onCheckResult("-1", "sign check failed", false);
        }
    }
}
