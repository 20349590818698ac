package com.telnodex.zyadaggregate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Ui.await;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.telnodex.zyadaggregate.thirdparty.ZYAGInitializer;
import com.telnodex.zyadaggregate.zyagtencent.ZYAGTencentBannerAdapter;
import com.telnodex.zyadaggregate.zyagtencent.ZYAGTencentInterstitialAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
public class ZYAdAggregateTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final List<String> events = new ArrayList<>();
    private Activity activity;
    private AdServer server;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ZYAdAggregate.instance().delegate = new IZYAdAggregateDelegate() {
            public void onRefreshRemoteConfigSucccess() { events.add("success"); }
            public void onRefreshRemoteConfigFailed(String error) { events.add("failed"); }
            public void onAdDisplay(ZYAGAdPlatformConfig c) { add("display", c); }
            public void onAdRequest(ZYAGAdPlatformConfig c) { add("request", c); }
            public void onAdComplete(ZYAGAdPlatformConfig c) { add("complete", c); }
            public void onAdSkipped(ZYAGAdPlatformConfig c) { add("skipped", c); }
            public void onAdReceived(ZYAGAdPlatformConfig c) { add("received", c); }
            public void onAdClick(ZYAGAdPlatformConfig c) { add("click", c); }
            public void onFailToReceiveAd(ZYAGAdPlatformConfig c, ZYAdAggregate.ErrorType e) { add("fail " + e, c); }
        };
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void add(String event, ZYAGAdPlatformConfig c) {
        events.add(event + " " + c.zoneName + " " + c.appId);
    }

    /** Loads the key's zones from a server on the data folder; checks and drops the success. */
    private void refresh(File data, String key) throws Exception {
        server = new AdServer(data);
        System.setProperty("zyag.server", server.url());
        ZYAdAggregate.instance().init(activity, key);
        ZYAGInitializer.registerPlatforms(activity);
        ZYAGInitializer.refreshRemoteConfigs();
        await(() -> !events.isEmpty());
        assertEquals("success", events.remove(0));
    }

    private static void clickClose() {
        ArrayList<View> close = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(close, "关闭", View.FIND_VIEWS_WITH_TEXT);
        close.get(0).performClick();
    }

    @Test
    public void zonesComeFromTheConfigAndAMissingKeyFails() throws Exception {
        refresh(new File("stubs/adserver"), "demo_app_key");
        assertNotNull(ZYAdAggregate.instance().getAdZoneByName("banner"));
        assertNull(ZYAdAggregate.instance().getAdZoneByName("none"));
        ((ZYAGAdZoneSplash) ZYAdAggregate.instance().getAdZoneByName("开屏")).loadAd();
        assertEquals(Arrays.asList("request 开屏 ", "fail PlatformNotFound 开屏 "), events);

        events.clear();
        ZYAdAggregate.instance().init(activity, "missing");
        ZYAGInitializer.refreshRemoteConfigs();
        await(() -> !events.isEmpty());
        assertEquals(Arrays.asList("failed"), events);
    }

    @Test
    public void bannerIsPlacedWithTheParamsAndShown() throws Exception {
        refresh(new File("stubs/adserver"), "demo_app_key");
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(320, 50);
        ZYAGInitializer.initBanner("banner", activity, params);
        await(() -> events.contains("received banner 1101152570"));
        ViewGroup content = activity.findViewById(android.R.id.content);
        View banner = content.getChildAt(content.getChildCount() - 1);
        assertSame(params, banner.getLayoutParams());

        ZYAGInitializer.hideBanner("banner");
        assertEquals(View.GONE, banner.getVisibility());
        ZYAGInitializer.showBannner("banner");
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(events.contains("display banner 1101152570"));
    }

    @Test
    public void commonApiInterstitialAndVideoShowAndComplete() throws Exception {
        refresh(new File("stubs/adserver"), "demo_app_key");
        ZYAGInitializer.initInterstitial("插屏", activity);
        ZYAGInitializer.initVideo("视频", activity);
        await(() -> ZYAGInitializer.isInterstitialAvalible("插屏") && ZYAGInitializer.isVideoAvalible("视频"));
        ZYAGInitializer.showInterstitial("插屏");
        clickClose();
        ZYAGInitializer.showVideo("视频");
        ViewGroup frame = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        shadowOf((VideoView) frame.getChildAt(0)).getOnCompletionListener().onCompletion(null);
        assertTrue(events.containsAll(Arrays.asList("request 插屏 cm_interstitial", "received 插屏 cm_interstitial",
                "display 插屏 cm_interstitial", "complete 插屏 cm_interstitial", "request 视频 cm_video",
                "received 视频 cm_video", "display 视频 cm_video", "complete 视频 cm_video")));
        assertFalse(ZYAGInitializer.isVideoAvalible("视频"));
    }

    @Test
    public void zonesFallThroughAndTencentReportsItsErrors() throws Exception {
        File config = new File(folder.getRoot(), "config/key.json");
        config.getParentFile().mkdirs();
        String ok = "{'platform':'tencent','app_id':'a','zone_id':'b'}";
        String empty = "{'platform':'tencent','app_id':'','zone_id':'b'}";
        Files.write(config.toPath(), ("{'zones':["
                + "{'name':'fall','type':'Interstitial','platforms':[" + empty + "," + ok + "]},"
                + "{'name':'empty','type':'Banner','platforms':[" + empty + "]},"
                + "{'name':'dex','type':'Interstitial','platforms':[" + ok + "]},"
                + "{'name':'dexBanner','type':'Banner','platforms':[" + ok + "]}]}")
                .replace('\'', '"').getBytes(StandardCharsets.UTF_8));
        refresh(folder.getRoot(), "key");
        ZYAGInitializer.initInterstitial("fall", activity);
        ZYAGInitializer.initBanner("empty", activity, null);
        await(() -> events.size() >= 5);
        assertEquals(Arrays.asList("request fall ", "request fall a", "request empty ",
                "fail AdZoneIdEmpty empty ", "received fall a"), events);
        assertTrue(ZYAGInitializer.isInterstitialAvalible("fall"));
        ZYAGInitializer.showInterstitial("fall");
        clickClose();
        await(() -> events.contains("complete fall a"));
        assertTrue(events.contains("display fall a"));
        assertEquals(Arrays.asList("request fall ", "request fall a", "received fall a"),
                events.subList(events.indexOf("complete fall a") + 1, events.size()));

        events.clear();
        try {
            ZYAGTencentBannerAdapter.initReflect(new ClassLoader(null) { });
            ZYAGTencentInterstitialAdapter.initReflect(new ClassLoader(null) { });
            ZYAGInitializer.initInterstitial("dex", activity);
            ZYAGInitializer.initBanner("dexBanner", activity, null);
        } finally {
            ZYAGInitializer.registerPlatforms(activity);
        }
        assertEquals(Arrays.asList("request dex a", "fail DexLoadError dex a",
                "request dexBanner a", "fail DexLoadError dexBanner a"), events);
    }
}
