package com.telnodex.zyagcommonapi;

import android.app.Activity;
import android.media.MediaPlayer;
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
        VideoView video = (VideoView) _resource.getView(activity);
        video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                _reporter.onVideoComplete(ZYAGCommonApiVideoLoader.this);
                unload();
                _delegate.onClose(ZYAGCommonApiVideoLoader.this);
            }
        });
        showDialog(activity, video, "跳过", new Runnable() {
            @Override
            public void run() {
                _delegate.onSkip(ZYAGCommonApiVideoLoader.this);
            }
        }, true);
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
