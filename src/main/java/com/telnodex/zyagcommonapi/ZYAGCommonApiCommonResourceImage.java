/*
 * Keeps the ad's image URL and passes it to the base imageView, which fetches the image in the
 * background, so getView returns a view that fills in later.
 */
package com.telnodex.zyagcommonapi;

import android.content.Context;
import android.view.View;

import org.json.JSONObject;

/**
 * inventory_type 2: the image at the ad's "image_url".
 */
class ZYAGCommonApiCommonResourceImage extends ZYAGCommonApiCommonResource {
    private String _imageUrl;

    @Override
    public void fromParamDict(JSONObject dict) {
        _imageUrl = dict.optString("image_url");
    }

    @Override
    public View getView(Context context) {
        return imageView(context, _imageUrl);
    }
}
