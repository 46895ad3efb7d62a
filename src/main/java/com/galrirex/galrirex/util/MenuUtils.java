/*
 * Lists the share menu entries with fixed integer ids, labels and icons; callers match a tapped
 * entry's id against the MENU_ constants.
 */
package com.galrirex.galrirex.util;

import com.galrirex.galrirex.R;

import java.util.ArrayList;
import java.util.List;

public class MenuUtils {
	public static final int MENU_QQ_ZONE = 1;
	public static final int MENU_QQ_FRIEND = 2;
	public static final int MENU_WX_FRIEND = 3;
	public static final int MENU_WX_ZONE = 4;
	public static final int MENU_SSM =5;

	private static List<MenuInfo> initMenu(){
		List<MenuInfo> menuList = new ArrayList<MenuInfo>();
		return menuList;
	}
	
	
	/**
	 * Builds a new list on each call; since each entry is inserted at index 0, the order is
	 * reversed: 朋友圈 (4), 微信好友 (3), QQ好友 (2), QQ空间 (1), then 短信 (5).
	 */
	public static List<MenuInfo> getMenuList() {
		List<MenuInfo> menuList = initMenu();
		menuList.add(0,
				new MenuInfo(MENU_SSM, "短信",
						R.drawable.share_sms, false));
		menuList.add(0,
				new MenuInfo(MENU_QQ_ZONE, "QQ空间",
						R.drawable.share_qqkongjian, false));
		menuList.add(
				0,
				new MenuInfo(MENU_QQ_FRIEND, "QQ好友",
						R.drawable.share_qq, false));
		menuList.add(0, new MenuInfo(MENU_WX_FRIEND, "微信好友",
				R.drawable.share_weixin, false));
		menuList.add(0, new MenuInfo(MENU_WX_ZONE, "朋友圈",
				R.drawable.share_pengyouquan, false));

		return menuList;
	}

	
	
}
