/*
 * Pairs an AdView with a held flag; a new wrapper starts held, the pool clears the flag on release
 * and sets it again when it hands the view out.
 */
package com.obletix.internal;

import com.baidu.mobads.AdView;

/**
 * 广告视图持有者
 */
public class AdViewHolderView {

    private AdView adView;
    private boolean isHold;

    public AdViewHolderView(AdView adView) {
        this.adView = adView;
        isHold = true;
    }

    public AdViewHolderView setIsHold(boolean isHold) {
        this.isHold = isHold;
        return this;
    }

    public boolean isHold() {
        return isHold;
    }

    public AdView getAdView() {
        return adView;
    }

    @Override
    public String toString() {
        return "AdViewHolderView{" +
                "adView=" + adView +
                ", isHold=" + isHold +
                '}';
    }
}
