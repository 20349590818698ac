package com.telnodex.zyagcommonapi;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import org.json.JSONObject;

/**
 * inventory_type 3: the image at the ad's "image_url" above its title and description.
 */
class ZYAGCommonApiCommonResourceImageAndText extends ZYAGCommonApiCommonResourceText {
    private String _imageUrl;

    @Override
    public void fromParamDict(JSONObject dict) {
        super.fromParamDict(dict);
        _imageUrl = dict.optString("image_url");
    }

    @Override
    public View getView(Context context) {
        LinearLayout layout = (LinearLayout) super.getView(context);
        // The image takes the room the two text lines leave.
        layout.addView(imageView(context, _imageUrl), 0, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        return layout;
    }
}
