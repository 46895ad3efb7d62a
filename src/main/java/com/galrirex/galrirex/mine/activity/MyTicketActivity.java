/*
 * Lists the user's coupons. onCreate sets the title and back button and calls queryTicket, which
 * shows a loading dialog and requests the queryTicket API with offset 0 and limit 100.
 * MyTicketHandler closes the dialog on the main thread and unwraps the nested "response" JSON. It
 * then turns its "list" into MyTicketVO objects with Gson and hands them to MyTicketAdapter
 * through initMyTicket.
 */
package com.galrirex.galrirex.mine.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brarero.broodon.base.BaseActivity;
import com.brarero.broodon.login.UserUtil;
import com.brarero.broodon.util.RequestUtil;
import com.galrirex.galrirex.R;
import com.galrirex.galrirex.mine.adapter.MyTicketAdapter;
import com.galrirex.galrirex.mine.vo.MyTicketVO;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyTicketActivity extends BaseActivity {
    /**
     * Set only by MyTicketHandler from the server reply.
     */
    List<MyTicketVO> myTicketList;
    ListView listView;

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_ticket);
        listView=(ListView)findViewById(R.id.listView);
        TextView title_textView = (TextView) findViewById(R.id.tv_top_title);
        title_textView.setText("我的优惠券");
        LinearLayout btn_title_left = (LinearLayout) findViewById(R.id.btn_title_left);
        btn_title_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        queryTicket();
    }

    private void queryTicket() {
        RequestUtil requestUtil = new RequestUtil();
        Map<String, String> params = new HashMap<String, String>();
        showLoadingDialog("请稍候");
        params.put("user_id", UserUtil.getLoginResult(this).getUser_id());
        params.put("offset", "0");
        params.put("limit", "100");
        MyTicketHandler carInfoHandler = new MyTicketHandler(this);
        params.put("api", "ych.my.queryTicket");
        requestUtil.request("http://service.example:8080/service/", params, carInfoHandler, this);
    }

    private void initMyTicket() {
        // Always builds a new adapter, so each query result replaces the previous list.
        listView.setAdapter(new MyTicketAdapter(myTicketList,this));
    }

    /**
     * Weakly holds the activity; a reply that arrives after it is collected is dropped.
     */
    class MyTicketHandler extends Handler {

        WeakReference<MyTicketActivity> mActivity;

        MyTicketHandler(MyTicketActivity activity) {
            mActivity = new WeakReference<MyTicketActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            MyTicketActivity theActivity = mActivity.get();
            if (theActivity == null) return;
            theActivity.dismissLoadingDialog();
            // Only what == 1 is parsed; other codes only close the dialog.
            switch (msg.what) {
                case 1:
                    JSONObject jsonObject;
                    try {
                        String response = msg.getData().get("response").toString();
                        Log.v("ych.my.queryTicket",response);
                        jsonObject = new JSONObject(response);
                        if (jsonObject.has("response")) {
                            String responseStr = jsonObject.getString("response");
                            JSONObject jsonObject1 = new JSONObject(responseStr);
                            // A missing "list" throws JSONException, which is printed and leaves
                            // the list unset.
                            String listStr = jsonObject1.getString("list");

                            Gson gson = new Gson();
                            // Unlike CarInfoActivity, there is no check for an empty array, so an
                            // empty list still reaches the adapter.
                            theActivity.myTicketList = gson.fromJson(listStr, new TypeToken<List<MyTicketVO>>() {
                            }.getType());
                            initMyTicket();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    }


}
