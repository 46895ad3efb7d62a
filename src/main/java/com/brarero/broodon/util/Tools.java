/*
 * Static helpers for display text, validation and screen metrics. The name helpers take the first
 * non-empty value from a fixed fallback chain on a UserVO: friend name, nickname, user name, then
 * phone. getUserName2 tries the salutation before that chain and passes the winner through
 * addColon. The colon helpers treat both ASCII ':' and full-width '：' as colons. The screen
 * getters each read one field from getDisPlayMetrics.
 */
package com.brarero.broodon.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

import com.brarero.broodon.login.UserVO;
import com.brarero.util.CommonUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Tools {
	/**
	 * 获取称呼
	 */
	public static String getCall(String call,UserVO u) {

		// A non-empty call passed in is returned unchanged; only an empty one triggers the
		// fallback chain, which ends in "" when every field is empty.
		if (CommonUtil.isEmpty(call)) {
			if (!CommonUtil.isEmpty(u.getFriendName())) {
				call = u.getFriendName();
			} else if (!CommonUtil.isEmpty(u.getUserNicename())) {
				call = u.getUserNicename();
			} else if (!CommonUtil.isEmpty(u.getUserName())) {
				call = u.getUserName();
			} else if (!CommonUtil.isEmpty(u.getUserTel())) {
				call = u.getUserTel();
			} else {
				call = "";
			}
		}
		return call;
	}
	/**
	 * 获取称呼
	 */
	public static String getUserName(UserVO u) {

		// Same chain as getCall but with no caller-supplied value, so the result is "" only when
		// all four fields are empty.
		String call="";
			if (!CommonUtil.isEmpty(u.getFriendName())) {
				call = u.getFriendName();
			} else if (!CommonUtil.isEmpty(u.getUserNicename())) {
				call = u.getUserNicename();
			} else if (!CommonUtil.isEmpty(u.getUserName())) {
				call = u.getUserName();
			} else if (!CommonUtil.isEmpty(u.getUserTel())) {
				call = u.getUserTel();
			} else {
				call = "";
			}
		return call;
	}
	/**
	 * 获取称呼
	 */
	public static String getUserName2(UserVO u) {

		String call="";
		// Salutation takes priority, and whichever value wins gets a trailing colon, e.g. "Tom"
		// becomes "Tom:" while "Tom：" is kept as is.
		if (!CommonUtil.isEmpty(u.getSalutation())) {
			call = addColon(u.getSalutation());
		}else if (!CommonUtil.isEmpty(u.getFriendName())) {
			call = addColon(u.getFriendName());
		} else if (!CommonUtil.isEmpty(u.getUserNicename())) {
			call = addColon(u.getUserNicename());
		} else if (!CommonUtil.isEmpty(u.getUserName())) {
			call = addColon(u.getUserName());
		} else if (!CommonUtil.isEmpty(u.getUserTel())) {
			call = addColon(u.getUserTel());
		} else {
			call = "";
		}
		return call;
	}
	
	/**
	 * 增加冒号
	 */
	public static String addColon(String str){
		String rs="";
		if(CommonUtil.isEmpty(str)){
			rs="";
		}else{
			int l=str.length();
			// Only the last character is checked, so "a:b" still gets a colon and becomes "a:b:".
			String con=str.substring(l-1, l);
			if(":".equals(con)||"：".equals(con)){
				rs=str;
			}else{
				rs=str+":";
			}
		}
		return rs;
	}
	
	/**
	 * 增加冒号（字符串中任意位置已有冒号则不再添加）
	 */
	public static String addColon2(String str){
		String rs="";
		if(CommonUtil.isEmpty(str)){
			rs="";
		}else{
			int l=str.length();
			String con=str;
			CharSequence pd1=":";
			CharSequence pd2="：";
			// Unlike addColon, a colon anywhere suppresses the suffix, so "a:b" is returned
			// unchanged.
			if(con.contains(pd1)||con.contains(pd2)){
				rs=str;
			}else{
				rs=str+":";
			}
		}
		return rs;
	}
	
	/**
	 * 去冒号
	 */
	public static String reduceColon(String str){
		String rs="";
		if(CommonUtil.isEmpty(str)){
			rs="";
		}else{
			int l=str.length();
			// Strips exactly one trailing colon of either width, so "ab::" becomes "ab:".
			String con=str.substring(l-1, l);
			if(":".equals(con)||"：".equals(con)){
				rs=str.substring(0, l-1);
			}else{
				rs=str;
			}
		}
		return rs;
	}

	/**
	 * 获取心情
	 */
	public static String getMood(String type) {
		String mood = "";
		if(!CommonUtil.isEmpty(type)){
			// Integer.valueOf throws NumberFormatException for non-numeric text; numeric codes
			// outside 1 to 7 fall to default and yield "".
			switch (Integer.valueOf(type)) {
			case 1:
				mood = "恐惧";
				break;
			case 2:
				mood = "悲伤";
				break;
			case 3:
				mood = "忧愁";
				break;
			case 4:
				mood = "开心";
				break;
			case 5:
				mood = "思念";
				break;
			case 6:
				mood = "惊讶";
				break;
			case 7:
				mood = "愤怒";
				break;
			default:
				break;
			}
		}
		return mood;
	}

	public static DisplayMetrics getDisPlayMetrics(Context context) {
		DisplayMetrics metric = new DisplayMetrics();

		// With a null context the fresh DisplayMetrics is returned unfilled; otherwise the context
		// must be an Activity for the cast to succeed.
		if (context != null) {
			((Activity) context).getWindowManager().getDefaultDisplay()
					.getMetrics(metric);
		}
		return metric;
	}

	public static int getScreenWidth(Context context) {
		int width = getDisPlayMetrics(context).widthPixels;
		return width;
	}

	public static int getScreenHeight(Context context) {
		int height = getDisPlayMetrics(context).heightPixels;
		return height;
	}

	public static float getDensity(Context context) {
		float density = getDisPlayMetrics(context).density;
		return density;
	}

	public static int getDensityDpi(Context context) {
		int densityDpi = getDisPlayMetrics(context).densityDpi;
		return densityDpi;
	}

	/**
	 * 验证手机号码
	 */
	public static boolean isMobileNO(String mobiles) {
		boolean isMobile = false;
		if (!CommonUtil.isEmpty(mobiles)) {
			// Only 11-character strings reach the regex, which needs a 13, 14, 15, 17 or 18 prefix
			// followed by nine digits in total after the leading 1.
			if (11 == mobiles.length()) {
				Pattern p = Pattern
						.compile("^((13[0-9])|(14[0-9])|(15[0-9])|(17[0-9])|(18[0-9]))\\d{8}$");
				Matcher m = p.matcher(mobiles);
				if (m.matches()) {
					isMobile = true;
				}
			}
		}

		return isMobile;
	}

	/**
	 * 验证邮箱
	 */
	public static boolean isEmail(String email) {
		String regex = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,3}|[0-9]{1,3})(\\]?)$";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(email);
		return m.matches();
	}

	/**
	 * 判断文件后缀是否为图片格式
	 */
	public static boolean ishasString(String fileName) {
		// The extension is everything after the last '.', compared case-insensitively, so
		// "photo.JPG" passes and "a.gif" fails.
		int start = fileName.lastIndexOf(".");
		String con = fileName.substring(start + 1, fileName.length());
		if (con.equalsIgnoreCase("jpg")) {
			return true;
		} else if (con.equalsIgnoreCase("bmp")) {
			return true;
		} else if (con.equalsIgnoreCase("ico")) {
			return true;
		} else if (con.equalsIgnoreCase("png")) {
			return true;
		} else if (con.equalsIgnoreCase("jpeg")) {
			return true;
		}

		return false;
	}
}
