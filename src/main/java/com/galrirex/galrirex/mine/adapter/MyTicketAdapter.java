/*
 * Turns a list of MyTicketVO into ListView rows. Each new row inflates my_ticket_layout once and
 * keeps its text views in a ViewHolder stored as the view tag. getView fills in the ticket name,
 * amount and expiry date. It blanks the amount and date when they are empty, so a recycled row
 * does not keep the previous ticket's values.
 */
package com.galrirex.galrirex.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brarero.broodon.util.GlobalImageOptionSet;
import com.brarero.util.CommonUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.galrirex.galrirex.R;
import com.galrirex.galrirex.mine.vo.MyTicketVO;

import java.util.List;

public class MyTicketAdapter extends BaseAdapter {
    List<MyTicketVO> ticketList;
    Context context;
    private DisplayImageOptions opt;

    public MyTicketAdapter(List<MyTicketVO> ticketList, Context context) {
        this.ticketList = ticketList;
        this.context = context;
        this.opt = GlobalImageOptionSet.getDefaultUserIcon();
    }

    @Override
    public int getCount() {
        // Assumes a non-null list. The row count follows the list's current size.
        return ticketList.size();
    }

    @Override
    public Object getItem(int position) {
        return getView(position, null, null);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        ViewHolder viewHolder;
        // A null view means there is no row to recycle. Otherwise the holder in the tag is reused,
        // which skips the findViewById lookups.
        if (view == null) {
            // Inflated with a null parent, so the root layout_* attributes of the row XML are not
            // applied.
            view = inflater.inflate(R.layout.my_ticket_layout, null);

            viewHolder = new ViewHolder();
            viewHolder.ticketName_textView = (TextView) view.findViewById(R.id.ticketName_textView);
            viewHolder.amount_textView = (TextView) view.findViewById(R.id.amount_textView);
            viewHolder.counts_textView = (TextView) view.findViewById(R.id.counts_textView);
            viewHolder.toDate_textView = (TextView) view.findViewById(R.id.toDate_textView);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        MyTicketVO ticketVO = ticketList.get(position);
        viewHolder.ticketName_textView.setText(ticketVO.getTicket_name());
        // Checked through CommonUtil.isEmpty. Appending an empty string only turns the stored
        // value into text.
        if (!CommonUtil.isEmpty(ticketVO.getAmount())) {
            viewHolder.amount_textView.setText(ticketVO.getAmount() + "");
        } else {
            viewHolder.amount_textView.setText("");
        }
        if (!CommonUtil.isEmpty(ticketVO.getTo_date())) {
            // Values with a time part are cut at the first T. For example, YYYY-MM-DDThh:mm:ss is
            // shown as YYYY-MM-DD, and a value without T is shown whole.
            if (ticketVO.getTo_date().contains("T")) {
                viewHolder.toDate_textView.setText(ticketVO.getTo_date().substring(0, ticketVO.getTo_date().indexOf('T')));
            } else {
                viewHolder.toDate_textView.setText(ticketVO.getTo_date());
            }
        } else {
            viewHolder.toDate_textView.setText("");
        }
        return view;
    }

    /**
     * Stored as the row view's tag so getView can refill a recycled row without searching its
     * views again.
     */
    public static class ViewHolder {
        TextView ticketName_textView;
        TextView amount_textView;
        TextView counts_textView;
        TextView toDate_textView;
    }
}
