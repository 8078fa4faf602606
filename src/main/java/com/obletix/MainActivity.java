/*
 * Hosts the React Native screen and registers the app's one package. It sets up the ad view pool
 * with this activity once the activity is created.
 */
package com.obletix;

import android.os.Bundle;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactPackage;
import com.galsavel.react.GalsavelPackage;
import com.obletix.internal.AdViewPool;

import java.util.Arrays;
import java.util.List;

/**
 * 启动界面：React Native 宿主
 */
public class MainActivity extends ReactActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate and gets the React context that is current at that moment.
        AdViewPool.init(this, getReactInstanceManager().getCurrentReactContext());
    }

    @Override
    protected List<ReactPackage> getPackages() {
        // The package gets both the application and this activity.
        return Arrays.<ReactPackage>asList(new GalsavelPackage(getApplication(), this));
    }
}
