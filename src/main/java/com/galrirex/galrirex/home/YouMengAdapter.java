/*
 * Binds a list of YmdVO shop records to list rows, each showing the name, the address, a distance
 * text, a thumbnail, a strip of small pictures and a five-star rating. getView reuses row views
 * through a ViewHolder kept in the view's tag, so every bind has to reset each field it writes.
 * Images load asynchronously through the Universal Image Loader singleton, using one option set
 * taken from GlobalImageOptionSet in the constructor. addItem appends to the same list that
 * getCount and getView read, and does not itself signal a change.
 */
package com.galrirex.galrirex.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarero.broodon.util.GlobalImageOptionSet;
import com.brarero.util.CommonUtil;
import com.brarero.util.Distance;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.galrirex.galrirex.R;

import java.util.List;

public class YouMengAdapter extends BaseAdapter{
	/**
	 * Kept by reference, not copied, so addItem also grows the caller's list.
	 */
	List<YmdVO> shopList;
	Context context;
	private DisplayImageOptions opt;
    public YouMengAdapter(List<YmdVO> shopList, Context context) {
        super();
        this.shopList=shopList;
		this.context = context;
		// One option set is shared by the thumbnail and every picture in the strip.
		opt = GlobalImageOptionSet.getDefaultShopIcon();				
		
	}

	public int getCount() {
		return shopList.size();
	}

	public Object getItem(int position) {
		// Returns a newly inflated and bound row view for the position, not the YmdVO record.
		return getView(position, null, null);
	}

	public long getItemId(int position) {
		// The id is just the position, so ids move when items are inserted earlier in the list.
		return position;
	}
	 
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		LayoutInflater inflater = LayoutInflater.from(context);
		// A null convertView means there is no row to reuse, so the layout is inflated and its
		// children are looked up once.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.you_meng_cell_layout, null);

			holder = new ViewHolder();
			holder.shopImage = (ImageView) convertView.findViewById(R.id.shopImage);
			holder.shopName = (TextView) convertView.findViewById(R.id.shopName);
			holder.shopAddress = (TextView) convertView.findViewById(R.id.shopAddress);
			holder.star1 = (ImageView) convertView.findViewById(R.id.star1);
			holder.star2 = (ImageView) convertView.findViewById(R.id.star2);
			holder.star3 = (ImageView) convertView.findViewById(R.id.star3);
			holder.star4 = (ImageView) convertView.findViewById(R.id.star4);
			holder.star5 = (ImageView) convertView.findViewById(R.id.star5);
			holder.pic_layout = (LinearLayout)convertView.findViewById(R.id.pic_layout);
			holder.distance_textView = (TextView)convertView.findViewById(R.id.distance_textView);
			// Storing the holder in the tag lets reused rows skip findViewById.
			convertView.setTag(holder);
		} else{
			holder = (ViewHolder) convertView.getTag();
		}

		YmdVO ymdVO = shopList.get(position);
		holder.shopName.setText(ymdVO.getSeller_name());
		holder.shopAddress.setText(ymdVO.getAddress());
		// Showing the placeholder first stops a reused row from showing the previous shop's image
		// while loading, or when this shop has no thumbnail URL.
		holder.shopImage.setImageResource(R.drawable.list_thumbnail_loading_gray);
		
		// The string "10000000" marks an unknown distance and is shown as the fixed
		// unknown-distance text instead of being formatted.
		if("10000000".equals(ymdVO.getDistance())) {
			holder.distance_textView.setText("未知距离");	
		}else {
			// Any other value must parse as a double; a non-numeric string throws
			// NumberFormatException and a null one throws NullPointerException.
			holder.distance_textView.setText(Distance.GetDistance(Double.parseDouble(ymdVO.getDistance())));
		}
		if(!CommonUtil.isEmpty(ymdVO.getSmallpic_url())) {
			// The field may hold several comma-separated URLs, but only the first one becomes the
			// thumbnail.
			String[] SmallUrl=ymdVO.getSmallpic_url().split(",");
	        ImageLoader.getInstance().displayImage(SmallUrl[0],holder.shopImage,opt,new SimpleImageLoadingListener());			
		}
		if(!CommonUtil.isEmpty(ymdVO.getPic_url())) {					
			// Cleared first because a reused row still holds the previous shop's pictures; for
			// example, "a,b,c" gives three 30 by 30 pixel images.
			holder.pic_layout.removeAllViews();
			String[] picUrl=ymdVO.getPic_url().split(",");
			for (int i=0;i<picUrl.length;i++) {
				  ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(30, 30);
				  ImageView imageView = new ImageView(context);
		          ImageLoader.getInstance().displayImage(picUrl[i], imageView,opt,new SimpleImageLoadingListener());
		          imageView.setPadding(1, 1, 1, 1);  
		          imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);  
		          imageView.setLayoutParams(lp);  
		          holder.pic_layout.addView(imageView);
				
			}
		} else {
			// Clearing the strip here stops a reused row from showing another shop's pictures.
			holder.pic_layout.removeAllViews();
		}				
		// grade counts half stars: each point fills half of a star
		int grade = ymdVO.getGrade();
		// Example: grade 7 gives three full stars and a half fourth. Grades outside 1 to 10 leave
		// all five stars empty.
		holder.star1.setImageResource(R.drawable.start_empty);
		holder.star2.setImageResource(R.drawable.start_empty);
		holder.star3.setImageResource(R.drawable.start_empty);
		holder.star4.setImageResource(R.drawable.start_empty);
		holder.star5.setImageResource(R.drawable.start_empty);
		// All five stars were reset just above because a reused row keeps the previous shop's
		// stars, so each case only overwrites the filled ones.
		switch (grade) {
		case 1:
			holder.star1.setImageResource(R.drawable.icon_half_star);
			break;
		case 2:
			holder.star1.setImageResource(R.drawable.icon_full_star);
			break;
		case 3:
			holder.star1.setImageResource(R.drawable.icon_full_star);
			holder.star2.setImageResource(R.drawable.icon_half_star);
			break;
		case 4:
			holder.star1.setImageResource(R.drawable.icon_full_star);
			holder.star2.setImageResource(R.drawable.icon_full_star);
			break;
		case 5:
			holder.star1.setImageResource(R.drawable.icon_full_star);
			holder.star2.setImageResource(R.drawable.icon_full_star);
			holder.star3.setImageResource(R.drawable.icon_half_star);
			break;
		case 6:
			holder.star1.setImageResource(R.drawable.icon_full_star);
			holder.star2.setImageResource(R.drawable.icon_full_star);
			holder.star3.setImageResource(R.drawable.icon_full_star);
			break;
		case 7:
			holder.star1.setImageResource(R.drawable.icon_full_star);
			holder.star2.setImageResource(R.drawable.icon_full_star);
			holder.star3.setImageResource(R.drawable.icon_full_star);
			holder.star4.setImageResource(R.drawable.icon_half_star);
			break;
		case 8:
			holder.star1.setImageResource(R.drawable.icon_full_star);
			holder.star2.setImageResource(R.drawable.icon_full_star);
			holder.star3.setImageResource(R.drawable.icon_full_star);
			holder.star4.setImageResource(R.drawable.icon_full_star);
			break;
		case 9:
			holder.star1.setImageResource(R.drawable.icon_full_star);
			holder.star2.setImageResource(R.drawable.icon_full_star);
			holder.star3.setImageResource(R.drawable.icon_full_star);
			holder.star4.setImageResource(R.drawable.icon_full_star);
			holder.star5.setImageResource(R.drawable.icon_half_star);
			break;
		case 10:
			holder.star1.setImageResource(R.drawable.icon_full_star);
			holder.star2.setImageResource(R.drawable.icon_full_star);
			holder.star3.setImageResource(R.drawable.icon_full_star);
			holder.star4.setImageResource(R.drawable.icon_full_star);
			holder.star5.setImageResource(R.drawable.icon_full_star);
			break;
		default:
			break;
		}		
		return convertView;
	}
	
	/**
	 * Appends the given records after the existing ones, in their order.
	 */
	public void addItem(List<YmdVO> shopList){
		this.shopList.addAll(shopList);
	}

	/**
	 * Caches the row's child views so that binding a reused row needs no view lookups.
	 */
	public static class ViewHolder {
		ImageView shopImage;
		TextView shopName;
		TextView shopAddress;
		TextView distance_textView;
		ImageView star1;
		ImageView star2;
		ImageView star3;
		ImageView star4;
		ImageView star5;
		LinearLayout pic_layout;
	}
}
