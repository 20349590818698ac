package com.telnodex.zyagcommonapi;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.json.JSONObject;

/**
 * Base of the actions: every kind reads the ad's "landing_url", its own fields on top.
 */
public abstract class ZYAGCommonApiCommonAction implements ZYAGCommonApiAction {
    protected String _landingUrl;

    public void fromParamDict(JSONObject dict) {
        _landingUrl = dict.optString("landing_url");
    }

    /** Starts an ACTION_VIEW activity for url. */
    static void openUrl(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
