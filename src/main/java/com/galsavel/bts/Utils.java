/*
 * Reads and writes one private SharedPreferences file that holds device, app and module settings,
 * and builds request Params from it. The app id from getAppId prefixes the module keys. So
 * registerModule, registerModuleActor and the two check methods only see the sets for the current
 * app id, and after setAppId they see another set. registerModuleActor stores nothing unless
 * registerModule already listed the module. Device info comes from one SIMCardInfo that is built
 * lazily from the application context and cached in a static field. getContext and putData pass
 * data between activities under one Intent extra key.
 */
package com.galsavel.bts;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.telnonix.isu.Params;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.nutz.json.Json;
import org.nutz.lang.Lang;
import org.nutz.lang.Strings;
import org.nutz.lang.util.SimpleContext;

/**
 * getStringSet and putStringSet need API level 11, which this annotation declares for lint.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class Utils {
	/**
	 * Built on first need by prepareParams or getCardInfo, then shared by every caller for the
	 * life of the process.
	 */
	private static SIMCardInfo simCardInfo;
	private static String SPNAME = "_bt_setting";
	private static String TAG = "telnonix.setting";

	private static void log(Object o) {
		Log.d(TAG, Json.toJson(o));
	}

	/**
	 * Fills params (a new one if null) with the app id, app key and device id, each under both a
	 * snake_case and a camelCase key, plus the SIM info text. The device id is the stored one
	 * unless SIMCardInfo reports a non-blank one. If building or reading SIMCardInfo throws, the
	 * stored id is used.
	 */
	public static Params prepareParams(Params params, Context applicationContext) {
		if (params == null) {
			params = new Params();
		}
		params.put("app_id", getAppId(applicationContext));
		params.put("appId", getAppId(applicationContext));
		params.put("app_key", getAppKey(applicationContext));
		params.put("appKey", getAppKey(applicationContext));
		String deviceID = Utils.getDeviceId(applicationContext);
		try {
			if (simCardInfo == null) {
				simCardInfo = new SIMCardInfo(applicationContext
						.getApplicationContext());
			}
			if (!Strings.isBlank(Utils.simCardInfo.getDeviceId())) {
				deviceID = Utils.simCardInfo.getDeviceId();
			}

		} catch (Exception e) {
			deviceID = Utils.getDeviceId(applicationContext);
		}
		params.put("device_id", deviceID);
		params.put("deviceId", deviceID);
		try {
			// If construction threw in the first try, simCardInfo is still null and is built again
			// here; a second failure only leaves out the simCardInfo entry.
			if (simCardInfo == null) {
				simCardInfo = new SIMCardInfo(applicationContext
						.getApplicationContext());
			}
			params.put("simCardInfo", simCardInfo.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return params;
	}

	public static SIMCardInfo getCardInfo(Context c) {
		if (simCardInfo == null) {
			simCardInfo = new SIMCardInfo(c.getApplicationContext());
		}
		return simCardInfo;
	}

	/**
	 * 获取本地保存的设备ID，没有时生成一个随机的并保存
	 * 
	 * @param c
	 *            上下文
	 */
	public static String getDeviceId(Context c) {
		String did = null;
		SharedPreferences sharedPreferences = c.getSharedPreferences(SPNAME,
				Context.MODE_PRIVATE);
		if (sharedPreferences.contains("com.telnonix.EM_DEVICE_ID")) {
			did = sharedPreferences.getString("com.telnonix.EM_DEVICE_ID", "");
		}
		// Once saved, the id stays the same across calls: a missing or blank entry gets a fresh
		// random UUID, which is committed before it is returned.
		if (Strings.isBlank(did)) {
			did = UUID.randomUUID().toString();
			log(did);
			sharedPreferences.edit().putString("com.telnonix.EM_DEVICE_ID", did)
					.commit();
		}
		return did;
	}

	/**
	 * 保存设置
	 * 
	 * @param context
	 *            上下文
	 * @param key
	 *            键
	 * @param value
	 *            值
	 */
	public static void setPro(Context context, String key, Object value) {
		// A blank key or null value is ignored; any other value is saved as its String.valueOf
		// text, so getPro always returns text or null.
		if (!Strings.isBlank(key) && value != null) {
			SharedPreferences sharedPreferences = context.getSharedPreferences(
					SPNAME, Context.MODE_PRIVATE);
			sharedPreferences.edit().putString(key, String.valueOf(value))
					.commit();
		}
	}

	/**
	 * 获取设置
	 * 
	 * @param context
	 *            上下文
	 * @param key
	 *            键
	 * @return 例如：设备ID
	 */
	public static String getPro(Context context, String key) {
		String value = null;
		if (!Strings.isBlank(key)) {
			SharedPreferences sharedPreferences = context.getSharedPreferences(
					SPNAME, Context.MODE_PRIVATE);
			value = sharedPreferences.getString(key, null);
		}
		return value;
	}

	public static String getAppId(Context c) {
		return c.getSharedPreferences(Utils.SPNAME, Context.MODE_PRIVATE)
				.getString("com.telnonix.EM_APP_ID", "000000000000000");
	}

	public static String getAppKey(Context c) {
		return c.getSharedPreferences(Utils.SPNAME, Context.MODE_PRIVATE)
				.getString("com.telnonix.EM_APP_KEY", "000000000000000");
	}

	public static void setAppId(Context c, String appId) {
		if (!Strings.isBlank(appId)) {
			SharedPreferences sharedPreferences = c.getSharedPreferences(
					SPNAME, Context.MODE_PRIVATE);
			sharedPreferences.edit().putString("com.telnonix.EM_APP_ID", appId)
					.commit();
		}
	}

	/**
	 * 注册App Actor
	 * @param c 上下文
	 * @param module 模块
	 * @param actor 模块下的服务
	 */
	public static void registerModuleActor(Context c,String module,String actor){
		if(Strings.isBlank(module)||!checkHasInstall(c, module)){
			return;
		}
		String appid=getAppId(c);
		SharedPreferences sp = c.getSharedPreferences(SPNAME,
				Context.MODE_PRIVATE);
		// Actors of a module are kept in a set under "<appId>_<module>", e.g. app id A1 and module
		// chat give key A1_chat.
		String moduleSpKey = appid + "_" + module;
		// A copy: Android forbids changing the set getStringSet returns.
		Set<String> actorSet = new HashSet<>(sp.getStringSet(moduleSpKey, new HashSet<String>()));
		// The write is skipped when the actor is already listed, so repeated registration costs no
		// disk write.
		if(!actorSet.contains(actor)){
			actorSet.add(actor);
			sp.edit().putStringSet(moduleSpKey, actorSet).commit();
		}
	}
	/**
	 * 设置App注册的模块
	 * @param c
	 * @param moduleName
	 */
	public static void registerModule(Context c, String moduleName) {
		if (Strings.isBlank(moduleName)) {
			return;
		}
		String companyId = getAppId(c);
		SharedPreferences sp = c.getSharedPreferences(SPNAME,
				Context.MODE_PRIVATE);
		// Module names for the current app id live in one set under "<appId>_modules"; adding a
		// name already there leaves the set unchanged but still commits.
		String spKey = companyId + "_modules";
		Set<String> set = new HashSet<>(sp.getStringSet(spKey, new HashSet<String>()));
		set.add(moduleName);
		sp.edit().putStringSet(spKey, set).commit();
	}

	public static void setAppKey(Context c, String appKey) {
		if (!Strings.isBlank(appKey)) {
			SharedPreferences sharedPreferences = c.getSharedPreferences(
					SPNAME, Context.MODE_PRIVATE);
			sharedPreferences.edit().putString("com.telnonix.EM_APP_KEY", appKey)
					.commit();
		}
	}

	public static boolean checkHasInstall(Context applicationContext,
			String moduleName) {
		boolean hasInstall = false;
		if (!Strings.isBlank(moduleName)) {
			SharedPreferences sharedPreferences = applicationContext
					.getSharedPreferences(SPNAME, Context.MODE_PRIVATE);
			String companyId = getAppId(applicationContext);
			String keyStr = companyId + "_modules";
			 Set<String> set
			 = sharedPreferences.getStringSet(keyStr, new HashSet<String>());
			if(set!=null){
				hasInstall = set.contains(moduleName);
			}
		}
		return hasInstall;
	}

	public static boolean checkHasInstallActor(Context applicationContext,
			String moduleName, String actorName) {
		boolean hasInstall = false;
		if (!Strings.isBlank(moduleName) && !Strings.isBlank(actorName)) {
			String companyId = getAppId(applicationContext);
			String moduleSpKey = companyId + "_" + moduleName;
			SharedPreferences sharedPreferences = applicationContext
					.getSharedPreferences(SPNAME, Context.MODE_PRIVATE);
			Set<String> set = sharedPreferences.getStringSet(moduleSpKey,
					new HashSet<String>());
			if(set!=null){
				hasInstall = set.contains(actorName);
			}
		}
		return hasInstall;
	}

	public static boolean hasBind(Context context) {
		// Bound means the "em_company_id" entry holds the text "true", which bindCompany writes;
		// the company id itself goes into the app id entry.
		return "true".equals(Utils.getPro(context, "em_company_id"));
	}

	public static void bindCompany(Context context, String companyId) {
		Utils.setAppId(context, companyId);
		Utils.setPro(context, "em_company_id", "true");
	}

	/**
	 * Returns a SimpleContext over the "contextData" extra. A Map is used as is, any other object
	 * is turned into a map through Lang.obj2map, and a missing extra gives an empty context.
	 */
	public static SimpleContext getContext(Intent api) {
		Serializable serializableExtra = api
				.getSerializableExtra("contextData");
		if (serializableExtra != null) {
			if (serializableExtra instanceof Map)
				return new SimpleContext(Map.class.cast(serializableExtra));
			else
				return new SimpleContext(Lang.obj2map(serializableExtra));
		} else
			return new SimpleContext();
	}

	public static void putData(Intent intent, Object src) {
		if (src != null) {
			// src must implement Serializable, or this cast throws ClassCastException; a null src
			// leaves the intent unchanged.
			intent.putExtra("contextData", (Serializable) src);
		}
	}
}
