package com.galrirex.galrirex.location;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brarero.util.DivisionVO;

import java.util.List;

/**
 * 城市搜索结果列表
 */
public class ListViewAdapter extends BaseAdapter {
	private final List<DivisionVO> list;
	private final Context context;

	public ListViewAdapter(List<DivisionVO> list, Context context) {
		this.list = list;
		this.context = context;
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(list.get(position).getName());
		return convertView;
	}
}
