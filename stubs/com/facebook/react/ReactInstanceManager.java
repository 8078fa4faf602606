package com.facebook.react;

import android.app.Activity;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for React Native's ReactInstanceManager: builds the React context from the app's
 * packages (their native modules, JS modules and view managers, plus the host's UIManager) on
 * the calling thread, for the activity that starts it. No JS bundle is run.
 */
public class ReactInstanceManager {

    private final ReactApplicationContext mReactContext;

    public ReactInstanceManager(Activity activity, List<ReactPackage> packages) {
        mReactContext = new ReactApplicationContext(activity.getApplication());
        List<NativeModule> modules = new ArrayList<NativeModule>();
        List<ViewManager> viewManagers = new ArrayList<ViewManager>();
        for (ReactPackage reactPackage : packages) {
            modules.addAll(reactPackage.createNativeModules(mReactContext));
            reactPackage.createJSModules();
            viewManagers.addAll(reactPackage.createViewManagers(mReactContext));
        }
        modules.add(new UIManagerModule(mReactContext, viewManagers));
        mReactContext.initializeWithModules(modules);
        mReactContext.onHostResume(activity);
    }

    public ReactContext getCurrentReactContext() {
        return mReactContext;
    }
}
