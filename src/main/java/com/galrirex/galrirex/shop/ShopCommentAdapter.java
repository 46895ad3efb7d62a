/*
 * Binds ShopCommentVO records to list rows, each showing the commenter's avatar and display name,
 * the comment time and text, and a five-star grade. It uses the same recycling scheme as the shop
 * list adapter. getView inflates a row and caches its children in a ViewHolder tag only when no
 * recycled view is supplied, then sets each shown field again from the comment at that position.
 * Avatars load through the shared ImageLoader with user-icon display options set once in the
 * constructor, and addItem appends more comments to the backing list.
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.galrirex.galrirex.R;

import java.util.List;

public class ShopCommentAdapter extends BaseAdapter {
    /**
     * Held by reference: addItem grows this same list, which getCount and getView read directly.
     */
    List<ShopCommentVO> shopCommentList;
    Context context;
    private DisplayImageOptions opt;
    
    public ShopCommentAdapter(List<ShopCommentVO> shopCommentList, Context context){
        this.shopCommentList = shopCommentList;
        this.context = context;
        
        // User-icon options govern every avatar load, as opposed to the shop-icon options used for
        // shop rows.
        opt = GlobalImageOptionSet.getDefaultUserIcon();
    }
    
    /**
     * Holds the row's child views found once at inflation, so a recycled row skips the
     * findViewById lookups.
     */
    public static class ViewHolder {
        ImageView comentUserImage;
        TextView commentUserName, commentDate;
        TextView commentContent;
        ImageView star1, star2, star3, star4, star5;
        LinearLayout commentImage;
    }
    @Override
    public int getCount() {
        return shopCommentList.size();
    }

    @Override
    public Object getItem(int position) {
        // Builds and returns a new bound row View, not the comment object, and inflates a fresh
        // layout on every call because no view is passed in for reuse.
        return getView(position, null, null);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an id stays tied to one comment only while the list
        // order is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater infater = LayoutInflater.from(context);
        ViewHolder holder;
        // With no recycled row, a layout is inflated and a holder filled and saved as its tag;
        // otherwise the holder saved when that row was first built is taken back.
        if(null == convertView){
            convertView = infater.inflate(R.layout.shop_comment_cell_layout, null);
            holder = new ViewHolder();
            holder.comentUserImage = (ImageView) convertView.findViewById(R.id.comentUserImage);
            holder.commentUserName = (TextView) convertView.findViewById(R.id.commentUserName);
            holder.commentDate = (TextView) convertView.findViewById(R.id.commentDate);
            holder.commentContent = (TextView) convertView.findViewById(R.id.commentContent);
            holder.star1 = (ImageView) convertView.findViewById(R.id.star1);
            holder.star2 = (ImageView) convertView.findViewById(R.id.star2);
            holder.star3 = (ImageView) convertView.findViewById(R.id.star3);
            holder.star4 = (ImageView) convertView.findViewById(R.id.star4);
            holder.star5 = (ImageView) convertView.findViewById(R.id.star5);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        // position must lie within the list bounds, or List.get throws.
        ShopCommentVO shopComment = this.shopCommentList.get(position);
        // The avatar field holds a path that is appended to a fixed service base URL. With an
        // empty path no load starts, and the row shows the placeholder.
        if (!CommonUtil.isEmpty(shopComment.getHp())){
            ImageLoader.getInstance().displayImage( "http://app.carservice.example:8080/service/" + shopComment.getHp(), holder.comentUserImage, opt, new SimpleImageLoadingListener());
        }else{
            holder.comentUserImage.setImageResource(R.drawable.list_thumbnail_loading_gray);
        }
        // A non-empty nickname is shown, and otherwise the name field; both branches set the text,
        // so a recycled row never keeps the previous commenter's name.
        if (!CommonUtil.isEmpty(shopComment.getNickname())){
            holder.commentUserName.setText(shopComment.getNickname());
        }else{
            holder.commentUserName.setText(shopComment.getName());
        }
        // Time and content are copied straight from the record with no formatting; they are set on
        // every call, which overwrites values left by a recycled row.
        holder.commentDate.setText(shopComment.getRemark_time());
        holder.commentContent.setText(shopComment.getRemark_content());
        
        // The grade is in half-star units, as in the shop list: 5 gives two full stars and a half,
        // and 10 gives five full stars. Values outside 1..10 leave all five stars empty.
        holder.star1.setImageResource(R.drawable.start_empty);
        holder.star2.setImageResource(R.drawable.start_empty);
        holder.star3.setImageResource(R.drawable.start_empty);
        holder.star4.setImageResource(R.drawable.start_empty);
        holder.star5.setImageResource(R.drawable.start_empty);
        switch(shopComment.getGrade()){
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
     * Appends the batch to the backing list in place; no data-change notification is sent from
     * here.
     */
    public void addItem(List<ShopCommentVO> _list) {
        this.shopCommentList.addAll(_list);
    }
    

}
