package com.telnodex.zyagcommonapi;

/**
 * The kinds of ad zone a loader requests.
 */
public enum ZYAGCommonApiAdZoneType {
    Banner,
    Interstitial,
    Video
}
