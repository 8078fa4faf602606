package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.facebook.react.uimanager.UIManagerModule;

import java.util.List;

/**
 * Stand-in for React Native's ReactActivity: on create it builds the React instance from the
 * packages the app lists and shows the root view that JS's views go into.
 */
public abstract class ReactActivity extends Activity {

    private ReactInstanceManager mReactInstanceManager;

    protected abstract List<ReactPackage> getPackages();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mReactInstanceManager = new ReactInstanceManager(this, getPackages());
        FrameLayout rootView = new FrameLayout(this);
        mReactInstanceManager.getCurrentReactContext()
                .getNativeModule(UIManagerModule.class).addMeasuredRootView(rootView);
        setContentView(rootView);
    }

    public ReactInstanceManager getReactInstanceManager() {
        return mReactInstanceManager;
    }
}
