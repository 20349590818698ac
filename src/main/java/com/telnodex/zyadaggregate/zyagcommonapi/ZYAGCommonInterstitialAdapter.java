/*
 * Adapts a common-API interstitial loader to the aggregate's interstitial adapter. loadAd builds a
 * loader keyed by appId and starts a load whose callbacks update _ready and forward to the
 * delegate. isAdAvailable reports that flag, showAd presents the loaded ad, and unload releases
 * the loader.
 */
package com.telnodex.zyadaggregate.zyagcommonapi;

import com.telnodex.zyadaggregate.ZYAGAdPlatformInterstitialAdapter;
import com.telnodex.zyadaggregate.ZYAdAggregate;
import com.telnodex.zyagcommonapi.ZYAGCommonApiInterstitialLoader;

public class ZYAGCommonInterstitialAdapter extends ZYAGAdPlatformInterstitialAdapter {
    private ZYAGCommonApiInterstitialLoader interstitialLoader;
    /**
     * True only between a success callback and the next failure or close.
     */
    private boolean _ready;

    @Override
    public void loadAd() {
        // A null or empty appId fails with AdZoneIdEmpty and leaves any earlier loader in place.
        if (!(getConfig().appId != null && !getConfig().appId.equals(""))) {
            getDelegate().onFailToReceiveAd(this, ZYAdAggregate.ErrorType.AdZoneIdEmpty);
            return;
        }

        // Each call replaces interstitialLoader, so unload reaches only the most recent loader.
        interstitialLoader = new ZYAGCommonApiInterstitialLoader.Builder().setSymbol(getConfig().appId).build();
        interstitialLoader.loadInterstitial(getContainerActivity(), new ZYAGCommonApiInterstitialLoader.Delegate() {
            @Override
            public void onLoadInterstitialSuccess(ZYAGCommonApiInterstitialLoader loader) {
                _ready = true;
                getDelegate().onReceiveAd(ZYAGCommonInterstitialAdapter.this);
            }

            @Override
            public void onLoadInterstitialFail(ZYAGCommonApiInterstitialLoader loader, String errmsg) {
                _ready = false;
                getDelegate().onFailToReceiveAd(ZYAGCommonInterstitialAdapter.this, ZYAdAggregate.ErrorType.PlatformAdFailed, errmsg);
            }

            @Override
            public void onClick(ZYAGCommonApiInterstitialLoader loader){
                getDelegate().onClicked(ZYAGCommonInterstitialAdapter.this);
            }

            @Override
            public void onClose(ZYAGCommonApiInterstitialLoader loader) {
                // Closing ends availability, so a new load must succeed before isAdAvailable
                // returns true again.
                _ready = false;
                getDelegate().onComplete(ZYAGCommonInterstitialAdapter.this);
            }
        });
    }

    @Override
    public void showAd() {
        interstitialLoader.present(getContainerActivity());
    }

    @Override
    public boolean isAdAvailable() {
        return _ready;
    }

    @Override
    public void unload() {
        if (interstitialLoader != null) {
            interstitialLoader.unload();
        }
    }
}
