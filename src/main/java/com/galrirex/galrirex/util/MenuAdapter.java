/*
 * Shows each MenuInfo as a centered TextView with its title, and its drawable resource above the
 * text. The built-in one-line row is reused for each item.
 */
package com.galrirex.galrirex.util;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 分享菜单的格子：图标在上，文字在下
 */
public class MenuAdapter extends ArrayAdapter<MenuInfo> {

	public MenuAdapter(Context context, List<MenuInfo> list) {
		super(context, android.R.layout.simple_list_item_1, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView item = (TextView) super.getView(position, convertView, parent);
		MenuInfo info = getItem(position);
		item.setGravity(Gravity.CENTER);
		item.setText(info.title);
		// The arguments are left, top, right and bottom; 0 means no drawable, so only the top one
		// is set.
		item.setCompoundDrawablesWithIntrinsicBounds(0, info.imgsrc, 0, 0);
		return item;
	}
}
