/*
 * Shows a list of strings as rows of the category_item layout, using each list position as its
 * item id. Each row shows the string in the name view and makes the haschild image visible; the
 * adapter holds the caller's list, so changes to it show up in size and contents.
 */
package com.galrirex.galrirex.wash.vip;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrirex.galrirex.R;

import java.util.List;

public class OrderByListAdapter extends BaseAdapter {
	private Context context;
	private List<String> orderByList;

	public OrderByListAdapter(Context context, List<String> orderByList) {
		this.context = context;
		this.orderByList = orderByList;
	}

	@Override
	public int getCount() {
		return orderByList.size();
	}

	@Override
	public Object getItem(int position) {
		return orderByList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Inflates a new row on every call without reusing convertView, and inflates without a parent.
	 * The Datalist holder is local and never attached to the view, so it only groups lookups
	 * within this call.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Datalist data = new Datalist();
		View view = null;
		view = LayoutInflater.from(context).inflate(R.layout.category_item, null);
		data.mNameTextView = (TextView) view.findViewById(R.id.name);
		data.mImage = (ImageView) view.findViewById(R.id.haschild);
		data.iv_my = (ImageView) view.findViewById(R.id.iv_my);

		data.mNameTextView.setText(orderByList.get(position));
		data.mImage.setVisibility(View.VISIBLE);

		// Reads the same R.id.haschild view already stored in mImage, so both fields point to one
		// ImageView.
		data.mhasChild = (ImageView) view.findViewById(R.id.haschild);

		return view;
	}

	private class Datalist {
		public TextView mNameTextView;
		public ImageView mImage;
		public ImageView mhasChild;
		public ImageView iv_my;

	}
}
