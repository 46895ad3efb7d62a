/*
 * Shows a list of OrderVO records as rows built from my_order_layout for a ListView. getView
 * inflates a row only when it is given no recycled view. It keeps that row's TextViews in a
 * ViewHolder stored as the view's tag, then fills the row from the order at that position. Because
 * rows are reused, each bind sets the price and status views again so no earlier order's values
 * remain. Rows with status S show a buy action that passes the order to the Handler given to the
 * constructor. addItem appends to the same list the adapter reads from.
 */
package com.galrirex.galrirex.order.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brarero.broodon.util.GlobalImageOptionSet;
import com.brarero.util.CommonUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.galrirex.galrirex.R;
import com.galrirex.galrirex.order.OrderVO;

import java.util.List;

public class OrderAdapter extends BaseAdapter {
   private DisplayImageOptions opt;
   /**
    * The caller's list is stored, not copied, so changes made by the caller or by addItem show up
    * in getCount and getView.
    */
   List<OrderVO> orderList;
   Context context;
   /**
    * Receives the buy messages built in the click listener in getView.
    */
   Handler handler; 
   public OrderAdapter(List<OrderVO> orderList, Context context,Handler handler) {
      this.orderList = orderList;
      this.context = context;
      opt = GlobalImageOptionSet.getDefaultUserIcon();
      this.handler = handler;
   }

   @Override
   public int getCount() {
      return orderList.size();
   }

   @Override
   public Object getItem(int position) {
      // Returns a newly inflated and bound row view for the position, not the OrderVO, because
      // getView is called here with no view to reuse.
      return getView(position, null, null);
   }

   @Override
   public long getItemId(int position) {
      // The position is the ID, so an ID stays tied to an order only while the list order doesn't
      // change.
      return position;
   }

   @Override
   public View getView(int position, View convertView, ViewGroup parent) {

      ViewHolder holder = null;
      LayoutInflater inflater = LayoutInflater.from(context);
      // A null convertView means no recycled row is available, so the views are looked up once
      // here and kept in the tag for later binds of this row.
      if (convertView == null) {

         convertView = inflater.inflate(R.layout.my_order_layout, null);
         holder = new ViewHolder();
         holder.biz_type_textView = (TextView) convertView.findViewById(R.id.biz_type_textView);
         holder.order_code_textView = (TextView) convertView.findViewById(R.id.order_code_textView);
         holder.seller_name_textView=(TextView) convertView.findViewById(R.id.seller_name_textView);
         holder.create_time_textView=(TextView) convertView.findViewById(R.id.create_time_textView);
         holder.buy_textView=(TextView) convertView.findViewById(R.id.buy_textView);
         holder.status_textView = (TextView) convertView.findViewById(R.id.status_textView);
         holder.price_textView = (TextView) convertView.findViewById(R.id.price_textView);
         holder.price_yuan_textView = (TextView) convertView.findViewById(R.id.price_yuan_textView);

         convertView.setTag(holder);

      }else {

         holder = (ViewHolder) convertView.getTag();

      }
      
      // The ListView only asks for positions below getCount, so this index is within orderList.
      final OrderVO orderVO = orderList.get(position);
      
      holder.biz_type_textView.setText(orderVO.getOrder_name());
      holder.order_code_textView.setText(orderVO.getOrder_code());
      holder.seller_name_textView.setText(orderVO.getSeller_name());
      // Turns an ISO-style timestamp with a T between date and time into a space-separated one. A
      // null create time throws here.
      holder.create_time_textView.setText(orderVO.getCreate_time().replace("T", " "));
      // An empty price clears both the amount and its unit label, so a recycled row never keeps
      // the previous order's price.
      if(!CommonUtil.isEmpty(orderVO.getReal_price())){
    	  holder.price_textView.setText(orderVO.getReal_price());
    	  holder.price_yuan_textView.setText("元");
      }else{
    	  holder.price_textView.setText("");
    	  holder.price_yuan_textView.setText("");
      }
      // Biz type W hides the price pair. Any other type shows it again, which undoes a hide left
      // over on a recycled row.
      if("W".equals(orderVO.getBiz_type())){
    	  holder.price_textView.setVisibility(View.GONE);
    	  holder.price_yuan_textView.setVisibility(View.GONE);
      }else{
    	  holder.price_textView.setVisibility(View.VISIBLE);
    	  holder.price_yuan_textView.setVisibility(View.VISIBLE);
      }
      // Both status views start hidden on each bind. Only the matching branch below shows one, so
      // any status other than P, S or F shows neither.
      holder.status_textView.setVisibility(View.GONE);
      holder.buy_textView.setVisibility(View.GONE);
      
      if("P".equals(orderVO.getStatus())){
    	  holder.status_textView.setVisibility(View.VISIBLE);
    	  holder.status_textView.setText("已支付");
      }
      else if("S".equals(orderVO.getStatus())){
    	  holder.buy_textView.setVisibility(View.VISIBLE);
    	  // The listener captures this row's final orderVO and is set again each time a status S
    	  // order is bound, so the button acts for the order now shown.
    	  holder.buy_textView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// handleMessage is called directly rather than posted, so the handler runs at once
				// on the click's thread. It gets what = 1 and a bundle with the order and seller
				// ids as strings plus the OrderVO itself.
				Message message = new Message();
            	message.what = 1;
            	Bundle bundle = new Bundle();
            	bundle.putString("order_id", orderVO.getOrder_id()+"");
            	bundle.putString("seller_id", ""+orderVO.getSeller_id());
            	bundle.putSerializable("orderVO",orderVO );
            	message.setData(bundle);
            	OrderAdapter.this.handler.handleMessage(message);
			}});
      }else if("F".equals(orderVO.getStatus())){
    	  holder.status_textView.setVisibility(View.VISIBLE);
    	  holder.status_textView.setText("已完成");
      }
      
      return convertView;

   }

   /**
    * Holds one row's views so a recycled row is bound without repeated findViewById calls. One
    * instance is stored in each row's tag.
    */
   public static class ViewHolder {

      TextView biz_type_textView;
      TextView order_code_textView;
      TextView seller_name_textView;
      TextView create_time_textView;
      TextView buy_textView;
      TextView status_textView;
      TextView price_textView;
      TextView price_yuan_textView;

   }
   
   /**
    * Appends to the backing list but doesn't notify the ListView, so new rows appear only after
    * notifyDataSetChanged.
    */
   public void addItem(List<OrderVO> dataList) {
      orderList.addAll(dataList);
   }


}
