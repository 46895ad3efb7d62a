/*
 * Adapts a list of ShopItemVO categories to an expandable list: each category is a group, and its
 * data list supplies the children. Group and child views come from built-in layouts and are reused
 * when the list passes a recycled view. Every lookup indexes straight into the list given to the
 * constructor, so changes to that list show up on the next refresh.
 */
package com.galrirex.galrirex.ymd;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.galrirex.galrirex.shop.ShopItemDetailVO;
import com.galrirex.galrirex.shop.ShopItemVO;

import java.util.List;

/**
 * 商家的服务项目：分组为项目类别，子项为项目名称和价格
 */
public class YmdServicesItemAdapter extends BaseExpandableListAdapter {
	private final Context context;
	private final List<ShopItemVO> list;

	public YmdServicesItemAdapter(Context context, List<ShopItemVO> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getGroupCount() {
		return list.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A category whose data list is null throws here, so each group needs a list, even an
		// empty one.
		return list.get(groupPosition).getData().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return list.get(groupPosition).getData().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions and shift whenever the list changes, which is why hasStableIds
		// returns false.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated only when no recycled view is given; after that, only the text is reset on
			// each call.
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(list.get(groupPosition).getItem_name());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Two-line layout: text1 holds the item name and text2 the discount price.
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		ShopItemDetailVO item = list.get(groupPosition).getData().get(childPosition);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(item.getItem_name());
		((TextView) convertView.findViewById(android.R.id.text2)).setText(item.getDiscount_price() + "元");
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children can be selected, so child clicks reach any child click listener.
		return true;
	}
}
