/*
 * Shows a list of ItemVO entries as single-line text rows, each reading the item's name, with the
 * passed list as the adapter's backing data.
 */
package com.galrirex.galrirex.meirong;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 保养、美容等分类下的项目列表
 */
public class YouMengItemAdapter extends ArrayAdapter<ItemVO> {

	public YouMengItemAdapter(List<ItemVO> list, Context context) {
		super(context, android.R.layout.simple_list_item_1, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The base adapter inflates or reuses simple_list_item_1, whose root is a TextView, so
		// this cast holds; its default toString text is then replaced.
		TextView row = (TextView) super.getView(position, convertView, parent);
		row.setText(getItem(position).getItem_name());
		return row;
	}
}
