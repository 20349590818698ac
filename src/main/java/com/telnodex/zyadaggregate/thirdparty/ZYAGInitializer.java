/*
 * Static wrappers that look up a zone by name on the aggregator's singleton and forward the call
 * to it. registerPlatforms must run before zones load, because a zone finds its adapter class by
 * the platform and zone-type key registered here. refreshRemoteConfigs replaces the zone map
 * asynchronously, so lookups made before its success callback see the previous zones, or none at
 * all. Interstitials and videos reuse the banner load path with null layout params, and every show
 * goes through one helper.
 */
package com.telnodex.zyadaggregate.thirdparty;

import android.app.Activity;
import android.widget.FrameLayout;

import com.telnodex.zyadaggregate.ZYAGAdZone;
import com.telnodex.zyadaggregate.ZYAGAdZoneSplash;
import com.telnodex.zyadaggregate.ZYAdAggregate;
import com.telnodex.zyadaggregate.ZYAdAggregate.ZoneType;
import com.telnodex.zyadaggregate.zyagcommonapi.ZYAGCommonBannerAdapter;
import com.telnodex.zyadaggregate.zyagcommonapi.ZYAGCommonInterstitialAdapter;
import com.telnodex.zyadaggregate.zyagcommonapi.ZYAGCommonVideoAdapter;
import com.telnodex.zyadaggregate.zyagtencent.ZYAGTencentBannerAdapter;
import com.telnodex.zyadaggregate.zyagtencent.ZYAGTencentInterstitialAdapter;

/**
 * The app's entry points to the aggregator: its platforms, the remote config and the zones by
 * name. A name without a zone does nothing.
 */
public class ZYAGInitializer {

    /**
     * Joins the config's platform names to the adapters. Tencent's SDK classes come from the
     * activity's class loader.
     */
    public static void registerPlatforms(Activity activity) {
        ZYAdAggregate aggregate = ZYAdAggregate.instance();
        // "commonapi" serves all three zone types, but "tencent" has no Video entry, so a tencent
        // platform in a video zone fails with PlatformNotFound and the zone moves on to its next
        // platform.
        aggregate.registerAdapter("commonapi", ZoneType.Banner, ZYAGCommonBannerAdapter.class);
        aggregate.registerAdapter("commonapi", ZoneType.Interstitial, ZYAGCommonInterstitialAdapter.class);
        aggregate.registerAdapter("commonapi", ZoneType.Video, ZYAGCommonVideoAdapter.class);
        aggregate.registerAdapter("tencent", ZoneType.Banner, ZYAGTencentBannerAdapter.class);
        aggregate.registerAdapter("tencent", ZoneType.Interstitial, ZYAGTencentInterstitialAdapter.class);
        ZYAGTencentBannerAdapter.initReflect(activity.getClassLoader());
        ZYAGTencentInterstitialAdapter.initReflect(activity.getClassLoader());
    }

    public static void refreshRemoteConfigs() {
        // Returns at once; the outcome reaches the delegate later on the main thread.
        ZYAdAggregate.instance().refreshRemoteConfigs();
    }

    /** Loads the zone for the activity; a banner goes into it with params once received. */
    public static void initBanner(String name, Activity activity, FrameLayout.LayoutParams params) {
        ZYAGAdZone zone = ZYAdAggregate.instance().getAdZoneByName(name);
        if (zone != null) {
            // Each call restarts from the zone's first platform.
            zone.load(activity, params);
        }
    }

    public static void initInterstitial(String name, Activity activity) {
        // Null params are fine here, because only banner adapters add a view with them.
        initBanner(name, activity, null);
    }

    public static void initVideo(String name, Activity activity) {
        initBanner(name, activity, null);
    }

    public static void showBanner(String name) {
        // A banner stays available after showing, because shown is set only for other kinds; an
        // interstitial or video can be shown once per received ad.
        show(name);
    }

    public static void hideBanner(String name) {
        ZYAGAdZone zone = ZYAdAggregate.instance().getAdZoneByName(name);
        if (zone != null) {
            // Zones that are not banners ignore this call.
            zone.hide();
        }
    }

    public static boolean isInterstitialAvailable(String name) {
        ZYAGAdZone zone = ZYAdAggregate.instance().getAdZoneByName(name);
        return zone != null && zone.isAdAvailable();
    }

    public static boolean isVideoAvailable(String name) {
        // The same rules decide availability for a video zone.
        return isInterstitialAvailable(name);
    }

    public static void showInterstitial(String name) {
        show(name);
    }

    public static void showVideo(String name) {
        show(name);
    }

    /** Shows the zone's received ad and reports onAdDisplay. */
    private static void show(String name) {
        ZYAGAdZone zone = ZYAdAggregate.instance().getAdZoneByName(name);
        if (zone != null) {
            zone.show();
        }
    }

    public static void splashOnPause(String name) {
        setSplashPaused(name, true);
    }

    public static void splashOnResume(String name) {
        setSplashPaused(name, false);
    }

    private static void setSplashPaused(String name, boolean paused) {
        ZYAGAdZone zone = ZYAdAggregate.instance().getAdZoneByName(name);
        // Also false for null, so an unknown name or a zone that is not a splash is ignored.
        if (zone instanceof ZYAGAdZoneSplash) {
            ((ZYAGAdZoneSplash) zone).setPaused(paused);
        }
    }
}
