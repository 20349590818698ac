package com.telnodex.zyadaggregate;

import android.app.Activity;

/**
 * Base of the platforms' adapters. The zone sets the config, delegate and container activity
 * before loadAd.
 */
public abstract class ZYAGAdPlatformAdapter {
    ZYAGAdPlatformConfig config;
    ZYAGAdPlatformAdapterDelegate delegate;
    Activity containerActivity;

    public ZYAGAdPlatformConfig getConfig() {
        return config;
    }

    public ZYAGAdPlatformAdapterDelegate getDelegate() {
        return delegate;
    }

    public Activity getContainerActivity() {
        return containerActivity;
    }

    /** Starts a load; its outcome reaches the delegate. */
    public abstract void loadAd();

    public abstract void showAd();

    public abstract boolean isAdAvailable();

    public abstract void unload();
}
