/*
 * Connects the shared loader to the interstitial zone. loadInterstitial keeps the delegate and
 * starts the request, and the base class then calls onLoadSuccess or onLoadFail on the main
 * thread. present builds a new view from the kept resource and shows it in a dialog that is not
 * full screen. Each hook passes the event on to the delegate with this loader.
 */
package com.telnodex.zyagcommonapi;

import android.app.Activity;

/**
 * Loads an interstitial ad and presents it in a dialog with a close button.
 */
public class ZYAGCommonApiInterstitialLoader extends ZYAGCommonApiLoaderImp {
    private Delegate _delegate;

    public interface Delegate {
        void onLoadInterstitialSuccess(ZYAGCommonApiInterstitialLoader loader);

        void onLoadInterstitialFail(ZYAGCommonApiInterstitialLoader loader, String errmsg);

        void onClick(ZYAGCommonApiInterstitialLoader loader);

        /** The close button was tapped and the dialog dismissed. */
        void onClose(ZYAGCommonApiInterstitialLoader loader);
    }

    public static class Builder extends ZYAGCommonApiLoaderImp.Builder<ZYAGCommonApiInterstitialLoader> {
        @Override
        ZYAGCommonApiInterstitialLoader create() {
            return new ZYAGCommonApiInterstitialLoader();
        }
    }

    public void loadInterstitial(Activity activity, Delegate delegate) {
        // The delegate is set before the request starts, because the reply's callbacks read it.
        _delegate = delegate;
        load(activity, ZYAGCommonApiAdZoneType.Interstitial);
    }

    /** Needs a successful load. */
    public void present(Activity activity) {
        // With fullScreen false the dialog is 90% of the screen width at 3:2. Tapping 关闭 dismisses
        // the dialog before onClose runs.
        showDialog(activity, _resource.getView(activity), "关闭", new Runnable() {
            @Override
            public void run() {
                _delegate.onClose(ZYAGCommonApiInterstitialLoader.this);
            }
        }, false);
    }

    @Override
    void onLoadSuccess() {
        _delegate.onLoadInterstitialSuccess(this);
    }

    @Override
    void onLoadFail(String errmsg) {
        _delegate.onLoadInterstitialFail(this, errmsg);
    }

    @Override
    void onAdClick() {
        _delegate.onClick(this);
    }
}
