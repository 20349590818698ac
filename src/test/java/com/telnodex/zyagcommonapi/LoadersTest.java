/*
 * Robolectric tests for the common API loaders for banners, interstitials and videos, run against
 * AdServer, which records each path it is hit on in hits. Each test builds a loader by symbol and
 * waits for the delegate's success or failure. It then drives the ad through a touch, a dialog, a
 * video completion or a broadcast, and awaits the tracking hits that action should send. Edge-case
 * replies are written into the temporary folder's ads directory as files named after the symbol,
 * such as untyped.json for symbol untyped.
 */
package com.telnodex.zyagcommonapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Ui.await;
import static testing.Ui.find;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import adserver.AdServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoadersTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Built in a field initializer, so each test gets a fresh activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> events = new ArrayList<>();
    private AdServer server;

    private void serve(File data) throws Exception {
        server = new AdServer(data);
        // The server url goes into the zyag.server property before any loader is built.
        System.setProperty("zyag.server", server.url());
    }

    @After
    public void stop() {
        // Every test calls serve first, so server is set here.
        server.stop();
    }

    private ZYAGCommonApiBannerLoader banner(String symbol) {
        ZYAGCommonApiBannerLoader loader = new ZYAGCommonApiBannerLoader.Builder().setSymbol(symbol).build();
        // The delegate turns each callback into a string in events; fail keeps the error message
        // so its text can be asserted.
        loader.loadBanner(activity, null, new ZYAGCommonApiBannerLoader.Delegate() {
            public void onLoadBannerSuccess(ZYAGCommonApiBannerLoader l) { events.add("success"); }
            public void onLoadBannerFail(ZYAGCommonApiBannerLoader l, String errmsg) { events.add("fail " + errmsg); }
            public void onClick(ZYAGCommonApiBannerLoader l) { events.add("click"); }
            public void onClose(ZYAGCommonApiBannerLoader l) { events.add("close"); }
        });
        return loader;
    }

    private ZYAGCommonApiVideoLoader video(String symbol) {
        ZYAGCommonApiVideoLoader loader = new ZYAGCommonApiVideoLoader.Builder().setSymbol(symbol).build();
        loader.loadVideo(activity, new ZYAGCommonApiVideoLoader.Delegate() {
            public void onLoadVideoSuccess(ZYAGCommonApiVideoLoader l) { events.add("success"); }
            // Video failures drop the message; only success, fail and close are recorded.
            public void onLoadVideoFail(ZYAGCommonApiVideoLoader l, String errmsg) { events.add("fail"); }
            public void onClick(ZYAGCommonApiVideoLoader l) { }
            public void onClose(ZYAGCommonApiVideoLoader l) { events.add("close"); }
            public void onSkip(ZYAGCommonApiVideoLoader l) { }
        });
        return loader;
    }

    @Test
    public void bannerShowsTheImageAndReportsDisplayAndClick() throws Exception {
        serve(new File("stubs/adserver"));
        ZYAGCommonApiBannerLoader loader = banner("cm_banner");
        await(() -> events.contains("success"));
        ImageView image = find(loader.getBannerView(), ImageView.class);
        // The bitmap arrives after the success callback, so the test waits for it before touching.
        await(() -> image.getDrawable() instanceof BitmapDrawable);
        await(() -> server.hits.contains("/track/impress?ad=cm_banner"));
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point make a tap, which must fire onClick, start an
        // activity with the ad's link as its data and send the click tracker.
        image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
        assertTrue(events.contains("click"));
        assertEquals("https://example.com/banner", shadowOf(activity).getNextStartedActivity().getDataString());
        await(() -> server.hits.contains("/track/click?ad=cm_banner"));
    }

    @Test
    public void failsOnUnknownSymbolMissingInventoryTypeAndMissingData() throws Exception {
        File ads = tmp.newFolder("ads");
        // untyped has an ad without inventory_type and nodata has no data object; both must fail
        // with the same message, while an unknown symbol fails with its own.
        Files.writeString(new File(ads, "untyped.json").toPath(), "{\"code\":0,\"data\":{\"ads\":[{\"action_type\":1}]}}");
        Files.writeString(new File(ads, "nodata.json").toPath(), "{\"code\":0,\"message\":\"ok\"}");
        serve(tmp.getRoot());
        banner("nothing");
        // Each await lets the previous load report before the next starts, so events keep their
        // order.
        await(() -> events.size() == 1);
        banner("untyped");
        await(() -> events.size() == 2);
        banner("nodata");
        await(() -> events.size() == 3);
        assertEquals("[fail no ad for symbol nothing, fail no ad of a known kind in the reply, fail no ad of a known kind in the reply]", events.toString());
    }

    @Test
    public void downloadTrackersGoOutWithoutTheEarlierStepsUrls() throws Exception {
        File ads = tmp.newFolder("ads");
        // A download ad that carries only the install start and active trackers; these must still
        // go out with no urls for the earlier download steps.
        Files.writeString(new File(ads, "download.json").toPath(), "{\"code\":0,\"data\":{\"ads\":[{\"inventory_type\":2,\"action_type\":3,"
                + "\"image_url\":\"${server}/files/none.png\",\"download_url\":\"${server}/files/app.apk\",\"monitor\":{"
                + "\"install_start_urls\":[\"${server}/track/install_start\"],\"winActiveUrls\":[\"${server}/track/win_active\"]}}]}}");
        serve(tmp.getRoot());
        ZYAGCommonApiBannerLoader loader = banner("download");
        await(() -> events.contains("success"));
        ImageView image = find(loader.getBannerView(), ImageView.class);
        long t = SystemClock.uptimeMillis();
        image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // The last request id from the shadow DownloadManager is the download the tap started;
        // broadcasting its completion must send install_start.
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, shadowOf(manager).getRequestCount() - 1L));
        await(() -> server.hits.contains("/track/install_start"));
        // A package added broadcast must then send win_active.
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:sample.app")));
        await(() -> server.hits.contains("/track/win_active"));
    }

    @Test
    public void interstitialPresentsImageAndText() throws Exception {
        serve(new File("stubs/adserver"));
        ZYAGCommonApiInterstitialLoader loader = new ZYAGCommonApiInterstitialLoader.Builder().setSymbol("cm_interstitial").build();
        loader.loadInterstitial(activity, new ZYAGCommonApiInterstitialLoader.Delegate() {
            public void onLoadInterstitialSuccess(ZYAGCommonApiInterstitialLoader l) { events.add("success"); }
            public void onLoadInterstitialFail(ZYAGCommonApiInterstitialLoader l, String errmsg) { events.add("fail"); }
            public void onClick(ZYAGCommonApiInterstitialLoader l) { }
            public void onClose(ZYAGCommonApiInterstitialLoader l) { }
        });
        await(() -> events.contains("success"));
        // present shows a dialog whose content holds the ad's title text and an image.
        loader.present(activity);
        View content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        assertEquals("Sample game", find(content, TextView.class).getText().toString());
        assertNotNull(find(content, ImageView.class));
        await(() -> server.hits.contains("/track/impress?ad=cm_interstitial"));
    }

    @Test
    public void videoPlaysAndReportsCompletion() throws Exception {
        serve(new File("stubs/adserver"));
        ZYAGCommonApiVideoLoader loader = video("cm_video");
        await(() -> events.contains("success"));
        loader.playVideo(activity);
        VideoView video = find(ShadowDialog.getLatestDialog().findViewById(android.R.id.content), VideoView.class);
        // The video view must get the file url from the stub reply, under the server's base url.
        assertEquals(server.url() + "/files/sample.mp4", shadowOf(video).getVideoURIString());
        await(() -> server.hits.contains("/track/video_start?ad=cm_video"));
        // Calling the completion listener by hand ends playback; it must close the ad and send
        // video_complete.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertTrue(events.contains("close"));
        await(() -> server.hits.contains("/track/video_complete?ad=cm_video"));
    }

    @Test
    public void videoTrackersSkipABadUrlAndGoOutWithoutImpressionOrCompletionUrls() throws Exception {
        File ads = tmp.newFolder("ads");
        // Only winCompleteUrls are given for monitoring, and the start tracker list holds an empty
        // entry before the real one; the start hit must still arrive and completion must send
        // win_complete.
        Files.writeString(new File(ads, "bare.json").toPath(), "{\"code\":0,\"data\":{\"ads\":[{\"video_url\":\"${server}/files/v.mp4\","
                + "\"monitor\":{\"winCompleteUrls\":[\"${server}/track/win_complete\"]},\"video\":{\"sptrackers\":[\"\",\"${server}/track/video_start\"]}}]}}");
        serve(tmp.getRoot());
        ZYAGCommonApiVideoLoader loader = video("bare");
        await(() -> events.contains("success"));
        loader.playVideo(activity);
        await(() -> server.hits.contains("/track/video_start"));
        shadowOf(find(ShadowDialog.getLatestDialog().findViewById(android.R.id.content), VideoView.class)).getOnCompletionListener().onCompletion(null);
        await(() -> server.hits.contains("/track/win_complete"));
    }
}
