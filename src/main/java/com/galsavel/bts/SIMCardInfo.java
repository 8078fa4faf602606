package com.galsavel.bts;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * The phone's SIM card, read through TelephonyManager each time it is asked. getDeviceId throws
 * SecurityException where the phone refuses the id to the app.
 */
public class SIMCardInfo {
	private TelephonyManager telephonyManager;

	public SIMCardInfo(Context context) {
		telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
	}

	/**
	 * 获取设备ID (IMEI/MEID)，没有时返回null
	 */
	public String getDeviceId() {
		return telephonyManager.getDeviceId();
	}

	/**
	 * 运营商、国家和卡的状态
	 */
	@Override
	public String toString() {
		return "SIMCardInfo{operator=" + telephonyManager.getSimOperator()
				+ ", operatorName=" + telephonyManager.getSimOperatorName()
				+ ", countryIso=" + telephonyManager.getSimCountryIso()
				+ ", state=" + telephonyManager.getSimState() + "}";
	}
}
