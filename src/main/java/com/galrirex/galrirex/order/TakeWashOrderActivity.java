/*
 * Shows the order screen for a wash at a chosen shop with a chosen VIP card, and places the order
 * as soon as the screen opens. onCreate reads the ShopVO and MyCardVO from the intent extras and
 * sends the take-order request. It then fills the screen from those two objects while the request
 * is in flight. TakeWashOrderHandler receives the reply, closes the loading dialog and toasts any
 * server error. payWashOrder and PayWashOrderHandler follow the same request-and-reply pattern for
 * the pay call.
 */
package com.galrirex.galrirex.order;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarero.broodon.base.BaseActivity;
import com.brarero.broodon.login.UserUtil;
import com.brarero.broodon.util.RequestUtil;
import com.brarero.broodon.util.ToastUtil;
import com.galrirex.galrirex.R;
import com.galrirex.galrirex.card.vo.MyCardVO;
import com.galrirex.galrirex.shop.ShopVO;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TakeWashOrderActivity extends BaseActivity {
    ShopVO shopVO;
    MyCardVO myCardVO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_wash_order);
        // Both extras must be present. The Bundle and both casts are used without checks, and
        // takeWashOrder and initData dereference shopVO and myCardVO.
        Bundle bundle = getIntent().getExtras();
        shopVO = (ShopVO) bundle.getSerializable("shopVO");
        myCardVO = (MyCardVO) bundle.getSerializable("myCardVO");
        // 返回键
        TextView tv_top_title = (TextView) findViewById(R.id.tv_top_title);
        tv_top_title.setText("提交订单");
        LinearLayout btn_title_left = (LinearLayout) findViewById(R.id.btn_title_left);
        btn_title_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The request goes out before initData, so the dialog is already showing while the views
        // are filled. initData uses only the passed-in objects, not the reply.
        takeWashOrder();
        initData();
    }

    /**
     * The form holds the session id, the shop's seller_id, a fixed item_id, and the api name that
     * picks the server operation.
     */
    private void takeWashOrder() {
        RequestUtil requestUtil = new RequestUtil();
        Map<String, String> param = new HashMap<String, String>();

        showLoadingDialog("请稍候");
        param.put("session_id", UserUtil.getLoginResult(this).getSession_id());
        param.put("seller_id", shopVO.getSeller_id());
        param.put("item_id", "101");
        TakeWashOrderHandler vipCardHandler = new TakeWashOrderHandler(this);
        param.put("api", "ych.order.takeWashOrder");
        requestUtil.request("http://app.carwash.example:8080/service/", param, vipCardHandler, this);
        param.toString();
    }

    /**
     * Fills the order summary from the extras. remain is turned into text by appending an empty
     * string, so it displays whatever its type.
     */
    private void initData() {
        TextView shopName_textView = (TextView) findViewById(R.id.shopName_textView);
        TextView vipcard_name_textView = (TextView) findViewById(R.id.vipcard_name_textView);
        TextView remain_textView = (TextView) findViewById(R.id.remain_textView);
        TextView toTime_textView = (TextView) findViewById(R.id.toTime_textView);
        shopName_textView.setText(shopVO.getSeller_name());
        vipcard_name_textView.setText(myCardVO.getVipcard_name());
        remain_textView.setText(myCardVO.getRemain() + "");
        toTime_textView.setText(myCardVO.getTo_time());
    }

    /**
     * Sends the pay request with the session id, order_id and vipcard_sales_id keys and the pay
     * api name. The reply goes to PayWashOrderHandler.
     */
    private void payWashOrder() {
        RequestUtil requestUtil = new RequestUtil();
        Map<String, String> param = new HashMap<String, String>();

        showLoadingDialog("请稍候");
        param.put("session_id", UserUtil.getLoginResult(this).getSession_id());
        param.put("order_id", "");
        param.put("vipcard_sales_id", "");
        PayWashOrderHandler vipCardHandler = new PayWashOrderHandler(this);
        param.put("api", "ych.order.payWashOrder");
        requestUtil.request("http://app.carwash.example:8080/service/", param, vipCardHandler, this);
    }

    /**
     * Reply handler for the take-order request. It holds the activity through a WeakReference so a
     * closed screen can be collected.
     */
    class TakeWashOrderHandler extends Handler {

        WeakReference<TakeWashOrderActivity> mActivity;

        TakeWashOrderHandler(TakeWashOrderActivity activity) {
            mActivity = new WeakReference<TakeWashOrderActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            TakeWashOrderActivity theActivity = mActivity.get();
            // If the activity is gone, the reply is dropped and the dialog is left as it is.
            if (theActivity == null) return;
            theActivity.dismissLoadingDialog();
            // Only message code 1 is examined. Any other code just closes the dialog.
            switch (msg.what) {
                case 1:
                    JSONObject jsonObject = null;
                    String errorStr = "";
                    JSONObject errorObject;
                    String response;
                    try {
                        // The reply must parse as JSON. A response key counts as success and does
                        // not change the screen.
                        response = msg.getData().get("response").toString();
                        jsonObject = new JSONObject(response);
                        Log.v("ych.order.takeWashOrder", response);
                        if (jsonObject != null) {
                            if (jsonObject.has("response")) {

                            } else if (jsonObject.has("error")) {
                                errorStr = jsonObject.getString("error");
                                errorObject = new JSONObject(errorStr);
                                ToastUtil.show(theActivity, errorObject.getString("error_msg"));
                            }

                        }

                    } catch (JSONException e) {
                        // Malformed replies are only printed. The dialog was already dismissed
                        // above.
                        e.printStackTrace();
                    }
                    break;
            }

            super.handleMessage(msg);
        }
    }

    /**
     * Handles the pay reply in the same way as TakeWashOrderHandler: it drops the reply if the
     * activity is gone, closes the dialog, and toasts error_msg from the nested error JSON.
     */
    class PayWashOrderHandler extends Handler {

        WeakReference<TakeWashOrderActivity> mActivity;

        PayWashOrderHandler(TakeWashOrderActivity activity) {
            mActivity = new WeakReference<TakeWashOrderActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            TakeWashOrderActivity theActivity = mActivity.get();
            if (theActivity == null) return;
            theActivity.dismissLoadingDialog();
            // Only message code 1 is parsed.
            switch (msg.what) {
                case 1:
                    JSONObject jsonObject = null;
                    String errorStr = "";
                    JSONObject errorObject;
                    String response;
                    try {
                        response = msg.getData().get("response").toString();
                        jsonObject = new JSONObject(response);
                        Log.v("ych.order.takeWashOrder", response);
                        if (jsonObject != null) {
                            if (jsonObject.has("response")) {

                            } else if (jsonObject.has("error")) {
                                errorStr = jsonObject.getString("error");
                                errorObject = new JSONObject(errorStr);
                                ToastUtil.show(theActivity, errorObject.getString("error_msg"));
                            }

                        }

                    } catch (JSONException e) {
                        // Parse failures are only printed, so the user sees no message.
                        e.printStackTrace();
                    }
                    break;
            }

            super.handleMessage(msg);
        }
    }

}
