package com.qq.e.ads.banner2;

import com.qq.e.comm.util.AdError;

/**
 * Stand-in for the Tencent GDT ad SDK (not the real SDK): a banner's events.
 */
public interface UnifiedBannerADListener {
    void onNoAD(AdError error);

    void onADReceive();

    void onADClosed();

    void onADClicked();
}
