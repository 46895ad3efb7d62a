/*
 * Shows the shop passed in the "shopVO" extra and, on the submit click, creates a wash order for
 * that shop on the service. takeWashOrderClick builds the request from the logged-in session and
 * the shop's seller id, shows a loading dialog, and hands a TakeWashOrderHandler to RequestUtil.
 * The handler closes the dialog, reads the order id from the reply's "response" field and calls
 * toPay. toPay opens VipWashBuyActivity with the same shop and that order id. shopVO is set in
 * onCreate, so both the click and toPay depend on it having run.
 */
package com.galrirex.galrirex.wash.vip;

import android.content.Intent;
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
import com.galrirex.galrirex.R;
import com.galrirex.galrirex.shop.ShopVO;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VipWashTakeOrderActivity extends BaseActivity {
	private ShopVO shopVO;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vip_wash_take_order);
		
		// The launching intent must carry a serializable ShopVO under "shopVO"; with no extras
		// this line throws, and the title fields, the request and toPay all read this field.
		shopVO = (ShopVO)this.getIntent().getExtras().getSerializable("shopVO");
		  // 顶部TitleBar
		  ((TextView) findViewById(R.id.tv_top_title)).setText("提交订单");
		  LinearLayout btn_title_left = (LinearLayout) findViewById(R.id.btn_title_left);
		  btn_title_left.setOnClickListener(new View.OnClickListener() {
		   @Override
		   public void onClick(View v) {
		    finish();
		   }
		  });
		  
		  TextView shopNameTextView = (TextView) findViewById(R.id.shopName);
		  TextView telephone_textView = (TextView) findViewById(R.id.telephone_textView);
		  TextView address_textView = (TextView) findViewById(R.id.address_textView);
		  shopNameTextView.setText(shopVO.getSeller_name());
		  telephone_textView.setText(shopVO.getTelephone());
		  address_textView.setText(shopVO.getAddress());
		  
	}

	public void takeWashOrderClick(View view){
		RequestUtil requestUtil = new RequestUtil();
		Map<String, String> params = new HashMap<String, String>();
		// This dialog is closed in TakeWashOrderHandler.handleMessage once RequestUtil posts a
		// message to it.
		showLoadingDialog("请稍候");
		// The session id comes from the stored login result, so a user must be logged in before
		// this click.
		params.put("session_id", UserUtil.getLoginResult(this).getSession_id());
		params.put("seller_id", shopVO.getSeller_id());
		params.put("item_id", "101");// 写死
		
		TakeWashOrderHandler takeWashOrderHandler = new TakeWashOrderHandler(this);
		params.put("api", "ych.order.takeWashOrder");
		requestUtil.request("http://api.carwash.example:8080/service/", params, takeWashOrderHandler, this);
	}
	
	/**
	 * Only what == 1 is parsed; any other message code just closes the dialog and leaves the
	 * screen as it is.
	 */
	class TakeWashOrderHandler extends Handler {
		WeakReference<VipWashTakeOrderActivity> mActivity;

		TakeWashOrderHandler(VipWashTakeOrderActivity activity) {
			mActivity = new WeakReference<VipWashTakeOrderActivity>(activity);

		}

		@Override
		public void handleMessage(Message msg) {
			VipWashTakeOrderActivity theActivity = mActivity.get();
			// If the activity has already been collected, the reply is dropped without touching
			// the UI.
			if (theActivity == null) return;
			theActivity.dismissLoadingDialog();
			switch (msg.what) {
			case 1:
				try {
					String response = msg.getData().get("response").toString();
					JSONObject jsonObject = new JSONObject(response);
					Log.v("ych.order.takeWashOrder", response);
					// For example, a body of {"response":"123"} passes "123" to toPay. A body
					// without "response" keeps the user on this screen with no message, and
					// malformed JSON is only printed.
					if (jsonObject.has("response")) {
						String orderId = jsonObject.getString("response");
						toPay(orderId);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			}
			super.handleMessage(msg);
		}
	}
	
	//在线支付跳转页面
	private void toPay(String orderId) {
		Intent intent = new Intent(VipWashTakeOrderActivity.this, VipWashBuyActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("shopVO", shopVO);
		bundle.putString("orderId", orderId);
		intent.putExtras(bundle);
		startActivity(intent);
	}
}
