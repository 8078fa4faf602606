/*
 * React Native module, named "BaiduStatistics" on the JS side, that forwards page start, page end
 * and custom events to StatService with the application context. It also starts the update check
 * and opens AdActivity, and both of these use whichever activity is current when JS calls them.
 */
package com.obletix.internal;

import android.content.Intent;

import com.baidu.mobstat.StatService;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.obletix.AdActivity;
import com.obletix.Logger;
import com.umeng.update.UmengUpdateAgent;

/**
 * 一些简要的百度API
 */
public class BaiduCommonModule extends ReactContextBaseJavaModule {

    public BaiduCommonModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        // JS looks the module up by this name, not by the class name.
        return "BaiduStatistics";
    }

    @ReactMethod
    public void onPageStart(String pageName) {
        Logger.info(getName(), "页面启动：" + pageName);
        StatService.onPageStart(getReactApplicationContext(), pageName);
    }

    @ReactMethod
    public void onPageEnd(String pageName) {
        Logger.info(getName(), "页面关闭：" + pageName);
        StatService.onPageEnd(getReactApplicationContext(), pageName);
    }

    @ReactMethod
    public void onEvent(String eventId, String label) {
        // Passes the event id and label straight through with no logging, unlike the page calls.
        StatService.onEvent(getReactApplicationContext(), eventId, label);
    }

    @ReactMethod
    public void checkUpdate() {
        Logger.info(getName(), "检测应用版本");
        UmengUpdateAgent.update(getCurrentActivity());
    }

    @ReactMethod
    public void goAdViews() {
        Logger.info(getName(), "点击广告赚钱");
        // The intent targets AdActivity and is started from the current activity, so it stacks on
        // top of it.
        Intent intent = new Intent(getCurrentActivity(), AdActivity.class);
        getCurrentActivity().startActivity(intent);
    }


}
