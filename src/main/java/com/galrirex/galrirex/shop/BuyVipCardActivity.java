/*
 * Shows a VIP card's details and buys it. onCreate requests the useAgreement page, whose url
 * IntrHandler stores, and fills the card views from the VipItemVO passed in the intent. Tapping
 * takeWashOrder_layout calls pay. pay sends a user who isn't logged in to LoginActivity, and
 * otherwise posts a purchaseVipCard request with the card id, session and introduction code.
 * VipItemHandler reads the reply: a value other than -1 is an order id and opens
 * BuyVipCardPayActivity with it and the card, while -1 shows the reply's msg.
 */
package com.galrirex.galrirex.shop;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarero.broodon.base.BaseActivity;
import com.brarero.broodon.login.LoginActivity;
import com.brarero.broodon.login.UserUtil;
import com.brarero.broodon.util.RequestUtil;
import com.brarero.broodon.util.ToastUtil;
import com.brarero.util.AppConstant;
import com.galrirex.galrirex.R;
import com.galrirex.galrirex.card.vo.VipItemVO;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BuyVipCardActivity extends BaseActivity {
	private static final int SDK_CHECK_FLAG = 2;
	private static final int SDK_PAY_FLAG = 1;
	Button recharge;
	/**
	 * Set only from the intent's vipItemVO extra. initVipItem runs only when that extra is
	 * present.
	 */
	VipItemVO vipItemVO = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buy_vip_card);
		recharge = (Button)findViewById(R.id.btn_ok);
		// The agreement request is sent before the card views are filled. Its reply only updates
		// useAgreement.
		getPage("useAgreement");
		TextView tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		tv_top_title.setText("VIP洗车卡详情");
		LinearLayout btn_title_left = (LinearLayout) findViewById(R.id.btn_title_left);
		btn_title_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null&&bundle.getSerializable("vipItemVO")!=null){
			vipItemVO = (VipItemVO) bundle.getSerializable("vipItemVO");
			initVipItem();
		}
		LinearLayout takeWashOrder_layout = (LinearLayout)findViewById(R.id.takeWashOrder_layout);
		takeWashOrder_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pay(v);
			}
		});
	}
	
	private void initVipItem(){
		TextView vipcard_name_textView = (TextView) findViewById(R.id.vipcard_name_textView);
		ImageView pic_url_imageView = (ImageView) findViewById(R.id.pic_url_imageView);
		TextView counts_textView = (TextView) findViewById(R.id.counts_textView);
		TextView expires_textView = (TextView) findViewById(R.id.expires_textView);
		TextView amount_textView = (TextView) findViewById(R.id.amount_textView);
		// Cards with 30 or more counts show the introduction code field. For example, counts "30"
		// shows it, while "10" keeps the layout's default. The count is parsed from a string, so a
		// non-numeric value throws NumberFormatException.
		if(Integer.parseInt(vipItemVO.getCounts())>=30){
			LinearLayout introduce_code_layout =(LinearLayout) findViewById(R.id.introduce_code_layout);
			introduce_code_layout.setVisibility(View.VISIBLE);
		}
		vipcard_name_textView.setText(vipItemVO.getVipcard_name());
		// The "" + prefix makes each value a String, so setText never takes it as a resource id.
		counts_textView.setText(""+vipItemVO.getCounts());
		expires_textView.setText(""+vipItemVO.getExpires());
		amount_textView.setText(""+vipItemVO.getAmount());
		
	}
	/**
	 * The agreement page url, set by IntrHandler. It stays empty until that reply arrives.
	 */
	String useAgreement = "";
	public void pay(View v) {
		// Without a login, LoginActivity is opened for a result with back set to true, and no
		// purchase request is sent on this tap.
		if (UserUtil.getLoginResult(this) == null) {
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("back", true);
			startActivityForResult(intent, AppConstant.LOGIN);
		} else {
			RequestUtil requestUtil = new RequestUtil();
			Map<String, String> params = new HashMap<String, String>();
			// The loading dialog is shown only on this path. Both handlers dismiss it when their
			// reply arrives.
			showLoadingDialog("请稍候");
			params.put("vipcard_id", vipItemVO.getVipcard_id());
			params.put("session_id", UserUtil.getLoginResult(this).getSession_id());
		    // The introduction code is always sent, as an empty string when the field is hidden or
		    // left blank.
		    EditText introduce_code_editText = (EditText) findViewById(R.id.introduce_code_editText);
		    params.put("introduce_code", introduce_code_editText.getText().toString());
			VipItemHandler vipCardHandler = new VipItemHandler(this);
			params.put("api", "ych.vip.purchaseVipCard");
			// Logs only the parameter names, not the session or code values.
			Log.v("ych.vip.purchaseVipCard:params", params.keySet().toString());
			requestUtil.request("http://api.carwash.example:8080/service/", params, vipCardHandler,this);
		}
	}
	
	public void morePayTypeOnClick(View v ){
	}
	
	/**
	 * Reaches the activity through a WeakReference and ignores the reply once that reference is
	 * cleared. As an inner class it also reads the outer vipItemVO for the pay screen.
	 */
	class VipItemHandler extends Handler {

		WeakReference<BuyVipCardActivity> mActivity;

		VipItemHandler(BuyVipCardActivity activity) {
			mActivity = new WeakReference<BuyVipCardActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			BuyVipCardActivity theActivity = mActivity.get();
			if (theActivity == null) return;
			theActivity.dismissLoadingDialog();
			switch (msg.what) {
			case 1:
				try {
					String response = msg.getData().get("response").toString();
					JSONObject jsonObject = new JSONObject(response);
					Log.v("ych.vip.purchaseVipCard", response);
					// Only replies with a response field are acted on. Any other reply just closes
					// the dialog.
					if (jsonObject.has("response")) {
						String responseStr = jsonObject.getString("response");
						jsonObject = new JSONObject(responseStr);
						// A value of -1 marks failure, and msg is shown. Any other value is read
						// again as a string and passed to the pay screen as order_id.
						if(jsonObject.getInt("value")!=-1){
							Intent intent = new Intent(BuyVipCardActivity.this,BuyVipCardPayActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("vipItemVO", vipItemVO);
							bundle.putString("order_id", jsonObject.getString("value"));
							intent.putExtras(bundle);
							startActivity(intent);
						}else{
							ToastUtil.show(theActivity, jsonObject.getString("msg"));
						}
					}
				} catch (JSONException e) {
					// Malformed JSON is only logged, and the screen stays as it is.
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
	 * Fetches a page by key through ych.page.get. Its reply goes to IntrHandler.
	 */
	private void getPage(String key) {
		RequestUtil requestUtil = new RequestUtil();
		Map<String, String> params = new HashMap<String, String>();
		params.put("key", key);
		IntrHandler intrHandler = new IntrHandler(this);
		params.put("api", "ych.page.get");
		requestUtil.request("http://api.carwash.example:8080/service/", params, intrHandler,this);
	}

	/**
	 * Parses the page reply and keeps only its url field. It also dismisses the loading dialog.
	 */
	class IntrHandler extends Handler {
		WeakReference<BuyVipCardActivity> mActivity;

		IntrHandler(BuyVipCardActivity activity) {
			mActivity = new WeakReference<BuyVipCardActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			BuyVipCardActivity theActivity = mActivity.get();
			if (theActivity == null) return;
			theActivity.dismissLoadingDialog();
			switch (msg.what) {
			case 1:
				try {
					String response = msg.getData().get("response").toString();
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.has("response")) {
						String responseStr = jsonObject.getString("response");
						jsonObject = new JSONObject(responseStr);
						// The url is stored in the outer field, which pay and the other handler
						// never read.
						useAgreement=jsonObject.getString("url");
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
}
