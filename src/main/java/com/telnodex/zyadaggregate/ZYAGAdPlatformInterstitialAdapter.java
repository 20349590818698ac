package com.telnodex.zyadaggregate;

/**
 * Base of the interstitial adapters.
 */
public abstract class ZYAGAdPlatformInterstitialAdapter extends ZYAGAdPlatformAdapter {
}
