package com.obletix.internal;

import com.baidu.mobads.AdSize;
import com.baidu.mobads.AdView;
import com.galsavel.bts.R;
import com.facebook.react.bridge.ReactContext;
import com.obletix.Logger;
import com.obletix.MainActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 广告视图容器，主要用于管理{@link AdView}的复用与释放
 */
public final class AdViewPool {

    public static String TAG = "AdViewPool";
    private static AdViewPool INSTANCE = null;
    /**
     * One entry per equal holder (place id, size, scope). The map is static; init empties it, so
     * views built with an earlier activity are not handed out again.
     */
    private static Map<AdViewHolder, AdViewHolderView> ADVIEW_POOL = new HashMap<>();
    private MainActivity mainActivity;
    private ReactContext reactContext;


    public static void init(MainActivity mainActivity, ReactContext reactContext) {
        synchronized (ADVIEW_POOL) {
            ADVIEW_POOL.clear();
        }
        INSTANCE = new AdViewPool();
        INSTANCE.mainActivity = mainActivity;
        INSTANCE.reactContext = reactContext;
    }

    /**
     * Returns null until init has run.
     */
    public static AdViewPool getInstance() {
        return INSTANCE;
    }

    /**
     * 请求一个AdView
     */
    public AdView get(AdViewHolder adViewHolder) {
        AdView adView = null;
        AdViewHolderView adViewHolderView;
        synchronized (ADVIEW_POOL) {
            adViewHolderView = ADVIEW_POOL.get(adViewHolder);
        }
        // Only a released entry is reused; if the entry is still held, a new view is built
        // instead.
        if (adViewHolderView != null && !adViewHolderView.isHold()) {
            adView = adViewHolderView
                    .setIsHold(true)
                    .getAdView();
        }
        if (adView == null) {
            // Falls back to a banner size when the holder has none.
            adView = new AdView(mainActivity,
                    adViewHolder.getAdSize() != null ? adViewHolder.getAdSize() : AdSize.Banner,
                    adViewHolder.getAdPlaceId());
            Logger.info(TAG, "新建广告视图：" + adViewHolder.toString());
            /* 打上AdViewHolder的Tag */
            adView.setTag(R.id.tag_of_ad_view_holder, adViewHolder);
            synchronized (ADVIEW_POOL) {
                ADVIEW_POOL.put(adViewHolder, new AdViewHolderView(adView));
            }
        } else {
            Logger.info(TAG, "可复用广告视图：" + adViewHolder.toString());
        }
        return adView;
    }

    /**
     * 释放一个AdView
     */
    public void releaseAdView(AdView adView) {
        /* 获取AdViewHolder的Tag */
        AdViewHolder adViewHolder = (AdViewHolder) adView.getTag(R.id.tag_of_ad_view_holder);
        Logger.info(TAG, "释放广告资源");
        // Views not created by this pool carry no tag and are ignored. A released view stays in
        // the map for later reuse; only its held flag is cleared. The entry of an equal holder may
        // hold another banner's view, which stays held.
        if (adViewHolder != null) {
            synchronized (ADVIEW_POOL) {
                AdViewHolderView holderView = ADVIEW_POOL.get(adViewHolder);
                if (holderView != null && holderView.getAdView() == adView) {
                    Logger.info(TAG, "释放广告视图：" + adViewHolder.toString());
                    holderView.setIsHold(false);
                }
            }
        }
    }

}
