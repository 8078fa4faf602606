package com.obletix;

import android.app.Application;
import android.content.pm.PackageManager;

import com.galsavel.Util;
import com.galsavel.alpaca.IAlpaca;

/**
 * 应用入口：每个进程启动一次，初始化应用属性与类库
 */
public class MainApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Util.init(this);
        int versionCode = 0;
        try {
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        IAlpaca.init(this, versionCode);
    }
}
