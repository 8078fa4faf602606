/*
 * Hosts a banner AdView at the bottom of a RelativeLayout inside React Native and turns the
 * AdView's listener callbacks into AdViewEvents for this view's id. The setters for place id,
 * recycled and scope mark the view dirty, and initAdView acts only when dirty with a non-blank
 * place id. When recycled, initAdView borrows a view from AdViewPool and moves it under this
 * layout; otherwise it builds its own. dropAdView is the matching teardown: it returns a recycled
 * view to the pool or destroys its own view.
 */
package com.obletix.internal;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.baidu.mobads.AdSize;
import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.galsavel.lang.Strings;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.events.EventDispatcher;
import com.obletix.BaiduAgent;
import com.obletix.Logger;

import org.json.JSONObject;

/**
 * 百度横幅广告视图
 * 复用策略：recycled时从{@link AdViewPool}中复用AdView，降低资源消耗
 * 回收策略：使用Key来锁定AdView，一个占有单元，不在空闲池中的就是在占有状态
 */
public class BaiduBannerView extends RelativeLayout implements AdViewListener {

    static String TAG = "RCTBaiduAdView";
    private String placeId;
    private AdView adView;
    private String scope = "app";
    /**
     * Picks the path in both initAdView and dropAdView: true shares views through AdViewPool,
     * false gives this banner its own view.
     */
    private boolean recycled;
    /**
     * Set by every setter; initAdView does nothing while it is false.
     */
    private boolean mIsDirty;
    private Activity activity;

    public BaiduBannerView(Activity activity, ThemedReactContext reactContext) {
        super(reactContext);
        // Only this constructor stores an activity; the non-recycled path of initAdView passes it
        // to the new AdView.
        this.activity = activity;
    }

    public BaiduBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BaiduBannerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Each callback dispatches an AdViewEvent for this view's id with type code 1 to 5, carrying
     * the place id and the size the banner shows.
     */
    @Override
    public void onAdReady(AdView adView) {
        Logger.info(TAG, "onAdReady：" + placeId);
        // getContext is the React context handed to super, which supplies the UI manager's event
        // dispatcher.
        EventDispatcher mEventDispatcher = ((ReactContext) getContext())
                .getNativeModule(UIManagerModule.class)
                .getEventDispatcher();
        mEventDispatcher.dispatchEvent(
                new AdViewEvent(getId(), SystemClock.uptimeMillis(), 1)
                        .setAdPlaceId(placeId).setAdSize(AdSize.Banner));
    }

    @Override
    public void onAdShow(JSONObject jsonObject) {
        Logger.info(TAG, "onAdShow：" + placeId);
        EventDispatcher mEventDispatcher = ((ReactContext) getContext())
                .getNativeModule(UIManagerModule.class)
                .getEventDispatcher();
        mEventDispatcher.dispatchEvent(
                new AdViewEvent(getId(), SystemClock.uptimeMillis(), 2)
                        .setAdPlaceId(placeId).setAdSize(AdSize.Banner));
    }

    @Override
    public void onAdClick(JSONObject jsonObject) {
        Logger.info(TAG, "onAdClick：" + placeId);
        // A click is also reported to BaiduAgent with type "banner" before the event goes to JS.
        BaiduAgent.getInstance().setAdPlaceId(placeId).setType("banner").send();
        EventDispatcher mEventDispatcher = ((ReactContext) getContext())
                .getNativeModule(UIManagerModule.class)
                .getEventDispatcher();
        mEventDispatcher.dispatchEvent(
                new AdViewEvent(getId(), SystemClock.uptimeMillis(), 3)
                        .setAdPlaceId(placeId).setAdSize(AdSize.Banner));
    }

    @Override
    public void onAdFailed(String s) {
        Log.i(TAG, "onAdFailed：" + placeId);
        EventDispatcher mEventDispatcher = ((ReactContext) getContext())
                .getNativeModule(UIManagerModule.class)
                .getEventDispatcher();
        mEventDispatcher.dispatchEvent(
                new AdViewEvent(getId(), SystemClock.uptimeMillis(), 4)
                        .setAdPlaceId(placeId).setAdSize(AdSize.Banner));
    }

    @Override
    public void onAdSwitch() {
        Logger.info(TAG, "onAdSwitch：" + placeId);
        EventDispatcher mEventDispatcher = ((ReactContext) getContext())
                .getNativeModule(UIManagerModule.class)
                .getEventDispatcher();
        mEventDispatcher.dispatchEvent(
                new AdViewEvent(getId(), SystemClock.uptimeMillis(), 5)
                        .setAdPlaceId(placeId).setAdSize(AdSize.Banner));
    }

    /**
     * Marks dirty on the first set or when the id changes; for example "a" then "a" leaves it
     * clean, while "a" then "b", or any value after null, marks it dirty.
     */
    public BaiduBannerView setPlaceId(String placeId) {
        if (this.placeId != null) {
            if (this.placeId.equals(placeId)) {
                mIsDirty = false;
            } else {
                mIsDirty = true;
            }
        } else {
            mIsDirty = true;
        }
        this.placeId = placeId;
        return this;
    }

    /**
     * Unlike setPlaceId, this and setScope mark dirty even when the value is unchanged.
     */
    public BaiduBannerView setRecycled(boolean recycled) {
        this.recycled = recycled;
        mIsDirty = true;
        return this;
    }

    public BaiduBannerView setScope(String scope) {
        this.scope = scope;
        mIsDirty = true;
        return this;
    }

    /**
     * 初始化广告视图，与dropAdView成对调用
     */
    public void initAdView() {
        // A blank or null place id skips all setup, so no AdView is made or attached.
        if (mIsDirty && !Strings.isBlank(placeId)) {
            Logger.info(TAG, "初始化广告：" + placeId);
            if (recycled) {
                AdViewHolder adViewHolder = new AdViewHolder();
                adViewHolder.setAdSize(AdSize.Banner);
                adViewHolder.setScope(scope);
                adViewHolder.setParent(this);
                adViewHolder.setAdPlaceId(placeId);
                // The pool may hand back a released view that is still attached to another banner,
                // or a new one tagged with this holder.
                adView = AdViewPool.getInstance().get(adViewHolder);
                // If the view is already a child of this layout, its listener and layout are kept
                // as they are.
                if (adView.getParent() != this) {
                    // Rebinding the listener routes the shared view's callbacks to this banner's
                    // id and place id.
                    adView.setListener(this);
                    if (adView.getParent() != null) {
                        Logger.info(TAG, "从原父视图中移除，并添加到当前视图：" + placeId);
                        //真实的视图要从原父视图中去除
                        ((ViewGroup) adView.getParent()).removeView(adView);
                    }
                    // Full width, natural height, pinned to the layout's bottom edge; the
                    // non-recycled path uses the same layout.
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    addView(adView, layoutParams);
                } else {
                    Logger.info(TAG, "可复用广告位属于当前父视图：" + placeId);
                }
            } else {
                // The non-recycled path creates a fresh AdView with the stored activity on each
                // dirty initAdView.
                adView = new AdView(activity, AdSize.Banner, placeId);
                adView.setListener(this);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                addView(adView, layoutParams);
            }
        }
    }

    /**
     * 释放广告视图：复用时归还到池中，否则直接销毁
     */
    public void dropAdView() {
        if (adView != null) {
            if (recycled) {
                // The view is detached but the field keeps its reference; releaseAdView then
                // clears its held flag so an equal holder can take it over.
                removeView(adView);
                Logger.info(TAG, "销毁广告：" + placeId);
                AdViewPool.getInstance().releaseAdView(adView);
            } else {
                // Destroying and nulling the field makes a second dropAdView do nothing.
                adView.destroy();
                adView = null;
            }
        }
    }


}
