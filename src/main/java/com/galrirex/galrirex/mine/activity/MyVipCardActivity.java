/*
 * Shows the logged-in user's VIP cards in a list. onCreate sets up the title bar and at once sends
 * one paged query through RequestUtil, with a loading dialog shown first. The reply arrives on
 * MyCardHandler, which closes the dialog and parses the cards into myCardList. initCardData then
 * reads myCardList to build a MyVipCardAdapter, so it has to run after a successful parse. A reply
 * without a response field is shown to the user as a toast of its error message instead.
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
import com.brarero.broodon.util.ToastUtil;
import com.galrirex.galrirex.R;
import com.galrirex.galrirex.card.vo.MyCardVO;
import com.galrirex.galrirex.mine.adapter.MyVipCardAdapter;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyVipCardActivity extends BaseActivity {
    ListView listView;
    /**
     * Written by MyCardHandler from the server's list. It is null until a successful reply is
     * parsed, and a reply carrying an error leaves it unchanged.
     */
    List<MyCardVO> myCardList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_vip_card);
        listView = (ListView) findViewById(R.id.listView);

        // 返回键
        TextView tv_top_title = (TextView) findViewById(R.id.tv_top_title);
        tv_top_title.setText("我的VIP卡");
        LinearLayout btn_title_left = (LinearLayout) findViewById(R.id.btn_title_left);
        btn_title_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Loading starts as soon as the layout is set, so the list stays empty until the handler
        // has processed the reply.
        queryTicket();
    }

    /**
     * Builds the request form from the saved login's session id, a page at offset 0 of at most 10
     * cards, and the api name that picks the server operation. Only this first page is requested.
     */
    private void queryTicket() {
        RequestUtil requestUtil = new RequestUtil();
        Map<String, String> param = new HashMap<String, String>();

        showLoadingDialog("请稍候");
        param.put("session_id", UserUtil.getLoginResult(this).getSession_id());
        param.put("offset", "0");
        param.put("limit", "10");
        MyCardHandler myTicketHandler = new MyCardHandler(this);
        // Logged before the api key is added, so the log shows only session_id, offset and limit.
        Log.v("ych.vip.queryVip", param.toString());
        param.put("api", "ych.vip.queryVip");
        requestUtil.request("http://app.carwash.example:8080/service/", param, myTicketHandler, this);
    }

    /**
     * Builds a fresh adapter on each call. The adapter keeps the list reference and calls size()
     * on it, so myCardList must be non-null here.
     */
    private void initCardData() {
        MyVipCardAdapter cardAdapter = new MyVipCardAdapter(myCardList, this);
        listView.setAdapter(cardAdapter);
    }

    /**
     * The reply handler given to RequestUtil. It holds the activity only through a WeakReference,
     * so a closed activity can be collected and its late reply dropped.
     */
    class MyCardHandler extends Handler {

        WeakReference<MyVipCardActivity> mActivity;

        MyCardHandler(MyVipCardActivity activity) {
            mActivity = new WeakReference<MyVipCardActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            MyVipCardActivity theActivity = mActivity.get();
            // If the activity is gone, the reply is ignored and the loading dialog is not touched.
            if (theActivity == null) return;
            theActivity.dismissLoadingDialog();
            switch (msg.what) {
                // Only message code 1 is parsed. Any other code just closes the dialog.
                case 1:
                    JSONObject jsonObject = null;
                    String errorStr = "";
                    JSONObject errorObject;
                    String response;
                    String responseStr;
                    try {
                        // The reply nests JSON inside strings. For example,
                        // {"response":"{\"list\":[...]}"} is parsed once, then its response string
                        // is parsed again, and the list string is given to Gson as List<MyCardVO>.
                        response = msg.getData().get("response").toString();
                        Log.v("ych.vip.queryVip", response);
                        jsonObject = new JSONObject(response);
                        if (jsonObject != null) {
                            if (jsonObject.has("response")) {
                                responseStr = jsonObject.getString("response");
                                JSONObject listJsonObject = new JSONObject(responseStr);
                                Gson gson = new Gson();
                                String listStr = listJsonObject.getString("list");
                                theActivity.myCardList = gson.fromJson(listStr, new TypeToken<List<MyCardVO>>() {
                                }.getType());
                            } else {
                                // Without a response field, the reply is read as an error JSON
                                // string and its error_msg is toasted. If the error key is also
                                // missing, a JSONException is thrown and only printed.
                                errorStr = jsonObject.getString("error");
                                errorObject = new JSONObject(errorStr);
                                ToastUtil.show(theActivity, errorObject.getString("error_msg"));
                            }
                            // A null or empty list leaves the ListView without a new adapter.
                            if (theActivity.myCardList != null && theActivity.myCardList.size() > 0) {
                                initCardData();
                            }

                        }

                    } catch (JSONException e) {
                        // Parse failures are only printed. The user sees no message, and the
                        // dialog has already been closed.
                        e.printStackTrace();
                    }
                    break;
            }

            super.handleMessage(msg);
        }
    }

}
