package com.telnodex.zyadaggregate;

import android.view.View;

/**
 * Base of the banner adapters: the adapter sets bannerView when loadAd returns, and the zone puts
 * it into the activity once the ad is received.
 */
public abstract class ZYAGAdPlatformBannerAdapter extends ZYAGAdPlatformAdapter {
    public View bannerView;

    /** Whether the platform's auto refresh can be turned off; declared to the back end. */
    public abstract boolean autoRefreshStoppable();

    /** The platform's shortest auto refresh interval in seconds; declared to the back end. */
    public abstract float minAutoRefreshInterval();

    @Override
    public void showAd() {
        bannerView.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean isAdAvailable() {
        return bannerView != null;
    }
}
