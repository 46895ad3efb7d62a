package com.galrirex.galrirex.util;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 分享菜单的格子：图标在上，文字在下
 */
public class MenuAdapter extends BaseAdapter {
	private final Context context;
	private final List<MenuInfo> list;

	public MenuAdapter(Context context, List<MenuInfo> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView item = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		MenuInfo info = list.get(position);
		item.setGravity(Gravity.CENTER);
		item.setText(info.title);
		item.setCompoundDrawablesWithIntrinsicBounds(0, info.imgsrc, 0, 0);
		return item;
	}
}
