/*
 * Shows the result of a WeChat payment and reports it to the service. WeChat delivers the result
 * through handleIntent in onCreate or onNewIntent, which calls onResp. For a pay result, onResp
 * stores errCode, sets the status image and text, and calls askOrderStatus with "1" on success or
 * "0" otherwise. askOrderStatus copies order fields from the pay parameters held by AppContext and
 * sends ych.order.askOrderStatus. AskOrderStatusHandler then shows a toast and either returns
 * RESULT_OK or jumps to tab 1 of the main activity. VipItemHandler, started from toServerPay, is a
 * second path that checks the server's pay reply before calling askOrderStatus.
 */
package com.galrirex.galrirex.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarero.broodon.base.AppContext;
import com.brarero.broodon.base.BaseActivity;
import com.brarero.broodon.talk.BaseMainActivity;
import com.brarero.broodon.util.RequestUtil;
import com.brarero.broodon.util.ToastUtil;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.galrirex.galrirex.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {
	
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	
    private IWXAPI api;
    /**
     * Starts at -1, so payCancel before any pay result arrives finishes the activity, the same as
     * after a failed or cancelled payment.
     */
    int errCode=-1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);
		// 顶部TitleBar
		 ((TextView) findViewById(R.id.tv_top_title)).setText("示例应用");
		 LinearLayout btn_title_left = (LinearLayout) findViewById(R.id.btn_title_left);
		 btn_title_left.setOnClickListener(new View.OnClickListener() {
		  @Override
		  public void onClick(View v) {
			  Intent intent = new Intent(WXPayEntryActivity.this, BaseMainActivity.class);
			  intent.putExtra("tabIndex", 1);
			  // CLEAR_TOP removes the activities above an existing BaseMainActivity, so the back
			  // button returns to its tab 1.
			  intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			  startActivity(intent);
		  }
		 });
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // Parses the intent that started this activity and calls onReq or onResp on this activity.
        api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent makes later getIntent calls, such as the "back" check in
		// AskOrderStatusHandler, read the new callback intent.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);
		
		// 5: 微信支付结果
		if (resp.getType() == 5) {
			ImageView pay_status_imageView = (ImageView) findViewById(R.id.pay_status_imageView);
			TextView pay_status_textView = (TextView) findViewById(R.id.pay_status_textView);
			// Only codes 0, -1 and -2 change the UI. Any other code is stored but leaves the
			// layout's default state and sends no status query.
			errCode = resp.errCode;
			if(resp.errCode == 0){
				askOrderStatus("1");
				pay_status_imageView.setImageResource(R.drawable.pay_success);
				pay_status_textView.setText("支付成功");
			}else if(resp.errCode == -1){
				askOrderStatus("0");
				pay_status_imageView.setImageResource(R.drawable.pay_cancel);
				pay_status_textView.setText("支付未成功");
			}
			else if(resp.errCode == -2){
				askOrderStatus("0");
				pay_status_imageView.setImageResource(R.drawable.pay_cancel);
				pay_status_textView.setText("支付未成功");
			}
		}
	}
	
	public void payCancel(View view){
		// Failure or cancel goes back to the previous screen. Success or an unhandled code goes to
		// tab 1 of the main activity.
		if(errCode == -1|| errCode == -2){
			finish();
		}
		else{
			Intent intent = new Intent(WXPayEntryActivity.this, BaseMainActivity.class);
			intent.putExtra("tabIndex", 1);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}
	
	
	class AskOrderStatusHandler extends Handler {
		WeakReference<WXPayEntryActivity> mActivity;

		AskOrderStatusHandler(WXPayEntryActivity activity) {
			mActivity = new WeakReference<WXPayEntryActivity>(activity);

		}

		@Override
		public void handleMessage(Message msg) {
			WXPayEntryActivity theActivity = mActivity.get();
			if (theActivity == null) return;
			theActivity.dismissLoadingDialog();
			switch (msg.what) {
			case 1:
				try {
					String response = msg.getData().get("response").toString();
					JSONObject jsonObject = new JSONObject(response);
					// For example, {"response":"{\"value\":true}"} shows success and navigates,
					// while value false shows the reply's msg. A reply without "response" must
					// carry an "error" object, otherwise a JSONException is thrown and only
					// printed.
					if (jsonObject.has("response")) {
						JSONObject valueObject = new JSONObject(jsonObject.getString("response"));
						boolean value = valueObject.getBoolean("value");
						if (value) {
							ToastUtil.show(theActivity, "支付成功");
							
							// A caller that started this activity with "back" set to true gets
							// RESULT_OK. Without the extra, the user goes to main tab 1 instead.
							if (getIntent().getBooleanExtra("back", false)) {
								WXPayEntryActivity.this.setResult(RESULT_OK);
								WXPayEntryActivity.this.finish();
							} else {
								Intent intent = new Intent(
										WXPayEntryActivity
												.this,
										BaseMainActivity.class);
								intent.putExtra("tabIndex", 1);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
							}
						} else {
							ToastUtil.show(theActivity, valueObject.getString("msg"));
						}
					} else{
						JSONObject errorObject = new JSONObject(jsonObject.getString("error"));
						ToastUtil.show(theActivity, errorObject.getString("error_msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			}

			super.handleMessage(msg);
		}

	}
	
	// 服务器解析验证支付
	private void toServerPay() {
		AppContext appContext = (AppContext) getApplicationContext();
		RequestUtil requestUtil = new RequestUtil();
		Map<String, String> params = appContext.getPayParams();
		
		VipItemHandler vipCardHandler = new VipItemHandler(this);
		params.put("api", appContext.getPayApi());
		requestUtil.request("http://api.carwash.example:8080/service/", params, vipCardHandler, this);
	}
	
	/**
	 * 向服务器提交支付结果并查询订单状态
	 */

	private void askOrderStatus(String status) {
		RequestUtil requestUtil = new RequestUtil();
		showLoadingDialog("请稍候");
		AppContext appContext = (AppContext) getApplicationContext();
		// The stored pay params must already hold order_id, biz_type and payment_type; only these
		// three fields are forwarded.
		Map<String, String> temp = appContext.getPayParams();
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("api", "ych.order.askOrderStatus");
		params.put("status", status);
		params.put("order_id", temp.get("order_id"));
		params.put("biz_type", temp.get("biz_type"));
		params.put("payment_type", temp.get("payment_type"));
		
		AskOrderStatusHandler vipCardHandler = new AskOrderStatusHandler(this);
		requestUtil.request("http://api.carwash.example:8080/service/", params, vipCardHandler, this);
	}
	
	class VipItemHandler extends Handler {
		WeakReference<WXPayEntryActivity> mActivity;

		VipItemHandler(WXPayEntryActivity activity) {
			mActivity = new WeakReference<WXPayEntryActivity>(activity);

		}

		@Override
		public void handleMessage(Message msg) {
			WXPayEntryActivity theActivity = mActivity.get();
			if (theActivity == null) return;
			theActivity.dismissLoadingDialog();
			switch (msg.what) {
			case 1:
				try {
					String response = msg.getData().get("response").toString();
					JSONObject jsonObject = new JSONObject(response);

					// The reply format depends on which pay api was sent. ych.vip.payVipcard wraps
					// a boolean "value" in a JSON object string, while ych.order.payUnionOrder
					// puts the boolean directly in "response". Any other api only closes the
					// dialog.
					if ("ych.vip.payVipcard".equals(AppContext.getInstance().getPayApi())) {
						if (jsonObject.has("response")) {
							JSONObject jsonObject2 = new JSONObject(jsonObject.getString("response"));
							Boolean result = jsonObject2.getBoolean("value");
							if(result){
								// Each outcome still reports to the server, and askOrderStatus
								// shows the loading dialog again until AskOrderStatusHandler
								// closes it.
								askOrderStatus("1");
							}
							else{
								askOrderStatus("0");
							}
						}
					}else if("ych.order.payUnionOrder".equals(AppContext.getInstance().getPayApi())){
						if (jsonObject.has("response")) {
							Boolean result = jsonObject.getBoolean("response");
							if(result){
								askOrderStatus("1");
							}
							else{
								askOrderStatus("0");
							}
						}
						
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
