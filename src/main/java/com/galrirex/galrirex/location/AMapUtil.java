/*
 * Formats a millisecond timestamp as local date and time, creating a new formatter on each call.
 */
package com.galrirex.galrirex.location;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AMapUtil {

	/**
	 * 定位时间（毫秒）转成 yyyy-MM-dd HH:mm:ss
	 */
	public static String convertToTime(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
	}
}
