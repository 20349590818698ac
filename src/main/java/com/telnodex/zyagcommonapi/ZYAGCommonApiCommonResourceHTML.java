/*
 * Keeps the ad's HTML from fromParamDict and shows it in a new WebView on each getView call.
 */
package com.telnodex.zyagcommonapi;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import org.json.JSONObject;

/**
 * inventory_type 1: the ad's "html" in a WebView.
 */
class ZYAGCommonApiCommonResourceHTML extends ZYAGCommonApiCommonResource {
    private String _html;

    @Override
    public void fromParamDict(JSONObject dict) {
        _html = dict.optString("html");
    }

    @Override
    public View getView(Context context) {
        WebView view = new WebView(context);
        // With a null base URL the markup loads as about:blank, and a missing "html" field gives
        // an empty page.
        view.loadDataWithBaseURL(null, _html, "text/html", "utf-8", null);
        return view;
    }
}
