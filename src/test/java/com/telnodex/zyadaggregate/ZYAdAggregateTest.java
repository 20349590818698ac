/*
 * Robolectric tests for the ad aggregator: a stub AdServer serves the remote zone config, and a
 * delegate installed before each test turns every callback into a string in events. The tests
 * compare those lists with the expected order for config refresh, fall-through across a zone's
 * platforms, reflection failures in the tencent adapters, and unloading common API adapters that
 * never loaded.
 */
package com.telnodex.zyadaggregate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testing.Ui.await;

import android.app.Activity;
import android.view.View;

import com.telnodex.zyadaggregate.thirdparty.ZYAGInitializer;
import com.telnodex.zyadaggregate.zyagcommonapi.ZYAGCommonBannerAdapter;
import com.telnodex.zyadaggregate.zyagcommonapi.ZYAGCommonInterstitialAdapter;
import com.telnodex.zyadaggregate.zyagcommonapi.ZYAGCommonVideoAdapter;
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
        // The delegate sits on the shared instance, so setUp replaces it before every test.
        ZYAdAggregate.instance().delegate = new IZYAdAggregateDelegate() {
            public void onRefreshRemoteConfigSuccess() { events.add("success"); }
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
        if (server != null) server.stop();
    }

    private void add(String event, ZYAGAdPlatformConfig c) {
        // Events read as name, zone and app id; an empty app id leaves a trailing space, as in
        // "request 开屏 ".
        events.add(event + " " + c.zoneName + " " + c.appId);
    }

    /** Loads the key's zones from a server on the data folder; checks and drops the success. */
    private void refresh(File data, String key) throws Exception {
        // The server url goes into the zyag.server system property before init and refresh.
        server = new AdServer(data);
        System.setProperty("zyag.server", server.url());
        ZYAdAggregate.instance().init(activity, key);
        ZYAGInitializer.registerPlatforms(activity);
        ZYAGInitializer.refreshRemoteConfigs();
        // The refresh answers asynchronously; await polls until the first callback arrives, which
        // must be success and is removed so later assertions start from an empty list.
        await(() -> !events.isEmpty());
        assertEquals("success", events.remove(0));
    }

    private static void clickClose() {
        ArrayList<View> close = new ArrayList<>();
        // Closes the shown ad by clicking the view whose text is 关闭 in the latest dialog.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(close, "关闭", View.FIND_VIEWS_WITH_TEXT);
        close.get(0).performClick();
    }

    @Test
    public void zonesComeFromTheConfigAndAMissingKeyFails() throws Exception {
        refresh(new File("stubs/adserver"), "demo_app_key");
        ((ZYAGAdZoneSplash) ZYAdAggregate.instance().getAdZoneByName("开屏")).loadAd();
        // Expected: a request, then a PlatformNotFound failure, both with an empty app id.
        assertEquals(Arrays.asList("request 开屏 ", "fail PlatformNotFound 开屏 "), events);

        events.clear();
        // Re-init with a key the server holds no config for must end in the failed callback alone.
        ZYAdAggregate.instance().init(activity, "missing");
        ZYAGInitializer.refreshRemoteConfigs();
        await(() -> !events.isEmpty());
        assertEquals(Arrays.asList("failed"), events);
    }

    @Test
    public void zonesFallThroughAndTencentReportsItsErrors() throws Exception {
        File config = new File(folder.getRoot(), "config/key.json");
        config.getParentFile().mkdirs();
        String ok = "{'platform':'tencent','app_id':'a','zone_id':'b'}";
        String empty = "{'platform':'tencent','app_id':'','zone_id':'b'}";
        // Single quotes keep the JSON readable and are swapped for double quotes before writing;
        // zone fall lists a platform with an empty app id before a good one.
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
        // Expected order: fall requests with no app id, then with app id a; empty fails with
        // AdZoneIdEmpty; fall then receives from a.
        assertEquals(Arrays.asList("request fall ", "request fall a", "request empty ",
                "fail AdZoneIdEmpty empty ", "received fall a"), events);
        assertTrue(ZYAGInitializer.isInterstitialAvailable("fall"));
        ZYAGInitializer.showInterstitial("fall");
        clickClose();
        await(() -> events.contains("complete fall a"));
        assertTrue(events.contains("display fall a"));
        // After completion the zone must request again through the same two platforms and receive,
        // so showing one ad reloads it.
        assertEquals(Arrays.asList("request fall ", "request fall a", "received fall a"),
                events.subList(events.indexOf("complete fall a") + 1, events.size()));

        events.clear();
        try {
            // A class loader with no parent cannot find the adapters' classes, so both loads below
            // must fail with DexLoadError; the finally registers the platforms again for later
            // tests.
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

    @Test
    public void commonApiAdaptersUnloadBeforeAnyLoad() {
        // Calling unload on fresh adapters must not throw.
        new ZYAGCommonBannerAdapter().unload();
        new ZYAGCommonInterstitialAdapter().unload();
        new ZYAGCommonVideoAdapter().unload();
    }
}
