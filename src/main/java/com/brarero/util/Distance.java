/*
 * Formats meters for display: 999.6 rounds to "1000m", while 1500 becomes "1.5km".
 */
package com.brarero.util;

import java.text.DecimalFormat;

public class Distance {

	/**
	 * 距离（米）转成显示文字：不到 1 公里显示米，否则显示公里
	 */
	public static String GetDistance(double meters) {
		if (meters < 1000) {
			return (int) Math.round(meters) + "m";
		}
		return new DecimalFormat("0.0").format(meters / 1000) + "km";
	}
}
