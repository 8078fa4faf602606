/*
 * React Native module named "UmengFbModule" that ties feedback, page analytics, online parameters
 * and the community screen to the activity given at construction. The page methods forward names
 * to MobclickAgent. getUmenOnlineConfig prefers a channel-specific parameter and falls back to the
 * plain key, then answers through a JS callback. finish closes that same stored activity.
 */
package com.obletix.internal;

import android.app.Activity;

import com.galsavel.lang.Strings;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.obletix.IConstant;
import com.obletix.Logger;
import com.umeng.analytics.MobclickAgent;
import com.umeng.comm.core.CommunitySDK;
import com.umeng.comm.core.impl.CommunityFactory;
import com.umeng.fb.FeedbackAgent;
import com.umeng.onlineconfig.OnlineConfigAgent;

/**
 * 友盟相关：意见反馈、页面统计、在线参数、社区
 */
public class UmengFbModule extends ReactContextBaseJavaModule implements IConstant {

    /**
     * Used for feedback, config lookups, finish and the community screen, instead of whatever
     * activity is current.
     */
    private Activity activity;

    public UmengFbModule(ReactApplicationContext reactContext, Activity activity) {
        super(reactContext);
        this.activity = activity;
    }

    @Override
    public String getName() {
        return "UmengFbModule";
    }

    @ReactMethod
    public void startFb() {
        FeedbackAgent agent = new FeedbackAgent(activity);
        // Debug output is switched off before the feedback screen opens.
        FeedbackAgent.setDebug(false);
        agent.setWelcomeInfo("您好，我是管理员，欢迎您提出宝贵意见！");
        agent.startFeedbackActivity();
    }

    @ReactMethod
    public void onPageStart(String pageName) {
        // The log tag joins module and method names, for example "UmengFbModuleonPageStart".
        Logger.info(getName() + "onPageStart", "友盟统计onPageStart：" + pageName);
        MobclickAgent.onPageStart(pageName);
    }

    @ReactMethod
    public void onPageEnd(String pageName) {
        Logger.info(getName() + "onPageEnd", "友盟统计onPageEnd：" + pageName);
        MobclickAgent.onPageEnd(pageName);
    }

    @ReactMethod
    public void getUmenOnlineConfig(String key, Callback callback) {
        Logger.info(getName() + "OnlineConfig","获取友盟在线参数：" + key);
        OnlineConfigAgent onlineConfigAgent = OnlineConfigAgent.getInstance();
        String value;
        /*渠道在线参数绑定*/
        String chanelKey = key + "_Baidu";
        value = onlineConfigAgent.getConfigParams(activity, chanelKey);
        // A non-blank channel value wins; otherwise the plain key is read and its value, even if
        // empty, is used.
        if (Strings.isNotBlank(value)) {
            Logger.info(getName() + "OnlineConfig", String.format("获取友盟渠道(%s)配置在线参数值：%s", "Baidu", value));
        } else {
            value = onlineConfigAgent.getConfigParams(activity, key);
            Logger.info(getName() + "OnlineConfig", String.format("获取友盟渠道综合配置在线参数值：%s", value));
        }
        // No callback means the value is only logged; a null value reaches JS as an empty string.
        if (callback != null) {
            callback.invoke(value == null ? "" : value);
        }
    }

    @ReactMethod
    public void finish() {
        activity.finish();
    }

    @ReactMethod
    public void openCommunity(){
        Logger.info(getName() + "openCommunity","打开友盟社区");
        // The community SDK is obtained from the application context but opened over the stored
        // activity.
        CommunitySDK mCommSDK = CommunityFactory.getCommSDK(getReactApplicationContext());
        mCommSDK.openCommunity(activity);
    }

}
