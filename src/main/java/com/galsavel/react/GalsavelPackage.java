/*
 * Registers this app's native pieces with React Native: three native modules, one banner view
 * manager and no JavaScript modules. The activity passed to the constructor is handed to the
 * feedback module and to the banner view manager.
 */
package com.galsavel.react;

import android.app.Activity;
import android.app.Application;

import com.galsavel.react.nms.GalsavelNativeKnife;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.obletix.internal.BaiduBannerViewManager;
import com.obletix.internal.BaiduCommonModule;
import com.obletix.internal.UmengFbModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GalsavelPackage implements ReactPackage {

	Application application;

	Activity activity;

	public GalsavelPackage(Application application, Activity activity) {
		this.application = application;
		this.activity = activity;
	}

	@Override
	public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
		List<NativeModule> pks = new ArrayList<NativeModule>();
		// Every call builds new module instances, so GalsavelNativeKnife runs init again and gets
		// a new invokeUuid.
		pks.add(new GalsavelNativeKnife(reactContext));
		pks.add(new BaiduCommonModule(reactContext));
		pks.add(new UmengFbModule(reactContext, activity));
		return pks;
	}

	@Override
	public List<Class<? extends JavaScriptModule>> createJSModules() {
		return Collections.emptyList();
	}

	@Override
	public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
		// A fresh mutable list is returned on every call.
		List<ViewManager> vms = new ArrayList<ViewManager>();
		// The banner manager receives the activity given to the package, not the React context
		// passed to this method.
		vms.add(new BaiduBannerViewManager(activity));
		return vms;
	}
}
