package com.huawei.android.hms.agent;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.util.Log;

import com.huawei.android.hms.agent.common.handler.CheckUpdateHandler;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.game.handler.GetCertificationInfoHandler;
import com.huawei.android.hms.agent.game.handler.GetCertificationIntentHandler;
import com.huawei.android.hms.agent.game.handler.LoginHandler;
import com.huawei.android.hms.agent.pay.handler.GetOrderHandler;
import com.huawei.android.hms.agent.pay.handler.PayHandler;
import com.huawei.hms.support.api.entity.game.GameUserData;
import com.huawei.hms.support.api.entity.pay.OrderRequest;
import com.huawei.hms.support.api.entity.pay.PayReq;
import com.huawei.hms.support.api.game.CertificateIntentResult;
import com.huawei.hms.support.api.game.PlayerCertificationInfo;
import com.huawei.hms.support.api.pay.OrderResult;
import com.huawei.hms.support.api.pay.PayResultInfo;

/**
 * Stand-in for the HMS agent: init, connect and update check succeed; sign-in, real-name checks
 * and payment answer from what a test set (nobody signed in, nothing paid by default).
 * Handlers are called at once, on the caller's thread.
 */
public final class HMSAgent {
    private static final String TAG = "HMSAgent";

    public static void init(Application app) {
    }

    public static void connect(Activity activity, ConnectHandler handler) {
        handler.onConnect(0);
    }

    public static void checkUpdate(Activity activity, CheckUpdateHandler handler) {
        handler.onResult(0);
    }

    public static final class Game {
        private static GameUserData player;
        private static boolean adult;
        private static boolean floatWindowShown;

        /** Test only: the signed-in player, null for nobody. */
        public static void setPlayer(GameUserData signedIn) {
            player = signedIn;
        }

        /** Test only: whether the signed-in player's real-name check says adult. */
        public static void setAdult(boolean isAdult) {
            adult = isAdult;
        }

        /** Test only. */
        public static boolean isFloatWindowShown() {
            return floatWindowShown;
        }

        public static void login(LoginHandler handler, int forceLogin) {
            handler.onResult(player == null ? -1 : 0, player);
        }

        public static void showFloatWindow(Activity activity) {
            floatWindow(true);
        }

        public static void hideFloatWindow(Activity activity) {
            floatWindow(false);
        }

        private static void floatWindow(boolean shown) {
            floatWindowShown = shown;
            Log.i(TAG, "float window " + (shown ? "shown" : "hidden"));
        }

        public static void getCertificationInfo(GetCertificationInfoHandler handler) {
            handler.onResult(player == null ? -1 : 0, player == null ? null : new PlayerCertificationInfo(adult));
        }

        public static void getCertificationIntent(GetCertificationIntentHandler handler) {
            handler.onResult(player == null ? -1 : 0, player == null ? null
                    : new CertificateIntentResult(new Intent("com.huawei.hms.game.CERTIFICATION")));
        }
    }

    public static final class Pay {
        private static int payCode = -1;
        private static PayResultInfo payInfo;
        private static int orderCode = -1;
        private static OrderResult order;
        /** Test only: the last requests it was given. */
        public static PayReq lastPayReq;
        public static OrderRequest lastOrderRequest;

        /** Test only: what pay answers; -1 and null by default. */
        public static void setPayAnswer(int code, PayResultInfo info) {
            payCode = code;
            payInfo = info;
        }

        /** Test only: what getOrderDetail answers; -1 and null by default. */
        public static void setOrderAnswer(int code, OrderResult result) {
            orderCode = code;
            order = result;
        }

        public static void pay(PayReq payReq, PayHandler handler) {
            lastPayReq = payReq;
            handler.onResult(payCode, payInfo);
        }

        public static void getOrderDetail(OrderRequest request, GetOrderHandler handler) {
            lastOrderRequest = request;
            handler.onResult(orderCode, order);
        }
    }
}
