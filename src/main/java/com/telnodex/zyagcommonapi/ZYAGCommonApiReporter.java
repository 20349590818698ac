package com.telnodex.zyagcommonapi;

import android.graphics.Point;

import org.json.JSONObject;

/**
 * Sends the ad's tracking URLs when the matching event happens.
 */
public interface ZYAGCommonApiReporter {
    /** Reads the tracking URLs from one ad of the reply. */
    void fromParamDict(JSONObject dict);

    void onClick(Point point, ZYAGCommonApiLoaderImp loader);

    /** sec is the number of seconds the ad has been shown; 0 when it appears. */
    void onDisplay(int sec, ZYAGCommonApiLoaderImp loader);

    void onDownloadBegin(ZYAGCommonApiLoaderImp loader);

    void onDownloadSuccess(ZYAGCommonApiLoaderImp loader);

    void onInstallSuccess(ZYAGCommonApiLoaderImp loader);

    void onVideoComplete(ZYAGCommonApiLoaderImp loader);
}
