/*
 * Wraps a common-API banner loader as a banner adapter. loadAd builds a loader keyed by the
 * config's appId and starts a 320x50 load. The loader's success, failure, click and close
 * callbacks go to the delegate as receive, fail, click and skip. The loader's view sits at the
 * bottom centre of a new RelativeLayout, which becomes bannerView, and unload hands teardown to
 * the loader.
 */
package com.telnodex.zyadaggregate.zyagcommonapi;

import android.graphics.Point;
import android.widget.RelativeLayout;

import com.telnodex.zyadaggregate.ZYAGAdPlatformBannerAdapter;
import com.telnodex.zyadaggregate.ZYAdAggregate;
import com.telnodex.zyagcommonapi.ZYAGCommonApiBannerLoader;

public class ZYAGCommonBannerAdapter extends ZYAGAdPlatformBannerAdapter {
    /**
     * Kept so unload can release the loader made by the latest loadAd; it stays null until loadAd
     * passes the appId check.
     */
    private ZYAGCommonApiBannerLoader bannerLoader;

    //是否支持自动刷新的关闭
    @Override
    public boolean autoRefreshStoppable() {
        //如果平台不支持自动刷新，可以在这里直接返回true
        return true;
    }
    //平台支持的最小自动刷新时间间隔（单位秒），在平台配置界面将不可配置间隔小于此值
    @Override
    public float minAutoRefreshInterval() {
        //如果平台不支持自动刷新，可以在这里直接返回Float.MIN_NORMAL
        return 30;
    }
    @Override
    public void loadAd() {
        // A non-null bannerView means an earlier call already built the layout, so later calls
        // return without making a second loader.
        if (bannerView != null) {
            return;
        }
        // A null or empty appId fails at once with AdZoneIdEmpty, before any loader or view
        // exists.
        if(!(getConfig().appId != null && !getConfig().appId.equals(""))){
            getDelegate().onFailToReceiveAd(this, ZYAdAggregate.ErrorType.AdZoneIdEmpty);
            return;
        }
        RelativeLayout bannerLayout = new RelativeLayout(getContainerActivity());
        bannerLoader = new ZYAGCommonApiBannerLoader.Builder().setSymbol(getConfig().appId).build();
        bannerLoader.loadBanner(getContainerActivity(), new Point(320, 50), new ZYAGCommonApiBannerLoader.Delegate() {
            @Override
            public void onLoadBannerSuccess(ZYAGCommonApiBannerLoader loader) {
                getDelegate().onReceiveAd(ZYAGCommonBannerAdapter.this);
            }

            @Override
            public void onLoadBannerFail(ZYAGCommonApiBannerLoader loader, String errmsg) {
                getDelegate().onFailToReceiveAd(ZYAGCommonBannerAdapter.this, ZYAdAggregate.ErrorType.PlatformAdFailed, errmsg);
            }

            @Override
            public void onClick(ZYAGCommonApiBannerLoader loader){
                getDelegate().onClicked(ZYAGCommonBannerAdapter.this);
            }

            @Override
            public void onClose(ZYAGCommonApiBannerLoader loader) {
                // A close from the loader is reported as a skip, not a completion.
                getDelegate().onSkipped(ZYAGCommonBannerAdapter.this);
            }
        });
        // The view is sized and attached as soon as loadBanner returns, without waiting for the
        // success callback.
        int width = toPixelUnits(320);
        int height = toPixelUnits(50);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width,height);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);//在底部居中显示
        bannerLoader.getBannerView().setLayoutParams(lp);
        bannerLayout.addView(bannerLoader.getBannerView());
        bannerView = bannerLayout;
    }

    @Override
    public void unload() {
        if (bannerLoader != null) {
            bannerLoader.unload();
        }
    }
    /**
     * Scales dp by screen density and rounds to the nearest pixel; at density 2.75, 320 becomes
     * 880 and 50 becomes 137.5, rounded to 138.
     */
    private int toPixelUnits(int dipUnit){
        float density = getContainerActivity().getResources().getDisplayMetrics().density;
        return Math.round(dipUnit * density);
    }
}
