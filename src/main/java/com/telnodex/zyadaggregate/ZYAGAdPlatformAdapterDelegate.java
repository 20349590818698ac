package com.telnodex.zyadaggregate;

/**
 * Where an adapter reports its ad's events; the zone that loads it.
 */
public interface ZYAGAdPlatformAdapterDelegate {
    void onReceiveAd(ZYAGAdPlatformAdapter adapter);

    void onFailToReceiveAd(ZYAGAdPlatformAdapter adapter, ZYAdAggregate.ErrorType error);

    void onFailToReceiveAd(ZYAGAdPlatformAdapter adapter, ZYAdAggregate.ErrorType error, String message);

    void onClicked(ZYAGAdPlatformAdapter adapter);

    void onSkipped(ZYAGAdPlatformAdapter adapter);

    void onComplete(ZYAGAdPlatformAdapter adapter);
}
