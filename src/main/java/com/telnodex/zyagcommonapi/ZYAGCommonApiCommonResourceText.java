/*
 * Keeps the ad's title and description and stacks them as two text views; the image-and-text kind
 * extends this and puts its image at index 0.
 */
package com.telnodex.zyagcommonapi;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import org.json.JSONObject;

/**
 * inventory_type 4: the ad's "title" above its "description".
 */
class ZYAGCommonApiCommonResourceText extends ZYAGCommonApiCommonResource {
    private String _title;
    private String _description;

    @Override
    public void fromParamDict(JSONObject dict) {
        _title = dict.optString("title");
        _description = dict.optString("description");
    }

    /** A vertical LinearLayout with the title and the description. */
    @Override
    public View getView(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // The title is 16 sp and the description 12 sp; a missing field shows as empty text.
        layout.addView(textView(context, _title, 16));
        layout.addView(textView(context, _description, 12));
        return layout;
    }
}
