package com.facebook.react.uimanager;

import android.view.ViewGroup;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

import java.util.List;

/**
 * Stand-in for React Native's UIManagerModule: the host's native module that keeps the view
 * managers and the root view JS's views go into.
 */
public class UIManagerModule extends ReactContextBaseJavaModule {

    private final List<ViewManager> mViewManagers;
    private ViewGroup mRootView;

    public UIManagerModule(ReactApplicationContext reactContext, List<ViewManager> viewManagers) {
        super(reactContext);
        mViewManagers = viewManagers;
    }

    @Override
    public String getName() {
        return "UIManager";
    }

    /** The root view gets tag 1, as React Native's first root does. */
    public int addMeasuredRootView(ViewGroup rootView) {
        rootView.setId(1);
        mRootView = rootView;
        return 1;
    }
}
