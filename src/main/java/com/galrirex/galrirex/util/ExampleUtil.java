/*
 * Reads the device id from TelephonyManager. The given fallback is returned when the id is null or
 * when any exception, such as a missing permission, occurs.
 */
package com.galrirex.galrirex.util;

import android.content.Context;
import android.telephony.TelephonyManager;

public class ExampleUtil {

	/**
	 * 设备的 IMEI；取不到时返回默认值
	 */
	public static String getImei(Context context, String imei) {
		try {
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String deviceId = telephonyManager.getDeviceId();
			return deviceId == null ? imei : deviceId;
		} catch (Exception e) {
			return imei;
		}
	}
}
