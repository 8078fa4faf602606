package com.obletix;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactPackage;
import com.galsavel.react.GalsavelPackage;

import java.util.Arrays;
import java.util.List;

/**
 * 启动界面：React Native 宿主
 */
public class MainActivity extends ReactActivity {

    @Override
    protected List<ReactPackage> getPackages() {
        return Arrays.<ReactPackage>asList(new GalsavelPackage(getApplication(), this));
    }
}
