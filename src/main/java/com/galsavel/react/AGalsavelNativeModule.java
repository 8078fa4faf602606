/*
 * Base React Native module that, during construction, fills three protected fields for subclasses:
 * the API host string from resources, the telephony service and the application info.
 */
package com.galsavel.react;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.telephony.TelephonyManager;

import com.galsavel.bts.R;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public abstract class AGalsavelNativeModule extends ReactContextBaseJavaModule implements IGalsavelReact {

	protected ApplicationInfo applicationInfo;

	protected TelephonyManager telephonyManager;

	protected String baseApiHost;

	public AGalsavelNativeModule(ReactApplicationContext reactContext) {
		super(reactContext);
		// init runs inside the base constructor, so a subclass override runs before that
		// subclass's own field initializers, and any initialized field would overwrite what init
		// set.
		init();
	}

	protected void init() {
		ReactApplicationContext reactContext = getReactApplicationContext();
		Resources resources = reactContext.getResources();
		baseApiHost = resources.getString(R.string.base_api_host);
		telephonyManager = (TelephonyManager) reactContext.getSystemService(Context.TELEPHONY_SERVICE);
		applicationInfo = reactContext.getApplicationInfo();
	}

}
