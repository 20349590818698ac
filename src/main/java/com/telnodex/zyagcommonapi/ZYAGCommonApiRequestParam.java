package com.telnodex.zyagcommonapi;

import android.app.Activity;

import org.json.JSONObject;

/**
 * One ad request: its zone type, its symbol and the body sent to the server.
 */
public interface ZYAGCommonApiRequestParam {
    ZYAGCommonApiAdZoneType getZoneType();

    String getSymbol();

    /** The request body, with the device state read from the activity. */
    JSONObject toParamDict(Activity activity);
}
