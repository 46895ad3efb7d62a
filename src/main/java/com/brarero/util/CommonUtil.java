/*
 * Static helpers: blank-string test, the app's version name and code, the saved city code,
 * readable file sizes, download percentage, current time text, an installed-package check, and
 * reading a text file.
 */
package com.brarero.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CommonUtil {

	public static boolean isEmpty(String str) {
		// Whitespace-only text counts as empty.
		return str == null || "".equals(str.trim());
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			// Looks up the app's own package; the checked exception is rethrown unchecked.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 当前应用的版本名称
	 */
	public static String getVerName(Context context) {
		return getPackageInfo(context).versionName;
	}

	/**
	 * 当前应用的版本号
	 */
	public static int getVerCode(Context context) {
		return getPackageInfo(context).versionCode;
	}

	/**
	 * 已选择的城市编码（首页默认写入长沙 430100）
	 */
	public static String getCityCode(Context context) {
		// When no code has been saved the result is empty, which isEmpty reports as true.
		return context.getApplicationContext().getSharedPreferences("YCH", Context.MODE_PRIVATE).getString("city_code", "");
	}

	/**
	 * 文件大小转成 B、KB、MB、GB
	 */
	public static String formatFileSize(long size) {
		DecimalFormat df = new DecimalFormat("0.00");
		// Each step divides by 1024 with two decimals: 1023 gives 1023B, 1536 gives 1.50KB and
		// 1048576 gives 1.00MB; negative sizes stay in bytes.
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return df.format(size / 1024.0) + "KB";
		} else if (size < 1024 * 1024 * 1024) {
			return df.format(size / (1024.0 * 1024)) + "MB";
		}
		return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
	}

	/**
	 * 已下载的百分比，按 long 计算；总长度未知（不大于 0）时为 0
	 */
	public static int percent(long done, long length) {
		// Integer division truncates: 512 of 2048 gives 25, and 1 of 3 gives 33.
		return length > 0 ? (int) (done * 100 / length) : 0;
	}

	public static String getCurrentDateTime() {
		// A new formatter per call, using the device's default time zone.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/**
	 * 手机上是否安装了该应用
	 */
	public static boolean isAvilible(Context context, String packageName) {
		try {
			// Any package the manager can resolve counts as installed; a lookup failure means not
			// installed.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static String readTxtFile(String filePath) {
		InputStream in = null;
		try {
			in = new FileInputStream(filePath);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			// The whole file is held in memory and decoded as UTF-8.
			return out.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			// A read failure gives an empty string; the stream is closed in finally either way.
			return "";
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
