/*
 * Runs SplashActivity under Robolectric with the stub ad server and checks where each path leads:
 * to LogoActivity after permissions are granted, to a toast and finish when they are denied, and
 * to LogoActivity for each reason the splash ad is skipped. logged is shared with the other Comm
 * tests to count KdTool log lines.
 */
package com.velritra.huawei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.KeyEvent;

import com.velritra.KdTool;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashMap;

import adserver.AdServer;

/** The splash: permissions, the splash settings, the remote config, then LogoActivity and main. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    /**
     * The three permissions the splash asks for; the tests grant all of them or pass -1 for each.
     */
    private static final String[] PERMS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION};
    private AdServer server;

    @Before
    public void setUp() throws Exception {
        server = new AdServer(new File("stubs/adserver"));
        System.setProperty("zyag.server", server.url());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** How many of KdTool's log lines hold the text. */
    static int logged(String text) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("KdTool")) {
            n += item.msg.contains(text) ? 1 : 0;
        }
        return n;
    }

    private static Intent started(SplashActivity splash) throws InterruptedException {
        // Polls up to 100 times at 50 ms, about five seconds, idling the main looper each time
        // until the splash finishes, then returns the activity it started.
        for (int i = 0; i < 100 && !splash.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void grantedPermissionsLeadThroughLogoToTheMainActivity() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMS);
        // Request code 100 with results of 0, which is PERMISSION_GRANTED, lets the splash carry
        // on.
        splash.onRequestPermissionsResult(100, PERMS, new int[3]);
        Intent logo = started(splash);
        assertEquals(LogoActivity.class.getName(), logo.getComponent().getClassName());
        // A splash ad failure must be logged on the way.
        assertTrue(logged("splash onFailToReceiveAd") > 0);

        LogoActivity logoActivity = Robolectric.buildActivity(LogoActivity.class, logo).setup().get();
        // LogoActivity must start MainActivity and finish itself.
        assertEquals(MainActivity.class.getName(), shadowOf(logoActivity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(logoActivity.isFinishing());
    }

    @Test
    public void deniedPermissionsAlertAndFinish() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Back is consumed, and the started activity is the permission request.
        assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_BACK, null));
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(splash).getNextStartedActivity().getAction());
        // -1 for each is PERMISSION_DENIED, which must end in the toast and finish with nothing
        // started.
        splash.onRequestPermissionsResult(100, PERMS, new int[]{-1, -1, -1});
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("应用缺少SDK运行必须的权限"));
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void eachSkipMovesStraightOn() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMS);
        String[] skips = {"No Splash", "no splash conf", "splash skip:1", "聚合后台配置拉取失败"};
        for (String skip : skips) {
            // Settings are reloaded each round so only this round's change applies, and each
            // change must log its own skip text.
            KdTool.load(RuntimeEnvironment.getApplication());
            HashMap first = (HashMap) ((HashMap) KdTool.settings.get("kdParas")).get("0");
            // No Splash turns ads off, no splash conf makes the first ad a banner, splash skip:1
            // sets strategy 1 to false, and the last uses a key with no remote config.
            KdTool.AD_OPEN = !skip.equals("No Splash");
            first.put("kType", skip.equals("no splash conf") ? "banner" : "splash");
            ((HashMap) KdTool.settings.get("kdStrategy")).put("1", !skip.equals("splash skip:1"));
            KdTool.settings.put("zyi_ad_key", skip.equals("聚合后台配置拉取失败") ? "no_such_key" : "demo_app_key");
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            assertEquals(LogoActivity.class.getName(), started(splash).getComponent().getClassName());
            assertTrue(skip, logged(skip) > 0);
        }
    }
}
