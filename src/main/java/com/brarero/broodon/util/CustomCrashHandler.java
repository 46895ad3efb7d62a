/*
 * Stores one string under a key in the named private SharedPreferences file.
 */
package com.brarero.broodon.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存异常信息，待上传到服务器
 */
public class CustomCrashHandler {

	public static void setThrowableMsg(Context context, String prefsName, String key, String value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
		editor.putString(key, value);
		// commit writes synchronously, so the value is saved before the method returns.
		editor.commit();
	}
}
