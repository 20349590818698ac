package com.telnodex.zyagcommonapi;

import android.app.Activity;
import android.widget.VideoView;

/**
 * Loads a video ad and plays it full screen in a dialog with a skip button.
 */
public class ZYAGCommonApiVideoLoader extends ZYAGCommonApiLoaderImp {
    private Delegate _delegate;

    public interface Delegate {
        void onLoadVideoSuccess(ZYAGCommonApiVideoLoader loader);

        void onLoadVideoFail(ZYAGCommonApiVideoLoader loader, String errmsg);

        void onClick(ZYAGCommonApiVideoLoader loader);

        /** The video played to its end and the dialog was dismissed. */
        void onClose(ZYAGCommonApiVideoLoader loader);

        /** The skip button was tapped and the dialog dismissed. */
        void onSkip(ZYAGCommonApiVideoLoader loader);
    }

    public static class Builder extends ZYAGCommonApiLoaderImp.Builder<ZYAGCommonApiVideoLoader> {
        @Override
        ZYAGCommonApiVideoLoader create() {
            return new ZYAGCommonApiVideoLoader();
        }
    }

    public void loadVideo(Activity activity, Delegate delegate) {
        _delegate = delegate;
        load(activity, ZYAGCommonApiAdZoneType.Video);
    }

    /** Needs a successful load. At the end of the video the completion is reported. */
    public void playVideo(Activity activity) {
        VideoView video = (VideoView) resource.getView(activity);
        video.setOnCompletionListener(mp -> {
            reporter.onVideoComplete(this);
            unload();
            _delegate.onClose(this);
        });
        showDialog(activity, video, "跳过", () -> _delegate.onSkip(this), true);
        video.start();
    }

    @Override
    void onLoadSuccess() {
        _delegate.onLoadVideoSuccess(this);
    }

    @Override
    void onLoadFail(String errmsg) {
        _delegate.onLoadVideoFail(this, errmsg);
    }

    @Override
    void onAdClick() {
        _delegate.onClick(this);
    }
}
