/*
 * Before each test, setUp stores a fresh game key pair, a signed-in player and the stub ad server,
 * runs Comm.unityInit on a real MainActivity and waits until KdTool.ready holds three zones. The
 * tests then start KdTimer tasks and advance the main looper's clock, counting KdTool log lines
 * through SplashTest.logged to see which ads were displayed and completed.
 */
package com.velritra.huawei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Ui.await;
import static testing.Ui.find;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.hms.support.api.entity.game.GameUserData;
import com.velritra.KdTimer;
import com.velritra.KdTool;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.time.Duration;
import java.util.Base64;
import java.util.HashMap;

import adserver.AdServer;

/** Comm.unityInit as the Unity layer calls it, and the ads that createTask's timers show. */
@RunWith(RobolectricTestRunner.class)
public class CommAdsTest {
    private AdServer server;
    private Activity main;

    @Before
    public void setUp() throws Exception {
        server = new AdServer(new File("stubs/adserver"));
        System.setProperty("zyag.server", server.url());
        // A fresh RSA pair per run gives matching private and public game keys, stored Base64
        // encoded as the settings hold them.
        KeyPair pair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        KdTool.settings.put("huawei_key_game_pri", Base64.getEncoder().encodeToString(pair.getPrivate().getEncoded()));
        KdTool.settings.put("huawei_key_game_pub", Base64.getEncoder().encodeToString(pair.getPublic().getEncoded()));
        GameUserData player = new GameUserData();
        player.setIsAuth(1);
        player.setPlayerId("p1");
        HMSAgent.Game.setPlayer(player);
        // Cleared before init so the wait below counts only this run's three zones.
        KdTool.ready.clear();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Comm.unityInit(main);
        await(() -> KdTool.ready.size() == 3);
    }

    @After
    public void tearDown() {
        HMSAgent.Game.setPlayer(null);
        server.stop();
    }

    @Test
    public void unityInitSignsInAndLoadsTheZones() {
        assertTrue(SplashTest.logged("isCheckSuccess=true") > 0);
        assertEquals("{banner=true, interstitial=true, video=true}", new java.util.TreeMap<>(KdTool.ready).toString());
        ViewGroup content = main.findViewById(android.R.id.content);
        // The banner is the last child added to the content view and must sit at bottom centre.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) content.getChildAt(content.getChildCount() - 1).getLayoutParams();
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, params.gravity);
    }

    @Test
    public void eachRequestShowsOneAdAndTheZoneLoadsTheNextAfterItCloses() throws Exception {
        // Idling the looper five seconds lets the timer run; one banner display is logged and the
        // zone is no longer ready.
        new KdTimer("banner", new HashMap(), 1000, 5).start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, SplashTest.logged("onAdDisplay"));
        assertFalse(KdTool.ready.get("banner"));

        for (String type : new String[]{"interstitial", "video"}) {
            for (int request = 1; request <= 2; request++) {
                // Counting dialogs before each request shows that exactly one new dialog opens per
                // timer.
                int dialogs = ShadowDialog.getShownDialogs().size();
                new KdTimer(type, new HashMap(), 1000, 5).start();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
                // The n-th request of a type must leave n display logs for that zone.
                assertEquals(type, request, SplashTest.logged("onAdDisplay:," + (type.equals("video") ? "视频" : "插屏")));
                assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
                View ad = ShadowDialog.getLatestDialog().getWindow().getDecorView();
                if (type.equals("video")) {
                    // Videos end through their completion listener and interstitials through their
                    // button; either must close the dialog, after which the zone must become ready
                    // again.
                    shadowOf(find(ad, VideoView.class)).getOnCompletionListener().onCompletion(null);
                } else {
                    find(ad, Button.class).performClick();
                }
                assertFalse(ShadowDialog.getLatestDialog().isShowing());
                await(() -> KdTool.ready.get(type));
            }
        }
        // Each of the two video plays logs one completion.
        assertEquals(2, SplashTest.logged("onAdComplete:,视频"));
    }
}
