/*
 * Shows one service item of a shop: its name and prices, the shop's picture, contact details, a
 * star rating, and the first page of shop comments. It also lets the user place an order for the
 * item. ShopVO and ShopItemDetailVO arrive as intent extras, and onCreate fills the views from
 * them. Two requests are made through RequestUtil, each answered through its own Handler subclass.
 * One fetches the comments and fills the list. The other creates the order, and its order id is
 * handed to MeiRongTakeOrderPayActivity together with the shop and item objects saved just before
 * the request.
 */
package com.galrirex.galrirex.shop;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amap.api.maps.AMapException;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.NaviPara;
import com.android.volley.toolbox.ImageLoader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brarero.broodon.base.BaseActivity;
import com.brarero.broodon.base.ImageLoaderSingleton;
import com.brarero.broodon.controller.ActionSheet;
import com.brarero.broodon.login.LoginActivity;
import com.brarero.broodon.login.UserUtil;
import com.brarero.broodon.util.RequestUtil;
import com.brarero.broodon.util.ToastUtil;
import com.brarero.util.AppConstant;
import com.brarero.util.CommonUtil;
import com.galrirex.galrirex.R;
import com.galrirex.galrirex.meirong.ItemVO;
import com.galrirex.galrirex.meirong.MeiRongTakeOrderPayActivity;
import com.galrirex.galrirex.meirong.SellerItemVO;

import java.lang.ref.WeakReference;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopItemDetailActivity extends BaseActivity {

	/**
	 * Read from the extras in onCreate and may be null; initShopDetail skips the name and price
	 * views in that case.
	 */
	ShopItemDetailVO shopItemDetailVO;
	ShopVO shopVO;
	/**
	 * These two fields are set by takeWashOrderClick and read later by toPay, so they must already
	 * hold the clicked item when the order response arrives.
	 */
	SellerItemVO sellerItemVO;
	ItemVO itemVO;
	ActionSheet actionSheet;
	/**
	 * Starts as an empty list and is replaced by the list parsed in QueryRemarkByIdHandler.
	 */
	List<ShopCommentVO> shopCommentList;
	ListView listView;
	String item_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_item_detail);
		
		// The extras must be present and must carry a shopVO, because initShopDetail and
		// queryRemarkById read it without a null check.
		Bundle bundle = getIntent().getExtras();
		shopVO = (ShopVO) bundle.getSerializable("shopVO");
		shopItemDetailVO = (ShopItemDetailVO) bundle.getSerializable("shopItemDetailVO");
		item_name = bundle.getString("item_name");
		
		// The views are filled and the comment request is sent before the title and back button
		// are set up.
		initShopDetail();
		queryRemarkById();
		
		TextView tv_top_title = (TextView)findViewById(R.id.tv_top_title);
		tv_top_title.setText(item_name);
		
		LinearLayout btn_title_left = (LinearLayout)findViewById(R.id.btn_title_left);
		btn_title_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		listView = (ListView)findViewById(R.id.listView);
		ScrollView scrollView = (ScrollView)findViewById(R.id.scrollView);
		// Puts the scroll view at the top right away and also with a smooth scroll.
		scrollView.scrollTo(0, 0);
		scrollView.smoothScrollTo(0,0);
		// Stops the list nested in the scroll view from taking focus.
		listView.setFocusable(false);

		shopCommentList = new ArrayList<ShopCommentVO>();

	}

	public void initShopDetail() {
		
		if (shopItemDetailVO != null) {
			TextView item_name_textView =(TextView) findViewById(R.id.item_name_textView);;
			TextView price_textView = (TextView) findViewById(R.id.price_textView);
			TextView discount_price_textView = (TextView) findViewById(R.id.discount_price_textView);
			
			Log.v("shopItemDetailVO.getItem_id()", shopItemDetailVO.getItem_id());
			// When the item id is "101", the whole price block is hidden and the name and price
			// views are left as they are.
			if("101".equals(shopItemDetailVO.getItem_id())){
				LinearLayout jiage_layout = (LinearLayout)findViewById(R.id.jiage_layout);
				jiage_layout.setVisibility(View.GONE);
			} else{
				item_name_textView.setText(shopItemDetailVO.getItem_name());
				
				// The original price gets the "元" unit and is struck through, so it reads as the
				// price before the discount shown next to it.
				price_textView.setText(shopItemDetailVO.getPrice()+"元");
						 
				price_textView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中间加横线
				price_textView.getPaint().setAntiAlias(true);//抗锯齿
				price_textView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中间加横线
				discount_price_textView.setText(shopItemDetailVO.getDiscount_price());
			}
		}
		ImageView shopImage = (ImageView) findViewById(R.id.shopImage);
		TextView shopName = (TextView) findViewById(R.id.shopName);
		TextView telephone_textView = (TextView) findViewById(R.id.telephone_textView);
		TextView address_textView = (TextView) findViewById(R.id.address_textView);
		TextView seller_desc_textView = (TextView) findViewById(R.id.seller_desc_textView);
		
		// While loading and on error, the shop picture shows the same grey placeholder.
		ImageLoader.ImageListener listener = ImageLoader.getImageListener(shopImage,
				R.drawable.list_thumbnail_loading_gray,
				R.drawable.list_thumbnail_loading_gray);
		ImageLoaderSingleton.getInstance(this).getImageLoader()
				.get(shopVO.getBigpic_url(), listener);
		 
		shopName.setText(shopVO.getSeller_name());
		telephone_textView.setText("电话: " + shopVO.getTelephone());
		address_textView.setText("地址: " + shopVO.getAddress());
		seller_desc_textView.setText(shopVO.getSeller_note());
		
		
		ImageView star1 =  (ImageView) findViewById(R.id.star1);
		ImageView star2 =  (ImageView) findViewById(R.id.star2);
		ImageView star3 =  (ImageView) findViewById(R.id.star3);
		ImageView star4 =  (ImageView) findViewById(R.id.star4);
		ImageView star5 =  (ImageView) findViewById(R.id.star5);
		
		// The grade counts half stars, so each step of 2 adds one full star. For example, grade 7
		// gives three full stars and a half fourth star. Grades outside 1 to 10 change no image,
		// so the stars keep the look set in the layout.
		switch (shopVO.getGrade()){
		case 1:
			star1.setImageResource(R.drawable.icon_half_star);
			break;
		case 2:
			star1.setImageResource(R.drawable.icon_full_star);
			break;
		case 3:
			star1.setImageResource(R.drawable.icon_full_star);
			star2.setImageResource(R.drawable.icon_half_star);
			break;
		case 4:
			star1.setImageResource(R.drawable.icon_full_star);
			star2.setImageResource(R.drawable.icon_full_star);
			break;
		case 5:
			star1.setImageResource(R.drawable.icon_full_star);
			star2.setImageResource(R.drawable.icon_full_star);
			star3.setImageResource(R.drawable.icon_half_star);
			break;
		case 6:
			star1.setImageResource(R.drawable.icon_full_star);
			star2.setImageResource(R.drawable.icon_full_star);
			star3.setImageResource(R.drawable.icon_full_star);
			break;
		case 7:
			star1.setImageResource(R.drawable.icon_full_star);
			star2.setImageResource(R.drawable.icon_full_star);
			star3.setImageResource(R.drawable.icon_full_star);
			star4.setImageResource(R.drawable.icon_half_star);
			break;	
		case 8:
			star1.setImageResource(R.drawable.icon_full_star);
			star2.setImageResource(R.drawable.icon_full_star);
			star3.setImageResource(R.drawable.icon_full_star);
			star4.setImageResource(R.drawable.icon_full_star);
			break;
		case 9:
			star1.setImageResource(R.drawable.icon_full_star);
			star2.setImageResource(R.drawable.icon_full_star);
			star3.setImageResource(R.drawable.icon_full_star);
			star4.setImageResource(R.drawable.icon_full_star);
			star5.setImageResource(R.drawable.icon_half_star);
			break;
		case 10:
			star1.setImageResource(R.drawable.icon_full_star);
			star2.setImageResource(R.drawable.icon_full_star);
			star3.setImageResource(R.drawable.icon_full_star);
			star4.setImageResource(R.drawable.icon_full_star);
			star5.setImageResource(R.drawable.icon_full_star);
			break;
		}
		
		TextView buy_textView = (TextView) findViewById(R.id.buy_textView);
		
		buy_textView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 如果已登录，不用从login页面返回，直接进入下一步
				if (UserUtil.getLoginResult(ShopItemDetailActivity.this) == null || CommonUtil.isEmpty(UserUtil
						.getLoginResult(ShopItemDetailActivity.this).getSession_id())) {

			 
					// Reached when there is no login result or its session id is empty.
					// LoginActivity is started for a result, with back set so the user returns to
					// this page.
					Intent intent = new Intent(ShopItemDetailActivity.this, LoginActivity.class);
					intent.putExtra("back", true);// 设置back为true,返回原来页面加载数据
					startActivityForResult(intent, AppConstant.LOGIN);

				} else {
					SellerItemVO sellerItemVO = new SellerItemVO();
					sellerItemVO.setItem_id(shopItemDetailVO.getItem_id());
					sellerItemVO.setDiscount_price(shopItemDetailVO.getDiscount_price());
					sellerItemVO.setPrice(shopItemDetailVO.getPrice());
					sellerItemVO.setSeller_id(shopVO.getSeller_id());
					
					ItemVO itemVO = new ItemVO();
					// The string item id is turned into an int here; a non-numeric id throws
					// NumberFormatException.
					itemVO.setItem_id(Integer.parseInt(shopItemDetailVO.getItem_id()));
					itemVO.setItem_name(shopItemDetailVO.getItem_name());
					
					takeWashOrderClick(itemVO, sellerItemVO);
				}
				
			}
		});

		
		
	}
	
	/**
	 * Builds the order request. It saves the item objects for toPay, collects the car fields when
	 * their form is visible, and, if logged in, sends ych.order.takeUnionOrder with
	 * TakeWashOrderHandler as the callback.
	 */
	public void takeWashOrderClick(ItemVO itemVO, SellerItemVO sellerItemVO) {
		this.itemVO = itemVO;
		this.sellerItemVO = sellerItemVO;

		Map<String, String> params = new HashMap<String, String>();
		LinearLayout kb_wx_layout = (LinearLayout) findViewById(R.id.kb_wx_layout);
		// The four car fields are required only when their layout is visible; otherwise no car
		// parameters are sent.
		if (kb_wx_layout.getVisibility() == View.VISIBLE) {

			EditText pinpai_textView = (EditText) findViewById(R.id.pinpai_textView);
			EditText chexing_textView = (EditText) findViewById(R.id.chexing_textView);
			EditText pailiang_textView = (EditText) findViewById(R.id.pailiang_textView);
			EditText shenchangyuefen_textView = (EditText) findViewById(R.id.shenchangyuefen_textView);
			// The fields are checked in order: brand, model, volume, year. The first empty one
			// shows a toast, takes focus and ends the method before any request, so at most one
			// message appears per tap.
			if (CommonUtil.isEmpty(pinpai_textView.getText().toString())) {
				ToastUtil.show(this, "品牌不能为空");
				pinpai_textView.requestFocus();
				return;
			} else if (CommonUtil.isEmpty(chexing_textView.getText().toString())) {
				ToastUtil.show(this, "车型不能为空");
				chexing_textView.requestFocus();
				return;
			} else if (CommonUtil.isEmpty(pailiang_textView.getText().toString())) {
				ToastUtil.show(this, "排量不能为空");
				pailiang_textView.requestFocus();
				return;
			} else if (CommonUtil.isEmpty(shenchangyuefen_textView.getText().toString())) {
				ToastUtil.show(this, "生产年份不能为空");
				shenchangyuefen_textView.requestFocus();
				return;
			} else {
				params.put("carbrand", pinpai_textView.getText().toString());
				params.put("caritem", chexing_textView.getText().toString());
				params.put("volume", pailiang_textView.getText().toString());
				params.put("makeyear", shenchangyuefen_textView.getText().toString());
			}

		}
		// Unlike the buy button, this check looks only for a null login result and not for an
		// empty session id.
		final TextView remark_textView = (TextView) findViewById(R.id.remark_textView);
		// 如果已登录，不用去login页面，直接进入下一步
		if (UserUtil.getLoginResult(ShopItemDetailActivity.this) == null) {
			Intent intent = new Intent(ShopItemDetailActivity.this, LoginActivity.class);
			
			startActivity(intent);

		} else {
			RequestUtil requestUtil = new RequestUtil();
			showLoadingDialog("请稍候");
			
			// The session id, seller, item and the free-text remark all go into the same map as
			// any car fields gathered above.
			params.put("session_id", UserUtil.getLoginResult(this).getSession_id());
			params.put("seller_id", shopVO.getSeller_id());
			params.put("item_id", "" + itemVO.getItem_id());
			params.put("order_desc", remark_textView.getText().toString());

			TakeWashOrderHandler takeWashOrderHandler = new TakeWashOrderHandler(this);
			
			params.put("api", "ych.order.takeUnionOrder");
			
			requestUtil.request("http://app.service.example:8080/service/", params, takeWashOrderHandler, this);
		}
	}
	
	
	/**
	 * Opens the payment page. The shop object, the item objects saved by takeWashOrderClick and
	 * the new order id are bundled as extras.
	 */
	private void toPay(String orderId){
		
		
		Intent intent = new Intent(ShopItemDetailActivity.this, MeiRongTakeOrderPayActivity.class);

		Bundle bundle = new Bundle();
		bundle.putSerializable("shopVO", shopVO);
		bundle.putSerializable("itemVO", itemVO);
		bundle.putSerializable("sellerItemVO", sellerItemVO);
		bundle.putString("order_id", orderId);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * Switches to the ActionSheet theme before the sheet is built, so the sheet picks up that
	 * style.
	 */
	public void daohang(View view){
		setTheme(R.style.ActionSheetStyleIOS7);
		showActionSheet();
	}
	public void showActionSheet() {
		 actionSheet = ActionSheet.createBuilder(this, getFragmentManager())
				 .setCancelButtonTitle("取   消")
				 .setOtherButtonTitles("使用百度地图",
						 "使用高德地图")
						 .setCancelableOnTouchOutside(true).show();
		 actionSheet.setActionSheetListener(new ActionSheet.ActionSheetListener() {

			@Override
			public void onOtherButtonClick(ActionSheet actionSheet,
					int index) {
				// Index 0 is the first button, the Baidu map option, and index 1 is the second,
				// the AMap option.
				if(index == 0){
					if(!CommonUtil.isAvilible(ShopItemDetailActivity.this, "com.baidu.BaiduMap")){
						ToastUtil.show(ShopItemDetailActivity.this, "您还没有安装百度地图");
					} else{
						Intent intent = null;
						try {
							// Builds an intent URI for the Baidu map app that carries the shop's
							// latitude and longitude plus its name and address, URI-encoded so
							// spaces and symbols survive.
							intent = Intent.getIntent("intent://map/marker?location="+shopVO.getLat()+","+shopVO.getLng()+"&title="+Uri.encode(shopVO.getSeller_name())+"&content="+Uri.encode(shopVO.getAddress())+"&src=yourCompanyName|yourAppName#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
						} catch (URISyntaxException e) {
							e.printStackTrace();
						}
						startActivity(intent); 
					}
				}else if(index == 1){
					// Latitude and longitude are stored as strings and parsed here; a value that
					// is not a number throws NumberFormatException.
					LatLng latLng = new LatLng(Double.parseDouble(shopVO.getLat()), Double.parseDouble(shopVO.getLng())); //用于传递数据
					NaviPara naviPara = new NaviPara();
					naviPara.setTargetPoint(latLng);
					naviPara.setNaviStyle(4);//设置按钮形状
				    try {
				        AMapUtils.openAMapNavi(naviPara, getApplicationContext());
				    } catch (AMapException e) {
				        //如果没安装会进入异常，调起下载页面
				        AMapUtils.getLatestAMapApp(getApplicationContext());
				    }
				}
			}
			
			@Override
			public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
			}
		});
	}
	
	
	/**
	 * Asks for the first page of the shop's comments: offset 0 and at most 10 entries. A loading
	 * dialog is shown until QueryRemarkByIdHandler dismisses it.
	 */
	private void queryRemarkById() {
		RequestUtil requestUtil = new RequestUtil();

		Map<String, String> params = new HashMap<String, String>();

		showLoadingDialog("请稍候");
		params.put("seller_id", shopVO.getSeller_id());
		params.put("offset", "0");
		params.put("limit", "10");
		QueryRemarkByIdHandler queryRemarkByIdHandler = new QueryRemarkByIdHandler(this);
		params.put("api", "ych.xcs.queryRemarkById");
		requestUtil.request("http://app.service.example:8080/service/", params, queryRemarkByIdHandler, this);

	}
	
	/**
	 * Holds the activity only through a WeakReference, so a pending response does not keep a
	 * finished activity alive. If the activity is gone, the message is dropped.
	 */
	class QueryRemarkByIdHandler extends Handler {

		WeakReference<ShopItemDetailActivity> mActivity;

		QueryRemarkByIdHandler(ShopItemDetailActivity activity) {
			mActivity = new WeakReference<ShopItemDetailActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			ShopItemDetailActivity theActivity = mActivity.get();
			if (theActivity == null) return;
			theActivity.dismissLoadingDialog();

			switch (msg.what) {
			case 1:

				try {

					// A what of 1 means the call returned. Its body is a JSON object whose
					// "response" field is itself a JSON string holding "list".
					String response = msg.getData().get("response").toString();
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.has("response")) {

						String responseStr = jsonObject.getString("response");
						JSONObject jsonObject1 = new JSONObject(responseStr);
						String list = jsonObject1.getString("list");
						jsonObject1.getInt("total");
						Gson gson = new Gson();

						// Gson turns the "list" JSON array into ShopCommentVO objects, replacing
						// the empty list set in onCreate.
						theActivity.shopCommentList = gson.fromJson(list,	new TypeToken<List<ShopCommentVO>>() {}.getType());

						// As a non-static inner class, this calls initShopComment on the activity
						// that created the handler.
						initShopComment();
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
	 * ACTION_DIAL opens the dialer with the shop's number filled in; the user still has to start
	 * the call.
	 */
	public void call(View view){
		//调用系统拨号  
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+shopVO.getTelephone()));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		startActivity(intent);
	}
 
	/**
	 * The adapter is set before setListViewHeightBasedOnChildren, so that call sees the comment
	 * rows. The item click listener does nothing.
	 */
	private void initShopComment() {

		listView.setAdapter(new ShopCommentAdapter(shopCommentList, this));

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
		
		setListViewHeightBasedOnChildren(listView);
	}

	
	/**
	 * Receives the order-creation reply on the same weak-reference pattern as
	 * QueryRemarkByIdHandler. It dismisses the loading dialog before reading the result.
	 */
	class TakeWashOrderHandler extends Handler {

		WeakReference<ShopItemDetailActivity> mActivity;

		TakeWashOrderHandler(ShopItemDetailActivity activity) {
			mActivity = new WeakReference<ShopItemDetailActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			ShopItemDetailActivity theActivity = mActivity.get();
			if (theActivity == null) return;
			theActivity.dismissLoadingDialog();

			switch (msg.what) {
			case 1:
				try {

					String response = msg.getData().get("response").toString();
					JSONObject jsonObject = new JSONObject(response);
					Log.v("ych.order.takeWashOrder", response);
					if (jsonObject.has("response")) {

						// On success, "response" is the order id string itself, which goes
						// straight to toPay.
						String orderId = jsonObject.getString("response");

						toPay(orderId);

					} else {
						// On failure, "error" holds a JSON object whose error_msg is shown as a
						// toast. A reply with neither key does nothing.
						if (jsonObject.has("error")) {
							String error = jsonObject.getString("error");
							JSONObject result = new JSONObject(error);
							ToastUtil.show(theActivity, result.getString("error_msg"));
						}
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
