/*
 * Shows the user's tickets as a list and lets them grab one by tapping it. onCreateView sets up
 * the title bar and list, then calls queryTicket, which posts a paged request. YmdHandler parses
 * the reply into ticketList and calls initTicketData, which binds the list and its click listener.
 * A tap calls grabTicket, whose GrabHandler shows the server's message as a toast. Both handlers
 * hold the fragment only weakly and drop replies once it is gone or detached.
 */
package com.galrirex.galrirex.faxian;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brarero.broodon.base.BaseFragment;
import com.brarero.broodon.login.LoginActivity;
import com.brarero.broodon.login.UserUtil;
import com.brarero.broodon.util.GlobalImageOptionSet;
import com.brarero.broodon.util.RequestUtil;
import com.brarero.broodon.util.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.galrirex.galrirex.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FaXianFragment extends BaseFragment {

    View view;
    ListView listView;
    private DisplayImageOptions opt;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_faxian, container,false);

        LinearLayout btn_title_left = (LinearLayout) view.findViewById(R.id.btn_title_left);
        // The fragment has no back action, so the left title button is hidden. INVISIBLE keeps its
        // space, so the title position does not shift.
        btn_title_left.setVisibility(View.INVISIBLE);
        TextView tv_top_title = (TextView) view.findViewById(R.id.tv_top_title);
        tv_top_title.setText("发现");

        listView=(ListView) view.findViewById(R.id.listView);

        opt = GlobalImageOptionSet.getDefaultIcon();

        queryTicket();

        return view;
    }

    /**
     * With no stored login result, opens LoginActivity and returns without sending any request or
     * showing the loading dialog. Otherwise asks for the first page (offset 0, limit 10), and the
     * reply goes to a YmdHandler on this fragment.
     */
    private void queryTicket() {
        if (UserUtil.getLoginResult(getActivity()) == null) {
            Intent intent = new Intent(getActivity(),LoginActivity.class);
            startActivity(intent);
            return;
        }
        RequestUtil requestUtil = new RequestUtil();
        Map<String, String> params = new HashMap<String, String>();
        // Shown before the request; every handler path that still has a live, attached fragment
        // dismisses it again.
        showLoadingDialog("请稍候");
        params.put("session_id", UserUtil.getLoginResult(getActivity()).getSession_id());
        params.put("offset", "0");
        params.put("limit", "10");
        YmdHandler ymdHandler = new YmdHandler(this);
        params.put("api", "ych.ticket.queryTicket");
        requestUtil.request("http://api.example:8080/service/",params, ymdHandler,getActivity());
    }

    /**
     * Inner handler that receives the query reply; the weak reference lets the fragment be
     * collected while a request is still outstanding.
     */
    class YmdHandler extends Handler {

        WeakReference<FaXianFragment> mActivity;
        YmdHandler(FaXianFragment activity) {
            mActivity = new WeakReference<FaXianFragment>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            FaXianFragment theActivity = mActivity.get();
            // A reply that arrives after the fragment is collected or detached from its activity
            // is ignored, so no view of a dead screen is touched.
            if (theActivity == null || theActivity.getActivity() == null) return;
            theActivity.dismissLoadingDialog();
            switch (msg.what) {
                // A what value of 1 is treated as success. The body is read from the "response"
                // key of the message data.
                case 1:
                    try {
                        String response =
                                msg.getData().get("response").toString();
                        Log.v("ych.ticket.queryTicket", response);
                        JSONObject jsonObject = new JSONObject(response);
                        // The outer object's "response" field is itself a JSON string; it is
                        // parsed again, and its "list" field holds the ticket array. With no
                        // "response" field, the list is left as it was.
                        if (jsonObject.has("response")) {
                            String responseStr =
                                    jsonObject.getString("response");
                            JSONObject jsonObject1 = new JSONObject(responseStr);
                            Gson gson = new Gson();
                            String listStr = jsonObject1.getString("list");
                            // Gson needs the TypeToken to keep the List<TicketVO> element type,
                            // which generic erasure would otherwise lose.
                            theActivity.ticketList =
                                    gson.fromJson(listStr, new TypeToken<List<TicketVO>>() {
                                    }
                                            .getType());
                            initTicketData();
                        }
                    }catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
            if (theActivity.ptrFrame != null) {
                theActivity.ptrFrame.refreshComplete();
            }
            super.handleMessage(msg);
        }
    }

    List<TicketVO> ticketList;

    /**
     * The adapter and the click listener share the same ticketList, so a clicked position indexes
     * the same item the row shows.
     */
    private void initTicketData() {
        listView.setAdapter(new TicketAdapter(ticketList, getActivity()));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long l) {
                TicketVO ticketVO = ticketList.get(position);
                grabTicket(ticketVO);
            }
        });
    }

    /**
     * Takes the session from the login result, which is present whenever the list was filled,
     * because queryTicket checks login before requesting. Sends the ticket id under the grab API
     * name.
     */
    private void grabTicket(TicketVO ticketVO) {
        RequestUtil requestUtil = new RequestUtil();
        Map<String, String> params = new HashMap<String, String>();
        showLoadingDialog("请稍候");
        params.put("session_id", UserUtil.getLoginResult(getActivity()).getSession_id());
        params.put("ticket_id",ticketVO.getTicket_id());
        GrabHandler ymdHandler = new GrabHandler(this);
        params.put("api", "ych.ticket.grabTicket");
        requestUtil.request("http://api.example:8080/service/",params, ymdHandler,getActivity());
    }

    class GrabHandler extends Handler {

        WeakReference<FaXianFragment> mActivity;
        GrabHandler(FaXianFragment activity) {
            mActivity = new WeakReference<FaXianFragment>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            FaXianFragment theActivity = mActivity.get();
            if (theActivity == null || theActivity.getActivity() == null) return;
            theActivity.dismissLoadingDialog();
            switch (msg.what) {
                case 1:
                    try {
                        String response =
                                msg.getData().get("response").toString();
                        Log.v("ych.ticket.grabTicket", response);
                        JSONObject jsonObject = new JSONObject(response);
                        // On success, the nested response's "msg" is toasted. Otherwise the reply
                        // is expected to carry an "error" object, and its "error_msg" is shown.
                        if (jsonObject.has("response")) {
                            String responseStr =
                                    jsonObject.getString("response");
                            JSONObject jsonObject1 = new JSONObject(responseStr);
                            ToastUtil.show(getActivity(),jsonObject1.getString("msg"));
                        } else {
                            JSONObject jsonObject1 = new JSONObject(
                                    jsonObject.getString("error"));
                            ToastUtil.show(getActivity(),jsonObject1.getString("error_msg"));
                        }
                    }catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
            if (theActivity.ptrFrame != null) {
                theActivity.ptrFrame.refreshComplete();
            }
            super.handleMessage(msg);
        }
    }
}
