/*
 * Binds a list of ShopVO records to Android list rows, one row per shop showing name, address, a
 * thumbnail, a distance label and a five-star rating. getView inflates a row layout only when the
 * list supplies no recycled view. It caches that row's child views in a ViewHolder stored as the
 * row's tag, and otherwise reuses the holder it finds there. Each shown field is set again on
 * every call, so a recycled row keeps nothing from the shop it showed before. Thumbnails load
 * through the shared ImageLoader singleton with display options chosen once in the constructor,
 * and addItem grows the backing list in place.
 */
package com.galrirex.galrirex.shop;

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

public class ShopAdapter extends BaseAdapter {
    /**
     * Backing data held by reference: the constructor stores the caller's list, and addItem
     * appends into that same object, so getCount and getView always read its current contents.
     */
    List<ShopVO> shopList;
    Context context;
    /**
     * Display options for every thumbnail load, fetched once from GlobalImageOptionSet instead of
     * once per row.
     */
    private DisplayImageOptions opt;
    
    public ShopAdapter(List<ShopVO> shopList, Context context){
        this.shopList = shopList;
        this.context = context;
        
        opt = GlobalImageOptionSet.getDefaultShopIcon();
    }
    
    /**
     * Holds the row's child views found once at inflation; it is saved as the row's tag so a
     * recycled row skips the findViewById lookups.
     */
    public static class ViewHolder {
        ImageView shopImage;
        TextView shopName, shopAddress;
        ImageView star1, star2, star3, star4, star5;
        LinearLayout pic_layout;
        TextView distance_textView;
    }
    @Override
    public int getCount() {
        return shopList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns a newly inflated and bound row View for the position, not the ShopVO; because no
        // view is passed in for reuse, every call inflates a fresh layout.
        return getView(position, null, null);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id matches the same shop only while the list order
        // stays unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater infater = LayoutInflater.from(context);
        ViewHolder holder;
        // A null convertView means there is no row to recycle, so a new row is inflated and its
        // holder filled; otherwise the holder saved as the tag is reused.
        if(null == convertView){
            convertView = infater.inflate(R.layout.you_meng_cell_layout, null);
            holder = new ViewHolder();
            holder.shopImage = (ImageView) convertView.findViewById(R.id.shopImage);
            holder.shopName = (TextView) convertView.findViewById(R.id.shopName);
            holder.shopAddress = (TextView) convertView.findViewById(R.id.shopAddress);
            holder.star1 = (ImageView) convertView.findViewById(R.id.star1);
            holder.star2 = (ImageView) convertView.findViewById(R.id.star2);
            holder.star3 = (ImageView) convertView.findViewById(R.id.star3);
            holder.star4 = (ImageView) convertView.findViewById(R.id.star4);
            holder.star5 = (ImageView) convertView.findViewById(R.id.star5);
            holder.pic_layout = (LinearLayout) convertView.findViewById(R.id.pic_layout);
            holder.distance_textView = (TextView) convertView.findViewById(R.id.distance_textView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        // position must lie within 0..getCount()-1, or List.get throws.
        ShopVO shop = this.shopList.get(position);
        holder.shopName.setText(shop.getSeller_name());
        holder.shopAddress.setText(shop.getAddress());
        // The gray placeholder goes in first, so a recycled row does not keep the previous shop's
        // picture while the new one loads; it stays if both picture fields are empty.
        holder.shopImage.setImageResource(R.drawable.list_thumbnail_loading_gray);

        
        // The big picture field takes precedence over the small one. A field may hold several
        // comma-separated URLs and only the first is loaded, e.g. "a.jpg,b.jpg" loads "a.jpg".
        if(! CommonUtil.isEmpty(shop.getBigpic_url())){
            ImageLoader.getInstance().displayImage(shop.getBigpic_url().split(",")[0], holder.shopImage, opt, new SimpleImageLoadingListener());
        }else if(! CommonUtil.isEmpty(shop.getSmallpic_url())){
            ImageLoader.getInstance().displayImage(shop.getSmallpic_url().split(",")[0], holder.shopImage, opt, new SimpleImageLoadingListener());
        }
        
        // An empty distance clears the label so a reused row shows no stale value. The single
        // sentinel string gets a fixed text label, and any other value is parsed as a double and
        // formatted by Distance.GetDistance; a non-numeric value makes parseDouble throw
        // NumberFormatException.
        if(!CommonUtil.isEmpty(shop.getDistance())){
            if("10000000".equals(shop.getDistance())){
                holder.distance_textView.setText("未知距离");
            }else{
                holder.distance_textView.setText(Distance.GetDistance(Double.parseDouble(shop.getDistance())));
            }
        }else{
            holder.distance_textView.setText("");
        }
        
        // The grade counts half stars. An even grade n gives n/2 full stars, and an odd grade adds
        // one half star, e.g. 7 gives three full stars and a half. Grades outside 1..10 leave all
        // five stars empty.
        holder.star1.setImageResource(R.drawable.start_empty);
        holder.star2.setImageResource(R.drawable.start_empty);
        holder.star3.setImageResource(R.drawable.start_empty);
        holder.star4.setImageResource(R.drawable.start_empty);
        holder.star5.setImageResource(R.drawable.start_empty);
        switch(shop.getGrade()){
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
        }
        
        return convertView;
    }
    
    /**
     * Appends the batch to the backing list in place; the adapter sends no data-change
     * notification from here.
     */
    public void addItem(List<ShopVO> _list) {
        this.shopList.addAll(_list);
    }
    

}
