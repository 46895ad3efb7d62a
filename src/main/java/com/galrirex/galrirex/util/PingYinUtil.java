/*
 * Trims the input and replaces each character in the common CJK range with its first lowercase,
 * toneless pinyin reading, writing ü as v.
 */
package com.galrirex.galrirex.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转成小写全拼（不带声调），其他字符原样保留
 */
public class PingYinUtil {

	public static String getPingYin(String inputString) {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
		StringBuilder output = new StringBuilder();
		try {
			// A null input throws NullPointerException here.
			for (char c : inputString.trim().toCharArray()) {
				// Characters outside U+4E00 to U+9FA5 skip the lookup and are appended unchanged.
				// A character that has no reading is also appended unchanged.
				String[] pinyin = Character.toString(c).matches("[\\u4E00-\\u9FA5]+")
						? PinyinHelper.toHanyuPinyinStringArray(c, format) : null;
				output.append(pinyin != null && pinyin.length > 0 ? pinyin[0] : Character.toString(c));
			}
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			e.printStackTrace();
		}
		return output.toString();
	}
}
