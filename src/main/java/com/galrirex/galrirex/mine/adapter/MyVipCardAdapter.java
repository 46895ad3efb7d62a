/*
 * Turns the VIP cards loaded by MyVipCardActivity into list rows built from my_card_layout. Rows
 * are recycled through a ViewHolder kept in the view tag. Each row shows the card name, remaining
 * balance and end time, and the check image is hidden on every bind.
 */
package com.galrirex.galrirex.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarero.broodon.util.GlobalImageOptionSet;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.galrirex.galrirex.R;
import com.galrirex.galrirex.card.vo.MyCardVO;

import java.util.List;

public class MyVipCardAdapter extends BaseAdapter {
    List<MyCardVO> myCardList;
    Context context;
    private DisplayImageOptions opt;

    public MyVipCardAdapter(List<MyCardVO> myCardList, Context context) {
        this.myCardList = myCardList;
        this.context = context;
        this.opt = GlobalImageOptionSet.getDefaultUserIcon();
    }

    @Override
    public int getCount() {
        // The list must be non-null. MyVipCardActivity builds this adapter only after parsing a
        // non-empty list.
        return myCardList.size();
    }

    @Override
    public Object getItem(int position) {
        return getView(position, null, null);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        ViewHolder viewHolder;
        // With no recycled row, this inflates one and caches its four views. Otherwise it takes
        // the cached holder from the tag.
        if (view == null) {
            view = inflater.inflate(R.layout.my_card_layout, null);

            viewHolder = new ViewHolder();
            viewHolder.check_imageView = (ImageView) view.findViewById(R.id.check_imageView);
            viewHolder.vipcard_name_textView = (TextView) view.findViewById(R.id.vipcard_name_textView);
            viewHolder.remain_textView = (TextView) view.findViewById(R.id.remain_textView);
            viewHolder.to_time = (TextView) view.findViewById(R.id.to_time);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        MyCardVO myCardVO = myCardList.get(position);
        // Set to GONE on every bind, so a recycled row never shows the check image or keeps its
        // space.
        viewHolder.check_imageView.setVisibility(View.GONE);
        viewHolder.vipcard_name_textView.setText(myCardVO.getVipcard_name());
        // Appending an empty string turns getRemain into text whatever type it returns. A null
        // object would display as the text null.
        viewHolder.remain_textView.setText(myCardVO.getRemain() + "");
        // Shown exactly as stored. MyTicketAdapter, by contrast, trims its dates at T.
        viewHolder.to_time.setText(myCardVO.getTo_time());
        return view;
    }

    public static class ViewHolder {
        ImageView check_imageView;
        TextView vipcard_name_textView;
        TextView remain_textView;
        TextView to_time;
    }
}
