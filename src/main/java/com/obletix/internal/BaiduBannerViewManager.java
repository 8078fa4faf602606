/*
 * Exposes BaiduBannerView to React Native and forwards its placeId, recycled and scope props to
 * the view. Once a batch of props is applied it sets up the ad, and it releases the ad when React
 * drops the view.
 */
package com.obletix.internal;

import android.app.Activity;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

/**
 * 百度横幅广告视图管理器：JS 中的 RCTBaiduAdView
 */
public class BaiduBannerViewManager extends SimpleViewManager<BaiduBannerView> {

    private final Activity activity;

    public BaiduBannerViewManager(Activity activity) {
        this.activity = activity;
    }

    @Override
    public String getName() {
        // The JS name comes from the view's TAG constant.
        return BaiduBannerView.TAG;
    }

    @Override
    protected BaiduBannerView createViewInstance(ThemedReactContext reactContext) {
        // Each view gets the activity given to this manager, not only the themed context.
        return new BaiduBannerView(activity, reactContext);
    }

    @ReactProp(name = "placeId")
    public void setPlaceId(BaiduBannerView view, String placeId) {
        view.setPlaceId(placeId);
    }

    @ReactProp(name = "recycled")
    public void setRecycled(BaiduBannerView view, boolean recycled) {
        view.setRecycled(recycled);
    }

    @ReactProp(name = "scope")
    public void setScope(BaiduBannerView view, String scope) {
        view.setScope(scope);
    }

    /**
     * 属性设置完毕后初始化广告
     */
    @Override
    protected void onAfterUpdateTransaction(BaiduBannerView view) {
        super.onAfterUpdateTransaction(view);
        // Called after each prop batch, so initAdView sees placeId, recycled and scope together,
        // and is called again on later updates.
        view.initAdView();
    }

    @Override
    public void onDropViewInstance(BaiduBannerView view) {
        super.onDropViewInstance(view);
        // Releases the ad after React has dropped the view.
        view.dropAdView();
    }
}
