/*
 * Plain holder for a menu entry's id, title, drawable resource id and hide flag, all public.
 */
package com.galrirex.galrirex.util;

/**
 * 分享菜单的一项
 */
public class MenuInfo {
	public int menuId;
	public String title;
	public int imgsrc;
	public boolean ishide;

	public MenuInfo(int menuId, String title, int imgsrc, boolean ishide) {
		this.menuId = menuId;
		this.title = title;
		this.imgsrc = imgsrc;
		this.ishide = ishide;
	}
}
