/*
 * Drives Comm's payment, order query, certification and float window calls against HMSAgent's test
 * answers. setUp stores a fresh RSA pay key pair and clears the last order request and the Unity
 * messages. Each test sets how HMSAgent.Pay or HMSAgent.Game answers, then checks the toast, the
 * message sent to Unity, Comm.unchecked_pay and the request sent out. tearDown resets those
 * answers so one test's setting does not reach the next.
 */
package com.velritra.huawei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.pay.PaySignUtil;
import com.huawei.hms.support.api.entity.game.GameUserData;
import com.huawei.hms.support.api.pay.OrderResult;
import com.huawei.hms.support.api.pay.PayResultInfo;
import com.unity3d.player.UnityPlayer;
import com.velritra.KdTool;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;

import adserver.AdServer;

/** Payment, order queries, real-name checks and the float window, through Comm and HMS. */
@RunWith(RobolectricTestRunner.class)
public class CommPayTest {
    private AdServer server;
    private Activity main;
    private String pri;

    @Before
    public void setUp() throws Exception {
        server = new AdServer(new File("stubs/adserver"));
        System.setProperty("zyag.server", server.url());
        KeyPair pair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        Base64.Encoder b64 = Base64.getEncoder();
        pri = b64.encodeToString(pair.getPrivate().getEncoded());
        KdTool.settings.put("huawei_key_pay_pri", pri);
        KdTool.settings.put("huawei_key_pay_pub", b64.encodeToString(pair.getPublic().getEncoded()));
        // Cleared so a test can tell whether an order query was sent at all.
        HMSAgent.Pay.lastOrderRequest = null;
        UnityPlayer.messages.clear();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Comm.unityInit(main);
    }

    @After
    public void tearDown() {
        HMSAgent.Game.setPlayer(null);
        HMSAgent.Game.setAdult(false);
        HMSAgent.Pay.setPayAnswer(-1, null);
        HMSAgent.Pay.setOrderAnswer(-1, null);
        server.stop();
    }

    private static String toast() {
        // Toasts are posted to the main looper, so it is idled before the latest one is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    private PayResultInfo paid(boolean goodSign) {
        PayResultInfo info = new PayResultInfo();
        info.returnCode = 0;
        info.requestId = Comm.unchecked_pay;
        // The sign covers the fields as they stand here; changing amount afterwards leaves a sign
        // that no longer matches, which is how a bad signature is made.
        info.sign = PaySignUtil.rsaSign(PaySignUtil.getStringForSign(info), pri);
        if (!goodSign) {
            info.amount = "0.01";
        }
        return info;
    }

    @Test
    public void paySendsASignedRequestAndHandlesEachAnswer() {
        Comm.pay("1", 600, "金币");
        String signed = PaySignUtil.getStringForSign(HMSAgent.Pay.lastPayReq);
        // 600 in the call becomes amount=6.00 in the signed string, so the amount is given in
        // hundredths.
        assertTrue(signed.contains("amount=6.00") && signed.contains("productName=金币"));
        assertEquals(PaySignUtil.rsaSign(signed, pri), HMSAgent.Pay.lastPayReq.sign);
        // With no answer set the pay fails with code -1, the toast shows it and no order is left
        // unchecked.
        assertEquals("支付失败.错误码:-1", toast());
        assertNull(Comm.unchecked_pay);

        HMSAgent.Pay.setPayAnswer(30000, null);
        Comm.pay("1", 600, "金币");
        // Code 30000 gives the cancelled toast.
        assertEquals("支付已取消.", toast());

        HMSAgent.Pay.setPayAnswer(0, paid(true));
        Comm.pay("1", 600, "金币");
        assertEquals("支付成功!", toast());
        // A correct signature delivers the item to Unity through GameManager.OnBuySuccess with the
        // amount 600.
        assertEquals("[GameManager.OnBuySuccess(600)]", UnityPlayer.messages.toString());

        HMSAgent.Pay.setPayAnswer(0, paid(false));
        Comm.pay("1", 600, "金币");
        assertEquals("支付校验签名失败!", toast());
        // A bad signature keeps the order id in unchecked_pay.
        assertFalse(Comm.unchecked_pay.isEmpty());

        HMSAgent.Pay.setPayAnswer(-1005, null);
        Comm.pay("1", 600, "金币");
        // Code -1005 must make Comm query the order under the saved request id.
        assertTrue(PaySignUtil.getStringForSign(HMSAgent.Pay.lastOrderRequest).contains("requestId=" + Comm.unchecked_pay));
    }

    @Test
    public void checkOrderQueriesOnlyASavedOrderAndDeliversIt() {
        // An empty saved order id must not lead to a query.
        Comm.unchecked_pay = "";
        Comm.checkOrder();
        assertNull(HMSAgent.Pay.lastOrderRequest);

        // Code 30002 leaves the order saved; a signed order answer then delivers the item, shows
        // its toast and clears the saved id.
        HMSAgent.Pay.setPayAnswer(30002, null);
        Comm.pay("1", 300, "钻石");
        OrderResult order = new OrderResult();
        order.requestId = Comm.unchecked_pay;
        order.sign = PaySignUtil.rsaSign(PaySignUtil.getStringForSign(order), pri);
        HMSAgent.Pay.setOrderAnswer(0, order);
        Comm.checkOrder();
        assertEquals("未到账商品已成功发放", toast());
        assertEquals("[GameManager.OnBuySuccess(300)]", UnityPlayer.messages.toString());
        assertNull(Comm.unchecked_pay);
    }

    @Test
    public void realNameInfoAndCertificationScreenNeedASignedInPlayer() {
        Comm.getCertificationInfo();
        // Without a signed-in player both calls log result code -1 and no certification screen
        // opens.
        assertEquals(1, SplashTest.logged("getPlayerCertificationIntent resultCode:-1"));
        Comm.getCtfIntentByAgent();
        assertEquals(2, SplashTest.logged("getPlayerCertificationIntent resultCode:-1"));
        assertNull(shadowOf(main).getNextStartedActivityForResult());

        HMSAgent.Game.setPlayer(new GameUserData());
        HMSAgent.Game.setAdult(true);
        Comm.getCertificationInfo();
        assertEquals(1, SplashTest.logged("is CertificateAdult:true"));
        Comm.getCtfIntentByAgent();
        // With a player set, the adult flag is logged and the certification screen starts with
        // request code 1000.
        assertEquals(1000, shadowOf(main).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void floatWindowFollowsTheMainActivity() {
        // A paused MainActivity must have the float window hidden, and resuming must show it
        // again.
        ActivityController<MainActivity> activity = Robolectric.buildActivity(MainActivity.class).setup().pause();
        assertFalse(HMSAgent.Game.isFloatWindowShown());
        activity.resume();
        assertTrue(HMSAgent.Game.isFloatWindowShown());
    }
}
