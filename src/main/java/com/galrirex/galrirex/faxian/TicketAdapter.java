/*
 * Adapter that turns a list of tickets into rows showing name, amount, count and end date. Rows
 * are recycled through a ViewHolder kept in each view's tag, so the four field lookups happen only
 * when a row is first inflated. Positions index the given list directly and double as item ids.
 */
package com.galrirex.galrirex.faxian;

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

import java.util.List;

public class TicketAdapter extends BaseAdapter {

    List<TicketVO> ticketList;
    Context context;
    private DisplayImageOptions opt;

    /**
     * Keeps the given list itself, so getCount and getView read whatever that list holds at the
     * time of the call.
     */
    public TicketAdapter(List<TicketVO> ticketList, Context context) {
        this.ticketList = ticketList;
        this.context = context;
        opt= GlobalImageOptionSet.getDefaultUserIcon();
    }

    @Override
    public int getCount() {
        return ticketList.size();
    }

    @Override
    public Object getItem(int i) {
        return ticketList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position itself serves as the id, so ids are stable only while the list order stays
        // the same.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        LayoutInflater inflater  = LayoutInflater.from(context);

        ViewHolder holder = null;
        // A new row is inflated only when the list has none to recycle; otherwise the cached
        // holder avoids repeated findViewById calls.
        if (convertView == null) {
            convertView=inflater.inflate(R.layout.faxian_ticket_layout, null);
            holder = new ViewHolder();
            holder.ticketName_textView =(TextView) convertView.findViewById(R.id.ticketName_textView);
            holder.amount_textView =(TextView) convertView.findViewById(R.id.amount_textView);
            holder.counts_textView =(TextView) convertView.findViewById(R.id.counts_textView);
            holder.toDate_textView =(TextView) convertView.findViewById(R.id.toDate_textView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        TicketVO ticketVO = ticketList.get(position);
        holder.ticketName_textView.setText(ticketVO.getTicket_name());
        // Every field gets text on both branches, so a recycled row never keeps the previous
        // ticket's values. The empty string prefix turns the value into text for setText.
        if (!CommonUtil.isEmpty(ticketVO.getAmount())) {
            holder.amount_textView.setText(""+ticketVO.getAmount());
        } else {
            holder.amount_textView.setText("");
        }
        if (!CommonUtil.isEmpty(ticketVO.getCounts())) {
            holder.counts_textView.setText(""+ticketVO.getCounts());
        } else {
            holder.counts_textView.setText("");
        }
        if (!CommonUtil.isEmpty(ticketVO.getTo_date())) {
            // Keeps only the part before the first 'T'; for example, "abcTdef" shows as "abc". A
            // value without 'T' is shown whole.
            if (ticketVO.getTo_date().contains("T")) {
                holder.toDate_textView.setText(ticketVO.getTo_date().substring(0,ticketVO.getTo_date().indexOf('T')));
            } else {
                holder.toDate_textView.setText(ticketVO.getTo_date());
            }
        } else {
            holder.toDate_textView.setText("");
        }

        return convertView;
    }

    /**
     * Cache of one row's four text views, stored as that row's tag.
     */
    public static class ViewHolder {
        TextView ticketName_textView;
        TextView amount_textView;
        TextView counts_textView;
        TextView toDate_textView;
    }
}
