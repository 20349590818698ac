package com.qq.e.ads.banner2;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the Tencent GDT ad SDK (not the real SDK): a banner showing a placeholder ad, a
 * coloured box with the word "广告". Every load is answered with onADReceive.
 */
public class UnifiedBannerView extends TextView {
    private final UnifiedBannerADListener listener;

    public UnifiedBannerView(Activity activity, String appId, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.listener = listener;
        setText("广告");
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.rgb(0x30, 0x70, 0xd0));
    }

    /** Refresh interval in seconds, 0 for none; the stand-in never refreshes. */
    public void setRefresh(int seconds) {
    }

    /** Posts onADReceive to the main thread. */
    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onADReceive();
            }
        });
    }

    public void destroy() {
    }
}
