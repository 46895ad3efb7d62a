/*
 * Orders DivisionVO items by the first letter of their pinyin, uppercased, so "beijing" comes
 * after "Anhui". Blank pinyin sorts first, and two blanks count as equal.
 */
package com.galrirex.galrirex.util;

import com.brarero.util.DivisionVO;

import java.util.Comparator;

public class PinyinComparator implements Comparator<DivisionVO> {
	@Override
	public int compare(DivisionVO o1, DivisionVO o2) {
		int flag = 0;
		String py1 = o1.getPinyin();
		String py2 = o2.getPinyin();
		if (!isEmpty(py1) || !isEmpty(py2)) {
			if (isEmpty(py1)) {
				flag = -1;
			} else if (isEmpty(py2)) {
				flag = 1;
			} else {
				String str1 = "";
				String str2 = "";
				try {
					str1 = o1.getPinyin().toUpperCase().substring(0, 1);
					str2 = o2.getPinyin().toUpperCase().substring(0, 1);
				} catch (Exception e) {
					System.out.println("某个str为\" \" 空");
				}
				flag = str1.compareTo(str2);
			}
		}
		return flag;

	}

	/**
	 * Whitespace-only counts as empty; str must be non-null because trim is called on it.
	 */
	private boolean isEmpty(String str) {
		boolean res = false;
		if ("".equals(str.trim())) {
			res = true;
		}
		return res;
	}
}
