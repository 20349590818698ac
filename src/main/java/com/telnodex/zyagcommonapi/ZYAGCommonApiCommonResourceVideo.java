package com.telnodex.zyagcommonapi;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.VideoView;

import org.json.JSONObject;

/**
 * Video zones: the video at the ad's "video_url" in a VideoView, not yet started.
 */
class ZYAGCommonApiCommonResourceVideo extends ZYAGCommonApiCommonResource {
    private String _videoUrl;

    @Override
    public void fromParamDict(JSONObject dict) {
        _videoUrl = dict.optString("video_url");
    }

    @Override
    public View getView(Context context) {
        VideoView view = new VideoView(context);
        view.setVideoURI(Uri.parse(_videoUrl));
        return view;
    }
}
