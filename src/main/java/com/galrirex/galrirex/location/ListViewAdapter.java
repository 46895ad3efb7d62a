/*
 * Lists DivisionVO entries as single text rows, each showing the entry's name.
 */
package com.galrirex.galrirex.location;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brarero.util.DivisionVO;

import java.util.List;

/**
 * 城市搜索结果列表
 */
public class ListViewAdapter extends ArrayAdapter<DivisionVO> {

	public ListViewAdapter(List<DivisionVO> list, Context context) {
		super(context, android.R.layout.simple_list_item_1, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The base class inflates or reuses the built-in one-line row, which is a TextView, so the
		// cast holds; only its text is replaced.
		TextView row = (TextView) super.getView(position, convertView, parent);
		row.setText(getItem(position).getName());
		return row;
	}
}
