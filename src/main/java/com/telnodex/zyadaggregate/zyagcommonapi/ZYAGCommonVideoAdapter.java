/*
 * Adapts a common-API video loader to the aggregate's video adapter, in the same way as the
 * interstitial adapter. loadAd builds a loader keyed by appId and starts a load whose callbacks
 * set or clear _ready and forward to the delegate. A close is reported as completion and a skip as
 * onSkipped. showAd plays the loaded video, and unload releases the loader.
 */
package com.telnodex.zyadaggregate.zyagcommonapi;

import com.telnodex.zyadaggregate.ZYAGAdPlatformVideoAdapter;
import com.telnodex.zyadaggregate.ZYAdAggregate;
import com.telnodex.zyagcommonapi.ZYAGCommonApiVideoLoader;

public class ZYAGCommonVideoAdapter extends ZYAGAdPlatformVideoAdapter {
    private ZYAGCommonApiVideoLoader videoLoader;
    /**
     * Set by success and cleared by failure, close or skip; isAdAvailable returns it unchanged.
     */
    private boolean _ready;
    @Override
    public void loadAd()  {
        // A null or empty appId fails with AdZoneIdEmpty before any loader is built.
        if(!(getConfig().appId != null && !getConfig().appId.equals(""))){
            getDelegate().onFailToReceiveAd(this, ZYAdAggregate.ErrorType.AdZoneIdEmpty);
            return;
        }
        // Each call replaces videoLoader with a new loader, so unload reaches only the latest one.
        videoLoader = new ZYAGCommonApiVideoLoader.Builder().setSymbol(getConfig().appId).build();
        videoLoader.loadVideo(getContainerActivity(), new ZYAGCommonApiVideoLoader.Delegate() {
            @Override
            public void onLoadVideoSuccess(ZYAGCommonApiVideoLoader loader) {
                _ready = true;
                getDelegate().onReceiveAd(ZYAGCommonVideoAdapter.this);
            }

            @Override
            public void onLoadVideoFail(ZYAGCommonApiVideoLoader loader, String errmsg) {
                _ready = false;
                getDelegate().onFailToReceiveAd(ZYAGCommonVideoAdapter.this, ZYAdAggregate.ErrorType.PlatformAdFailed, errmsg);
            }

            @Override
            public void onClick(ZYAGCommonApiVideoLoader loader) {
                getDelegate().onClicked(ZYAGCommonVideoAdapter.this);
            }

            @Override
            public void onClose(ZYAGCommonApiVideoLoader loader) {
                _ready = false;
                getDelegate().onComplete(ZYAGCommonVideoAdapter.this);
            }

            // A skip ends availability just as a close does, but the delegate hears onSkipped
            // rather than onComplete.
            @Override
            public void onSkip(ZYAGCommonApiVideoLoader loader) {
                _ready = false;
                getDelegate().onSkipped(ZYAGCommonVideoAdapter.this);
            }
        });
    }

    @Override
    public void showAd() {
        videoLoader.playVideo(getContainerActivity());
    }

    @Override
    public boolean isAdAvailable() {
        return _ready;
    }

    @Override
    public void unload() {
        if (videoLoader != null) {
            videoLoader.unload();
        }
    }
}
