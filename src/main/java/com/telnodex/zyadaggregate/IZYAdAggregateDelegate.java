package com.telnodex.zyadaggregate;

/**
 * The app's side of the aggregator: the remote config's outcome and each zone's ad events, all on
 * the main thread.
 */
public interface IZYAdAggregateDelegate {
    void onRefreshRemoteConfigSuccess();

    void onRefreshRemoteConfigFailed(String error);

    void onAdDisplay(ZYAGAdPlatformConfig config);

    void onAdRequest(ZYAGAdPlatformConfig config);

    void onAdComplete(ZYAGAdPlatformConfig config);

    void onAdSkipped(ZYAGAdPlatformConfig config);

    void onAdReceived(ZYAGAdPlatformConfig config);

    void onAdClick(ZYAGAdPlatformConfig config);

    /** Only once the zone's last platform failed. */
    void onFailToReceiveAd(ZYAGAdPlatformConfig config, ZYAdAggregate.ErrorType error);
}
