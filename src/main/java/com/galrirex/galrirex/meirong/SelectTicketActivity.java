/*
 * Lists the discount tickets that apply to one order and returns the one the user taps to the
 * activity that started it. onCreate takes the order id from the intent and calls queryTicket,
 * which sends one request while the loading dialog shows. GetTicketForOrderHanlder parses the
 * reply into myTicketList and calls initMyTicket, which binds the list and sets the tap listener.
 * The choice goes back through setResult, so the caller has to start this activity for a result.
 */
package com.galrirex.galrirex.meirong;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brarero.broodon.base.BaseActivity;
import com.brarero.broodon.login.UserUtil;
import com.brarero.broodon.util.RequestUtil;
import com.brarero.broodon.util.ToastUtil;
import com.galrirex.galrirex.R;
import com.galrirex.galrirex.mine.adapter.MyTicketAdapter;
import com.galrirex.galrirex.mine.vo.MyTicketVO;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectTicketActivity extends BaseActivity {
    ListView listView;
    List<MyTicketVO> myTicketList;
    String order_id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_ticket);
        order_id =  getIntent().getStringExtra("order_id");
        listView = (ListView) findViewById(R.id.listView);
        TextView tv_top_title = (TextView) this.findViewById(R.id.tv_top_title);
        tv_top_title.setText("我的优惠券");
        LinearLayout btn_title_left = (LinearLayout) findViewById(R.id.btn_title_left);
        btn_title_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        queryTicket();
    }
    private void queryTicket(){
        RequestUtil requestUtil = new RequestUtil();
        Map<String, String> params = new HashMap<String, String>();
        showLoadingDialog("请稍候");
        // A stored login result is required here; this method does not check for one before
        // reading its session id.
        params.put("session_id", UserUtil.getLoginResult(this).getSession_id());
        params.put("order_id", order_id);
        // Only the first page is requested, with offset 0 and limit 10; nothing in this class asks
        // for later pages.
        params.put("offset", "0");
        params.put("limit", "10");
        Log.v("ych.ticket.getTicketForOrder:params", params.keySet().toString());
        GetTicketForOrderHanlder takeWashOrderHandler = new GetTicketForOrderHanlder(this);
        params.put("api", "ych.ticket.getTicketForOrder");
        requestUtil.request("http://app.carservice.example:8080/service/", params, takeWashOrderHandler, this);
    }
    /**
     * The reply's "response" value is itself a JSON string whose "list" field Gson turns into
     * MyTicketVO objects. An "error" reply toasts its nested "error_msg". Only message code 1 is
     * parsed, and the dialog is dismissed for any code.
     */
    class GetTicketForOrderHanlder extends Handler {
        WeakReference<SelectTicketActivity> mActivity;
        GetTicketForOrderHanlder(SelectTicketActivity activity) {
            mActivity = new WeakReference<SelectTicketActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SelectTicketActivity theActivity = mActivity.get();
            if (theActivity == null) return;
            theActivity.dismissLoadingDialog();
            switch (msg.what) {
                case 1:
                    try {
                        String response = msg.getData().get("response").toString();
                        JSONObject jsonObject = new JSONObject(response);
                        Log.v("ych.ticket.getTicketForOrder", response);
                        if (jsonObject.has("response")) {
                            String responseStr  = jsonObject.getString("response");
                            String listStr = new JSONObject(responseStr).getString("list");
                            Gson gson = new Gson();
                            myTicketList = gson.fromJson(listStr, new TypeToken<List<MyTicketVO>>() {
                            }.getType());
                            initMyTicket();
                        } else if (jsonObject.has("error")) {
                            String error = jsonObject.getString("error");
                            ToastUtil.show(theActivity, new JSONObject(error).getString("error_msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }
    /**
     * Runs only after a successful parse, so myTicketList is set before the adapter or the
     * listener reads it. The tapped position indexes that same list, and the ticket goes back
     * under "myTicketVO" with RESULT_OK.
     */
    private void initMyTicket(){
        listView.setAdapter(new MyTicketAdapter(myTicketList, this));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("myTicketVO", myTicketList.get(position));
                intent.putExtras(bundle);
                //设置返回数据
                SelectTicketActivity.this.setResult(RESULT_OK, intent);
                SelectTicketActivity.this.finish();
            }
        });
    }
}
