package com.telnodex.zyagcommonapi;

import android.content.ActivityNotFoundException;

import org.json.JSONObject;

/**
 * action_type 4: opens the ad's "deeplink", or the landing page when no app handles it.
 */
class ZYAGCommonApiCommonActionDeeplink extends ZYAGCommonApiCommonAction {
    private String _deeplink;

    @Override
    public void fromParamDict(JSONObject dict) {
        super.fromParamDict(dict);
        _deeplink = dict.optString("deeplink");
    }

    @Override
    public void perform(ZYAGCommonApiLoaderImp loader) {
        try {
            openUrl(loader.getActivity(), _deeplink);
        } catch (ActivityNotFoundException e) {
            openUrl(loader.getActivity(), _landingUrl);
        }
    }
}
