package com.telnodex.zyadaggregate;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A zone of the remote config. It loads its platforms in order until one receives an ad, and
 * passes its adapters' events to the aggregator's delegate with that adapter's config.
 */
public class ZYAGAdZone implements ZYAGAdPlatformAdapterDelegate {
    /** The zone's name, type and position id, without a platform. */
    final ZYAGAdPlatformConfig config;
    private final List<ZYAGAdPlatformConfig> platforms = new ArrayList<>();
    private Activity activity;
    private FrameLayout.LayoutParams bannerParams;
    private int loading;
    /** The adapter that received the last ad; null before. */
    private ZYAGAdPlatformAdapter adapter;
    /** True from the show of an interstitial or video until the next received ad. */
    private boolean shown;

    ZYAGAdZone(JSONObject json) throws JSONException {
        config = config(json, new JSONObject());
        JSONArray list = json.getJSONArray("platforms");
        for (int i = 0; i < list.length(); i++) {
            platforms.add(config(json, list.getJSONObject(i)));
        }
    }

    private static ZYAGAdPlatformConfig config(JSONObject zone, JSONObject platform) throws JSONException {
        ZYAGAdPlatformConfig config = new ZYAGAdPlatformConfig();
        config.zoneName = zone.getString("name");
        config.zoneType = ZYAdAggregate.ZoneType.valueOf(zone.getString("type"));
        config.zonePosId = zone.optString("pos_id");
        config.platform = platform.optString("platform");
        config.appId = platform.optString("app_id");
        config.zoneId = platform.optString("zone_id");
        return config;
    }

    static IZYAdAggregateDelegate delegate() {
        return ZYAdAggregate.instance().delegate;
    }

    /** Loads the platforms in turn for the activity; a received banner goes into it with params. */
    public void load(Activity activity, FrameLayout.LayoutParams params) {
        this.activity = activity;
        bannerParams = params;
        loading = -1;
        loadNext();
    }

    private void loadNext() {
        ZYAGAdPlatformConfig next = platforms.get(++loading);
        delegate().onAdRequest(next);
        Class<? extends ZYAGAdPlatformAdapter> type = ZYAdAggregate.instance().adapterClass(next);
        if (type == null) {
            failed(next, ZYAdAggregate.ErrorType.PlatformNotFound);
            return;
        }
        ZYAGAdPlatformAdapter platform;
        try {
            platform = type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        platform.config = next;
        platform.delegate = this;
        platform.containerActivity = activity;
        platform.loadAd();
    }

    /** Moves on to the next platform; only the last one's failure reaches the delegate. */
    private void failed(ZYAGAdPlatformConfig config, ZYAdAggregate.ErrorType error) {
        if (loading < platforms.size() - 1) {
            loadNext();
        } else {
            delegate().onFailToReceiveAd(config, error);
        }
    }

    public boolean isAdAvailable() {
        return !shown && adapter != null && adapter.isAdAvailable();
    }

    /** Shows the received ad, if available. */
    public void show() {
        if (isAdAvailable()) {
            shown = !(adapter instanceof ZYAGAdPlatformBannerAdapter);
            adapter.showAd();
            delegate().onAdDisplay(adapter.getConfig());
        }
    }

    /** Hides the received banner. */
    public void hide() {
        if (adapter instanceof ZYAGAdPlatformBannerAdapter) {
            ((ZYAGAdPlatformBannerAdapter) adapter).bannerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onReceiveAd(ZYAGAdPlatformAdapter adapter) {
        this.adapter = adapter;
        shown = false;
        if (adapter instanceof ZYAGAdPlatformBannerAdapter) {
            View view = ((ZYAGAdPlatformBannerAdapter) adapter).bannerView;
            if (view.getParent() == null) {
                activity.addContentView(view, bannerParams);
            }
        }
        delegate().onAdReceived(adapter.getConfig());
    }

    @Override
    public void onFailToReceiveAd(ZYAGAdPlatformAdapter adapter, ZYAdAggregate.ErrorType error) {
        failed(adapter.getConfig(), error);
    }

    @Override
    public void onFailToReceiveAd(ZYAGAdPlatformAdapter adapter, ZYAdAggregate.ErrorType error, String message) {
        failed(adapter.getConfig(), error);
    }

    @Override
    public void onClicked(ZYAGAdPlatformAdapter adapter) {
        delegate().onAdClick(adapter.getConfig());
    }

    @Override
    public void onSkipped(ZYAGAdPlatformAdapter adapter) {
        delegate().onAdSkipped(adapter.getConfig());
        reload(adapter);
    }

    @Override
    public void onComplete(ZYAGAdPlatformAdapter adapter) {
        delegate().onAdComplete(adapter.getConfig());
        reload(adapter);
    }

    /** After a closed interstitial or video, unloads it and loads the zone again from its first platform. */
    private void reload(ZYAGAdPlatformAdapter closed) {
        if (!(closed instanceof ZYAGAdPlatformBannerAdapter)) {
            closed.unload();
            load(activity, bannerParams);
        }
    }
}
