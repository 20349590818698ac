package com.telnodex.zyagcommonapi;

import android.app.Activity;
import android.graphics.Point;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Loads a banner ad. Its view, an empty container at first, exists as soon as loadBanner returns;
 * the ad and a close button go into it on success.
 */
public class ZYAGCommonApiBannerLoader extends ZYAGCommonApiLoaderImp {
    private FrameLayout _bannerView;
    private Delegate _delegate;

    public interface Delegate {
        void onLoadBannerSuccess(ZYAGCommonApiBannerLoader loader);

        void onLoadBannerFail(ZYAGCommonApiBannerLoader loader, String errmsg);

        void onClick(ZYAGCommonApiBannerLoader loader);

        /** The close button was tapped; the banner's view is empty again. */
        void onClose(ZYAGCommonApiBannerLoader loader);
    }

    public static class Builder extends ZYAGCommonApiLoaderImp.Builder<ZYAGCommonApiBannerLoader> {
        @Override
        ZYAGCommonApiBannerLoader create() {
            return new ZYAGCommonApiBannerLoader();
        }
    }

    /** size is the caller's layout size; the request always asks for 320x50. */
    public void loadBanner(Activity activity, Point size, Delegate delegate) {
        _delegate = delegate;
        _bannerView = new FrameLayout(activity);
        load(activity, ZYAGCommonApiAdZoneType.Banner);
    }

    public View getBannerView() {
        return _bannerView;
    }

    /** Shows the ad at once and reports the display. */
    @Override
    void onLoadSuccess() {
        _bannerView.addView(adFrame(_resource.getView(getActivity()), "X", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _bannerView.removeAllViews();
                _delegate.onClose(ZYAGCommonApiBannerLoader.this);
            }
        }));
        _reporter.onDisplay(0, this);
        _delegate.onLoadBannerSuccess(this);
    }

    @Override
    void onLoadFail(String errmsg) {
        _delegate.onLoadBannerFail(this, errmsg);
    }

    @Override
    void onAdClick() {
        _delegate.onClick(this);
    }

    /** Empties the banner's view. */
    @Override
    public void unload() {
        _bannerView.removeAllViews();
    }
}
