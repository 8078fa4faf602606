/*
 * Reports ad clicks as the statistics event ad_click. A single shared instance holds the context,
 * ad place and type between calls.
 */
package com.obletix;

import android.content.Context;

import com.baidu.mobstat.StatService;

/**
 * 广告点击上报：通过百度统计记录事件 ad_click，标签为“类型:广告位”
 */
public final class BaiduAgent {

    /**
     * The one instance; values set on it stay for later send calls.
     */
    private static final BaiduAgent INSTANCE = new BaiduAgent();
    private Context context;
    private String adPlaceId;
    private String type;

    /**
     * 应用启动时给出应用上下文
     */
    public static void init(Context context) {
        // Must be called before send, which passes this context to StatService.
        INSTANCE.context = context;
    }

    public static BaiduAgent getInstance() {
        return INSTANCE;
    }

    public BaiduAgent setAdPlaceId(String adPlaceId) {
        this.adPlaceId = adPlaceId;
        return this;
    }

    public BaiduAgent setType(String type) {
        this.type = type;
        return this;
    }

    public void send() {
        // The label joins type and place id with a colon. For example, type banner and place p1
        // give banner:p1. A field that was never set shows as null.
        StatService.onEvent(context, "ad_click", type + ":" + adPlaceId);
    }
}
