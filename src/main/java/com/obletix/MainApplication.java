/*
 * Runs once each time the process starts. It initializes the property store, the library with this
 * app's version code, the image pipeline with a cache statistics tracker, and click reporting.
 */
package com.obletix;

import android.app.Application;
import android.content.pm.PackageManager;

import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.galsavel.Util;
import com.galsavel.alpaca.IAlpaca;
import com.obletix.internal.ApplicationImageCacheStatsTracker;

/**
 * 应用入口：每个进程启动一次，初始化应用属性、类库、图片管道与广告上报
 */
public class MainApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Util comes first, before the library and services that follow.
        Util.init(this);
        // Stays 0 if the package lookup fails, and the startup goes on anyway.
        int versionCode = 0;
        try {
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        IAlpaca.init(this, versionCode);
        // The tracker is given to the pipeline's config before the pipeline is built.
        ImagePipelineFactory.initialize(ImagePipelineConfig.newBuilder(this)
                .setImageCacheStatsTracker(new ApplicationImageCacheStatsTracker())
                .build());
        BaiduAgent.init(this);
    }
}
