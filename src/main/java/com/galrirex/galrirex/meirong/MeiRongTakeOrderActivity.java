/*
 * Shows an order-confirmation screen for a shop item passed in through the intent extras, submits
 * the order to the remote service, and moves to the payment screen with the returned order id.
 * onCreate reads three serialized objects into fields and fills the labels. takeWashOrderClick, a
 * View-click callback, builds one request map (optionally with four validated car fields) and
 * hands it to RequestUtil with a TakeWashOrderHandler. That handler parses the reply and calls
 * toPay, which forwards the same three objects plus the order id. Login is checked only at submit
 * time.
 */
package com.galrirex.galrirex.meirong;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarero.broodon.base.BaseActivity;
import com.brarero.broodon.login.LoginActivity;
import com.brarero.broodon.login.UserUtil;
import com.brarero.broodon.util.RequestUtil;
import com.brarero.broodon.util.ToastUtil;
import com.brarero.util.CommonUtil;
import com.galrirex.galrirex.R;
import com.galrirex.galrirex.shop.ShopVO;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MeiRongTakeOrderActivity extends BaseActivity {
    private ShopVO shopVO;
    private ItemVO itemVO;
    private SellerItemVO sellerItemVO;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mei_rong_take_order);
        // All three extras must be present under these exact keys; getExtras() and the casts rely
        // on that, and takeWashOrderClick and toPay read the resulting fields later.
        shopVO = (ShopVO) getIntent().getExtras().getSerializable("shopVO");
        itemVO = (ItemVO) getIntent().getExtras().getSerializable("itemVO");
        sellerItemVO = (SellerItemVO) getIntent().getExtras().getSerializable("sellerItemVO");
        TextView tv_top_title = (TextView) this.findViewById(R.id.tv_top_title);
        tv_top_title.setText("提交订单");
        LinearLayout btn_title_left = (LinearLayout) findViewById(R.id.btn_title_left);
        btn_title_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView item_name_textView = (TextView) findViewById(R.id.item_name_textView);
        TextView shopNameTextView = (TextView) findViewById(R.id.shopName);
        TextView telephone_textView = (TextView) findViewById(R.id.telephone_textView);
        TextView address_textView = (TextView) findViewById(R.id.address_textView);
        TextView price_textView = (TextView) findViewById(R.id.price_textView);
        TextView discount_pricetextView = (TextView) findViewById(R.id.discount_pricetextView);

        item_name_textView.setText(itemVO.getItem_name());
        shopNameTextView.setText(shopVO.getSeller_name());
        telephone_textView.setText(shopVO.getTelephone());
        address_textView.setText(shopVO.getAddress());
        price_textView.setText(""+sellerItemVO.getPrice());
        // The list price is drawn struck through, and the discount label shows the price charged.
        // With price 100 and an empty discount, both labels read 100 and the first is crossed out.
        price_textView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        if(!CommonUtil.isEmpty(sellerItemVO.getDiscount_price())) {
            discount_pricetextView.setText("" + sellerItemVO.getDiscount_price());
        }else{
            discount_pricetextView.setText(""+sellerItemVO.getPrice());
        }
        // The car-details section appears when either the "item_id" intent extra or the item's own
        // id equals one of the two listed codes. takeWashOrderClick later checks this visibility
        // to decide whether car fields are required.
        if("1001".equals(getIntent().getStringExtra("item_id")) || "1003".equals(getIntent().getStringExtra("item_id")) ||
                "1001".equals(itemVO.getItem_id()) || "1003".equals(itemVO.getItem_id())) {
            LinearLayout kb_wx_layout = (LinearLayout) findViewById(R.id.kb_wx_layout);
            kb_wx_layout.setVisibility(View.VISIBLE);
        }
    }
    public void takeWashOrderClick(View view){
        Map<String, String> params = new HashMap<String, String>();
        LinearLayout kb_wx_layout = (LinearLayout) findViewById(R.id.kb_wx_layout);
        // Car fields are checked in the order brand, model, displacement, production year. The
        // first empty one shows a toast, takes focus and ends the submit before any request.
        if(kb_wx_layout.getVisibility()== View.VISIBLE) {
            EditText pinpai_textView = (EditText) findViewById(R.id.pinpai_textView);
            EditText chexing_textView = (EditText) findViewById(R.id.chexing_textView);
            EditText pailiang_textView = (EditText) findViewById(R.id.pailiang_textView);
            EditText shenchangyuefen_textView = (EditText) findViewById(R.id.shenchangyuefen_textView);

            if(CommonUtil.isEmpty(pinpai_textView.getText().toString())){
                ToastUtil.show(this, "品牌不能为空");
                pinpai_textView.requestFocus();
                return;
            }

            if(CommonUtil.isEmpty(chexing_textView.getText().toString())){
                ToastUtil.show(this, "车型不能为空");
                chexing_textView.requestFocus();
                return;
            }

            if(CommonUtil.isEmpty(pailiang_textView.getText().toString())){
                ToastUtil.show(this, "排量不能为空");
                pailiang_textView.requestFocus();
                return;
            }

            if(CommonUtil.isEmpty(shenchangyuefen_textView.getText().toString())){
                ToastUtil.show(this, "生产年份不能为空");
                shenchangyuefen_textView.requestFocus();
                return;
            }
            params.put("carbrand",pinpai_textView.getText().toString());
            params.put("caritem",chexing_textView.getText().toString());
            params.put("volume",pailiang_textView.getText().toString());
            params.put("makeyear",shenchangyuefen_textView.getText().toString());
        }
        TextView remark_textView   = (TextView) findViewById(R.id.remark_textView);
        // Without a stored login result the user is sent to LoginActivity and nothing is sent. The
        // entered values stay in the form, so submit must be tapped again after logging in.
        if(UserUtil.getLoginResult(this)==null){
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        }else {
            RequestUtil requestUtil = new RequestUtil();
            // The handler dismisses this dialog for whatever message it receives.
            showLoadingDialog("请稍候");
            params.put("session_id", UserUtil.getLoginResult(this).getSession_id());
            params.put("seller_id", shopVO.getSeller_id());
            params.put("item_id", "" + itemVO.getItem_id());
            params.put("order_desc", remark_textView.getText().toString());
            // Only key names are logged, not values. "api" is added after this line, so it is
            // absent from the logged set.
            Log.v("ych.order.takeUnionOrder:params", params.keySet().toString());
            TakeWashOrderHandler takeWashOrderHandler = new TakeWashOrderHandler(this);
            params.put("api", "ych.order.takeUnionOrder");
            requestUtil.request("http://app.carservice.example:8080/service/", params, takeWashOrderHandler, this);
        }
    }
    /**
     * Created on the thread that runs the click, so its messages are handled on that thread's
     * looper. It holds the activity weakly, so a destroyed activity is skipped rather than kept
     * alive.
     */
    class TakeWashOrderHandler extends Handler {
        WeakReference<MeiRongTakeOrderActivity> mActivity;
        TakeWashOrderHandler(MeiRongTakeOrderActivity activity) {
            mActivity = new WeakReference<MeiRongTakeOrderActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            MeiRongTakeOrderActivity theActivity = mActivity.get();
            if (theActivity == null) return;
            theActivity.dismissLoadingDialog();
            // Only what == 1 is treated as a reply. A "response" member carries the new order id
            // as a string. An "error" member holds a nested JSON string whose "error_msg" is
            // toasted. A parse failure is only printed, and the user stays on this screen.
            switch (msg.what) {
                case 1:
                    try {
                        String response = msg.getData().get("response").toString();
                        JSONObject jsonObject = new JSONObject(response);
                        Log.v("ych.order.takeWashOrder", response);
                        if (jsonObject.has("response")) {
                            String orderId  = jsonObject.getString("response");
                            toPay(orderId);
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
     * Opens the payment screen with the three objects re-read from this activity's intent plus the
     * order id. This activity is not finished, so it stays on the back stack.
     */
    private void toPay(String orderId){
        shopVO = (ShopVO) getIntent().getExtras().getSerializable("shopVO");
        itemVO = (ItemVO) getIntent().getExtras().getSerializable("itemVO");
        sellerItemVO = (SellerItemVO) getIntent().getExtras().getSerializable("sellerItemVO");
        Intent intent = new Intent(this, MeiRongTakeOrderPayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("shopVO", shopVO);
        bundle.putSerializable("itemVO", itemVO);
        bundle.putSerializable("sellerItemVO", sellerItemVO);
        bundle.putString("order_id", orderId);
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
