/*
 * Shows a paged list of car-wash shops fetched from a remote service, sortable by distance, grade
 * or "sort", with pull-down to reload and pull-up to load the next page, above a collapsible panel
 * of VIP card items that can be bought. onCreate starts AMap location updates with a 30-second
 * timeout, asks for the user's VIP state, then requests the first page of shops. For a logged-in
 * user the owned cards are fetched first, and a successful card reply then triggers the VIP item
 * query, so the panel's collapsed state depends on cardList. Each reply arrives on a Handler
 * subclass that holds the activity weakly and parses a JSON "response" string holding a "list"
 * array decoded with Gson. A location fix is saved to shared preferences as lat/lng, which getXcs
 * reads for every shop request.
 */
package com.galrirex.galrirex.wash.vip;

import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.brarero.broodon.base.AppContext;
import com.brarero.broodon.base.BaseActivity;
import com.brarero.broodon.login.LoginActivity;
import com.brarero.broodon.login.UserUtil;
import com.brarero.broodon.util.GlobalImageOptionSet;
import com.brarero.broodon.util.RequestUtil;
import com.brarero.broodon.util.ToastUtil;
import com.brarero.util.AppConstant;
import com.brarero.util.CommonUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.galrirex.galrirex.R;
import com.galrirex.galrirex.card.vo.MyCardVO;
import com.galrirex.galrirex.card.vo.VipItemVO;
import com.galrirex.galrirex.location.AMapUtil;
import com.galrirex.galrirex.shop.BuyVipCardActivity;
import com.galrirex.galrirex.shop.ShopAdapter;
import com.galrirex.galrirex.shop.ShopDetailActivity;
import com.galrirex.galrirex.shop.ShopVO;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * VIP洗车
 * 
 */
public class VipWashActivity extends BaseActivity implements Runnable, AMapLocationListener  {

	/**
	 * Set back to null whenever a fresh first page is requested, so initXcsData builds a new
	 * adapter around the new list instead of notifying the old one.
	 */
	ShopAdapter					shopAdapter;
	/**
	 * Null means the next shop reply replaces the list as page one; non-null means the reply is a
	 * further page to append.
	 */
	List<ShopVO>				shopList;
	ListView					listView;
	ScrollView					scrollView;
	/**
	 * Recomputed in getXcs as page * limit; for example page 2 with limit 20 sends offset 40.
	 */
	int							offset		= 0;
	int							limit		= 20;
	/**
	 * Both come from the reply's "total"; totalPage rounds up, so 45 shops with limit 20 gives 2 +
	 * 1 = 3 pages.
	 */
	int							total		= 0;
	int							page		= 0;
	int							totalPage	= 0;
	/**
	 * Sent to the service as "orderby"; the three sort tabs set it to "distance", "grade" or
	 * "sort", and refreshes reuse the current value.
	 */
	private String				orderByType = "distance";

	private TextView grade_textView,zhonghe_textView,juli_textView;			//排序方式:星级,综合,距离

	/**
	 * Set to null by stopLocation, so later stops skip the manager calls.
	 */
	private LocationManagerProxy aMapLocManager = null;

	/**
	 * Used only to post the 30-second location timeout, with this activity as the Runnable.
	 */
	private Handler handler = new Handler();

	/**
	 * Stays null until the first non-null fix, which is how run() tells whether location succeeded
	 * in time.
	 */
	private AMapLocation aMapLocation;// 用于判断定位超时

	PullToRefreshScrollView pu;
	
	private List<VipItemVO> vipItemList;			//VIP项列表
	/**
	 * Filled by MyCardHandler; when it holds any card, queryVipItem starts the VIP panel
	 * collapsed.
	 */
	List<MyCardVO> cardList;
	LinearLayout vipItem_layout;
	private ImageView arrow_imageView;
	
	/**
	 * Mirrors whether vipItem_layout is visible; the toggle listener flips both together with the
	 * arrow and label.
	 */
	boolean expanded = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vip_wash);

		((TextView) findViewById(R.id.tv_top_title)).setText("VIP洗车");
		LinearLayout btn_title_left = (LinearLayout) findViewById(R.id.btn_title_left);
		btn_title_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				VipWashActivity.this.finish();
			}
		});


		grade_textView = (TextView)findViewById(R.id.grade_textView);
		zhonghe_textView = (TextView)findViewById(R.id.zhonghe_textView);
		juli_textView = (TextView)findViewById(R.id.juli_textView);
		arrow_imageView = (ImageView)findViewById(R.id.arrow_imageView);

		// Each sort tab sets orderByType, paints itself red with white text and the other two
		// gray, then resets paging and drops the list and adapter so the reply starts a new list.
		juli_textView.setOnClickListener(new View.OnClickListener() {//距离
			@Override
			public void onClick(View v) {
				orderByType = "distance";
				offset = 0;
				page = 0;
				shopList = null;
				shopAdapter = null;
				grade_textView.setBackgroundColor(getResources().getColor(R.color.light_gray));
				zhonghe_textView.setBackgroundColor(getResources().getColor(R.color.light_gray));
				juli_textView.setBackgroundColor(getResources().getColor(R.color.xmain_red_color));

				grade_textView.setTextColor(getResources().getColor(R.color.main_text_color));
				zhonghe_textView.setTextColor(getResources().getColor(R.color.main_text_color));
				juli_textView.setTextColor(getResources().getColor(R.color.white));

				getXcs(CommonUtil.getCityCode(VipWashActivity.this), orderByType, "");
			}
		});

		// Same reset-and-reload steps as the distance tab, with "grade" as the order.
		grade_textView.setOnClickListener(new View.OnClickListener() {//星级
			@Override
			public void onClick(View v) {
				orderByType = "grade";
				grade_textView.setBackgroundColor(getResources().getColor(R.color.xmain_red_color));
				zhonghe_textView.setBackgroundColor(getResources().getColor(R.color.light_gray));
				juli_textView.setBackgroundColor(getResources().getColor(R.color.light_gray));

				grade_textView.setTextColor(getResources().getColor(R.color.white));
				zhonghe_textView.setTextColor(getResources().getColor(R.color.main_text_color));
				juli_textView.setTextColor(getResources().getColor(R.color.main_text_color));

				offset = 0;
				page = 0;
				shopList = null;
				shopAdapter = null;

				getXcs(CommonUtil.getCityCode(VipWashActivity.this), orderByType, "");
			}
		});

		// Same reset-and-reload steps, ordering by "sort".
		zhonghe_textView.setOnClickListener(new View.OnClickListener() {//综合
			@Override
			public void onClick(View v) {
				orderByType = "sort";
				grade_textView.setBackgroundColor(getResources().getColor(R.color.light_gray));
				zhonghe_textView.setBackgroundColor(getResources().getColor(R.color.xmain_red_color));
				juli_textView.setBackgroundColor(getResources().getColor(R.color.light_gray));

				grade_textView.setTextColor(getResources().getColor(R.color.main_text_color));
				zhonghe_textView.setTextColor(getResources().getColor(R.color.white));
				juli_textView.setTextColor(getResources().getColor(R.color.main_text_color));

				offset = 0;
				page = 0;
				shopList = null;
				shopAdapter = null;

				getXcs(CommonUtil.getCityCode(VipWashActivity.this), orderByType, "");
			}
		});

		scrollView = (ScrollView) findViewById(R.id.scrollView);

		pu = (PullToRefreshScrollView) findViewById(R.id.sloo);
		// BOTH enables both gestures: pulling down reloads from page 0, pulling up asks for the
		// next page.
		pu.setMode(PullToRefreshBase.Mode.BOTH);
		pu.scrollTo(0, 0);
		// Formatted once when the screen is created, so the last-updated label shows that time on
		// every later pull.
		final String twoInfo = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

		pu.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				refreshView.getLoadingLayoutProxy().setReleaseLabel("放手开始加载数据");
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(twoInfo);
				refreshView.getLoadingLayoutProxy().setRefreshingLabel("玩命加载中......");
				refreshView.getLoadingLayoutProxy().setPullLabel("数据加载完成!");
				// Ends the refresh animation after one second on a timer, independent of when the
				// shop reply arrives.
				onRefresh();

				offset = 0;
				page = 0;
				shopList = null;
				shopAdapter = null;

				getXcs(CommonUtil.getCityCode(VipWashActivity.this), orderByType, "");
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				refreshView.getLoadingLayoutProxy().setReleaseLabel("放手开始加载数据");
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(twoInfo);
				refreshView.getLoadingLayoutProxy().setRefreshingLabel("玩命加载中......");
				refreshView.getLoadingLayoutProxy().setPullLabel("数据加载完成!");
				onRefresh();

				// page is advanced before the check; with totalPage 3, pulls load pages 1 and 2,
				// and the next pull reaches 3 and only shows the all-loaded toast.
				page++;
				if (page < totalPage) {
					getXcs(CommonUtil.getCityCode(VipWashActivity.this), orderByType, "");
				} else {
					ToastUtil.show(VipWashActivity.this, "数据已全部加载");
				}
			}
		});
		
		listView = (ListView) findViewById(R.id.listView);
		// Keeps the list inside the scroll view from taking focus.
		listView.setFocusable(false);
		
		aMapLocManager = LocationManagerProxy.getInstance(this);
		/* 
		 * 第一个参数是定位provider，第二个参数时间最短是2000毫秒，第三个参数距离间隔单位是米，第四个参数是定位监听者
		 */
		aMapLocManager.requestLocationUpdates("lbs", 2000, 10, this);
		// After 30 seconds run() stops location updates if no fix has arrived by then.
		handler.postDelayed(this, 30 * 1000);// 设置超过30秒还没有定位到就停止定位
	
		queryVIP();	//查询下我的VIP

		// This first request uses the lat/lng stored by an earlier fix, since the new fix is
		// usually not in yet; empty strings are sent when none was stored.
		getXcs(CommonUtil.getCityCode(this), orderByType, "");
	}
	
	/**
	 * 查询VIP
	 */
	public void queryVIP(){
		// With no login result or an empty session id only the public VIP items are loaded;
		// otherwise the user's cards are fetched first and MyCardHandler loads the items
		// afterwards.
		if(UserUtil.getLoginResult(this)==null||"".equals(UserUtil.getLoginResult(this).getSession_id())){	//未登录
			queryVipItem();
		}else{
			queryMyVip();
		}
	}
	
	/**
	 * 查询我的VIP项
	 */
	private void queryMyVip(){
		// Returns without any request when there is no usable session.
		if (UserUtil.getLoginResult(this) == null || CommonUtil.isEmpty(UserUtil.getLoginResult(this).getSession_id())) {
			return;
		}
		RequestUtil requestUtil = new RequestUtil();
		Map<String,String> params = new HashMap<String,String>();
		showLoadingDialog("请稍候");
		params.put("session_id", UserUtil.getLoginResult(this).getSession_id());
		// Fetches up to 100 cards from offset 0 in one call, with no paging.
		params.put("offset", "0");
		params.put("limit", "100");
		MyCardHandler myCardHandler = new MyCardHandler(this);
		params.put("api", "ych.vip.queryVip");
		requestUtil.request("http://api.carwash.example:8080/service/", params, myCardHandler, this);
		
	}
	
	/**
	 * 查询VIP项
	 */
	private void queryVipItem(){
		
		// Kept in a field because the expand/collapse listener below toggles this layout.
		vipItem_layout = (LinearLayout)findViewById(R.id.vipItem_layout);
		// A user who already owns cards sees the item panel collapsed; with no cards, or before
		// any card reply, it starts expanded.
		if(cardList!=null&&cardList.size()>0){
			arrow_imageView.setImageResource(R.drawable.ic_arrow_white_down);
			vipItem_layout.setVisibility(View.GONE);
			expanded = false;
			((TextView) findViewById(R.id.showHiddenVIP)).setText("显示VIP卡");
		}else{
			arrow_imageView.setImageResource(R.drawable.ic_arrow_white_up);
			vipItem_layout.setVisibility(View.VISIBLE);
			expanded = true;
			((TextView) findViewById(R.id.showHiddenVIP)).setText("隐藏VIP卡");
		}
		LinearLayout expand_layout = (LinearLayout)findViewById(R.id.expand_layout);
		// setOnClickListener replaces any listener from an earlier call, so calling this method
		// again does not stack toggles.
		expand_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TextView textView = (TextView) findViewById(R.id.showHiddenVIP);
				if(expanded){//显示图标：展开
					arrow_imageView.setImageResource(R.drawable.ic_arrow_white_down);
					vipItem_layout.setVisibility(View.GONE);
					expanded = false;
					textView.setText("显示VIP卡");
				}else{//显示图标：收起
					arrow_imageView.setImageResource(R.drawable.ic_arrow_white_up);
					vipItem_layout.setVisibility(View.VISIBLE);
					expanded = true;
					textView.setText("隐藏VIP卡");
				}
			}
		});
		
		
		RequestUtil requestUtil = new RequestUtil();
		Map<String,String> params = new HashMap<String,String>();
		showLoadingDialog("请稍候");
		params.put("offset", "0");
		params.put("limit", "100");
		VipItemHandler vipCardHandler = new VipItemHandler(this);
		params.put("api", "ych.vip.queryVipItem");
		requestUtil.request("http://api.carwash.example:8080/service/", params, vipCardHandler, this);
	}
	
	/**
	 * 填充VIP项
	 */
	private void initVipItemData() {
		// Cleared first so each item reply rebuilds the rows instead of adding duplicates.
		LinearLayout vipItem_layout = (LinearLayout) findViewById(R.id.vipItem_layout);
		vipItem_layout.removeAllViews();
		if (vipItemList != null && vipItemList.size() > 0) {
			for (int i = 0; i < vipItemList.size(); i++) {
				final VipItemVO vipItemVO = vipItemList.get(i);
				LinearLayout vip_item_layout = (LinearLayout) getLayoutInflater().inflate(R.layout.vip_item_layout, null);
				TextView vipcard_name_textView = (TextView) vip_item_layout.findViewById(R.id.vipcard_name_textView);
				ImageView pic_url_imageView = (ImageView) vip_item_layout.findViewById(R.id.pic_url_imageView);
				TextView counts_textView = (TextView) vip_item_layout.findViewById(R.id.counts_textView);
				TextView expires_textView = (TextView) vip_item_layout.findViewById(R.id.expires_textView);
				TextView amount_textView = (TextView) vip_item_layout.findViewById(R.id.amount_textView);
				TextView buy_textView = (TextView) vip_item_layout.findViewById(R.id.buy_textView);

				// The gray placeholder shows while the image loads and stays when the item has no
				// picture URL.
				pic_url_imageView.setImageResource(R.drawable.list_thumbnail_loading_gray);
				if (!CommonUtil.isEmpty(vipItemVO.getPic_url())) {
					ImageLoader.getInstance().displayImage(vipItemVO.getPic_url(), pic_url_imageView,
							GlobalImageOptionSet.getDefaultIcon(), new SimpleImageLoadingListener());
				}
				vipcard_name_textView.setText(vipItemVO.getVipcard_name());
				// Concatenating with an empty string turns each value into text before it is
				// shown.
				counts_textView.setText(""+vipItemVO.getCounts());
				expires_textView.setText(""+vipItemVO.getExpires());
				amount_textView.setText(""+vipItemVO.getAmount());

				buy_textView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Login is checked at tap time because it may have changed since the rows
						// were built; the login result returns through onActivityResult, which
						// re-runs queryVIP.
						if (UserUtil.getLoginResult(VipWashActivity.this) == null || CommonUtil.isEmpty(UserUtil.getLoginResult(VipWashActivity.this).getSession_id())) {
							Intent intent = new Intent(VipWashActivity.this, LoginActivity.class);
							intent.putExtra("back", true);
							startActivityForResult(intent, AppConstant.LOGIN);
						}else{
							// 进入购买页面
							Intent intent = new Intent(VipWashActivity.this, BuyVipCardActivity.class);
							Bundle bundle = new Bundle();
		    				// The whole VipItemVO is handed to the purchase screen as a
		    				// Serializable extra.
		    				bundle.putSerializable("vipItemVO", vipItemVO);
							intent.putExtras(bundle);
							startActivity(intent);
						}
					}
				});

				vipItem_layout.addView(vip_item_layout);// AddView当前布局加到父容器的末尾。
			}

		}

	}

	/**
	 * 登录页面
	 * @param view
	 */
	public void login(View view) {
		// Opened for a result with AppConstant.LOGIN so onActivityResult can refresh the VIP data
		// after a successful login.
		Intent intent = new Intent(this, LoginActivity.class);
		intent.putExtra("back", true);
		startActivityForResult(intent, AppConstant.LOGIN);
	}
	
	/**
	 * pulltorefresh 的刷新事件
	 */
	public void onRefresh() {
		// Posted on a new Handler so that after one second the scroll view returns to the top and
		// the pull-to-refresh view leaves its refreshing state.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				scrollView.scrollTo(0, 0);
				// 上拉加载更多时让滚动条回到顶部
				scrollView.smoothScrollTo(0, 0);
				pu.onRefreshComplete();
			}
		}, 1000);
	}
	
	private void getXcs(String city_id, String orderBy, String seller_name) {
		// Derives the server offset from the page counter, so callers only change page and never
		// set offset directly.
		offset = page * limit;

		RequestUtil requestUtil = new RequestUtil();
		Map<String, String> params = new HashMap<String, String>();
		showLoadingDialog("请稍候");
		params.put("city_id", city_id);
		params.put("orderby", orderBy);// 排序方式
		// lat and lng are the strings written by onLocationChanged; they are empty until a fix has
		// been saved.
		SharedPreferences sp = ((AppContext) getApplication()).getPreferences();
		params.put("lat", sp.getString("lat", ""));
		params.put("lng", sp.getString("lng", ""));

		params.put("offset", "" + offset);
		params.put("limit", "" + limit);
		YmdHandler ymdHandler = new YmdHandler(this);
		params.put("api", "ych.xcs.query");
		requestUtil.request("http://api.carwash.example:8080/service/", params, ymdHandler, this);

	}

	/**
	 * 填充中间店铺信息
	 */
	private void initXcsData() {
		// The first reply after a reset creates the adapter and the item click listener; later
		// pages only notify the existing adapter.
		if (shopAdapter == null) {
			shopAdapter = new ShopAdapter(shopList, this);
			listView.setAdapter(shopAdapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// 跳转到商家详情页面
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					// The tapped shop is read from shopList by position and passed both as a
					// Serializable object and as a seller_id string.
					bundle.putSerializable("shopVO", shopList.get(position));
					bundle.putString("seller_id", ""+shopList.get(position).getSeller_id());
					intent.putExtras(bundle);
					intent.setClass(VipWashActivity.this, ShopDetailActivity.class);
					startActivity(intent);
				}
			});
		} else {
			shopAdapter.notifyDataSetChanged();
		}
		// Called after every fill.
		setListViewHeightBasedOnChildren(listView);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return from the login screen re-queries VIP data, so the card panel
		// switches to the logged-in user's view.
		if (resultCode == RESULT_OK) {
			if (requestCode == AppConstant.LOGIN) {
				queryVIP();// 查询VIP
			}
		}
	}
	
	/**
	 * 活动周期中，停止定位。
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// Location stops whenever the screen pauses; requests are only made in onCreate.
		stopLocation();
	}

	/**
	 * 停止定位
	 */
	@SuppressWarnings("deprecation")
	private void stopLocation() {
		// Unregisters this listener and destroys the manager; the null check makes a second call,
		// for example from the timeout after a fix, do nothing.
		if (aMapLocManager != null) {
			aMapLocManager.removeUpdates(this);
			aMapLocManager.destory();
		}
		aMapLocManager = null;
	}

	/**
	 * 未使用
	 */
	@Override
	public void onLocationChanged(Location location) {

	}

	/**
	 * 未使用
	 */
	@Override
	public void onProviderDisabled(String provider) {

	}

	/**
	 * 未使用
	 */
	@Override
	public void onProviderEnabled(String provider) {

	}

	/**
	 * 未使用
	 */
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	/**
	 * 定位成功后回调函数
	 */
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// A fix whose latitude equals zero is ignored and updates keep running until a nonzero one
		// or the timeout.
		if (amapLocation != null) {
			aMapLocation = amapLocation;
			Double geoLat = amapLocation.getLatitude();
			Double geoLng = amapLocation.getLongitude();
			if (geoLat != 0) {
				String cityCode = "";
				String desc = "";
				Bundle locBundle = amapLocation.getExtras();
				if (locBundle != null) {
					cityCode = locBundle.getString("citycode");
					desc = locBundle.getString("desc");
				}
				String str = ("定位成功:(" + geoLng + "," + geoLat + ")" + "\n精    度    :" + amapLocation.getAccuracy()
						+ "米" + "\n定位方式:" + amapLocation.getProvider() + "\n定位时间:" + AMapUtil.convertToTime(amapLocation.getTime())
						+ "\n城市编码:" + cityCode + "\n位置描述:" + desc + "\n省:" + amapLocation.getProvince() + "\n市:"
						+ amapLocation.getCity() + "\n区(县):" + amapLocation.getDistrict() + "\n区域编码:"
						+ amapLocation.getAdCode());
				
				// Every "市" character is removed from the city name before saving, so "杭州市" is
				// stored as "杭州".
				String cityName = amapLocation.getCity().replace("市", "");
				SharedPreferences sp = ((AppContext)getApplication()).getPreferences();
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("lat", ""+geoLat);
				editor.putString("lng", ""+geoLng);
				editor.putString("locationCityName", cityName);
				// commit writes synchronously, so the new lat/lng are stored before updates stop
				// and before any later shop request reads them.
				editor.putString("lastLocationTime", CommonUtil.getCurrentDateTime());
				editor.commit();
				stopLocation();
			}
		}
	}

	/**
	 * 定位的超时方法<br>
	 * 
	 * 30秒后仍未定位到，则停止定位。
	 */
	@Override
	public void run() {
		// Fires 30 seconds after onCreate; if a fix already arrived, location was stopped then and
		// nothing more happens.
		if (aMapLocation == null) {
			stopLocation();
		}
	}
	
	/**
	 * 查询商户信息
	 * 
	 */
	class YmdHandler extends Handler {
		/**
		 * Held weakly so a pending reply does not keep a finished activity alive; handleMessage
		 * returns early once it is gone.
		 */
		WeakReference<VipWashActivity> mActivity;

		YmdHandler(VipWashActivity ba) {
			mActivity = new WeakReference<VipWashActivity>(ba);
		}

		@Override
		public void handleMessage(Message msg) {

			VipWashActivity theActivity = mActivity.get();
			if (theActivity == null) return;
			theActivity.dismissLoadingDialog();
			// what 0 only closes the loading dialog; 1 carries the reply text under the "response"
			// key of the message data.
			switch (msg.what) {
			case 0:
				break;
			case 1:// 成功
				try {
					// The body is JSON whose "response" field is itself a JSON string containing
					// "list" and "total".
					String response = msg.getData().get("response").toString();
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.has("response")) {
						String responseStr = jsonObject.getString("response");
						JSONObject data = new JSONObject(responseStr);

						Gson gson = new Gson();
						String listStr = data.getString("list");
						List<ShopVO> list = gson.fromJson(listStr, new TypeToken<List<ShopVO>>() {
						}.getType());
						// A non-null list means this reply is a further page, so its shops are
						// appended through the adapter; otherwise the list becomes page one.
						if (theActivity.shopList != null) {
							shopAdapter.addItem(list);
						} else {
							theActivity.shopList = list;
						}
						if (data.has("total")) {
							total = data.getInt("total");

							// Rounds up so a partial last page counts, for example total 40 with
							// limit 20 gives exactly 2.
							totalPage = total / limit + (total % limit > 0 ? 1 : 0);
							// The list is shown only when the reply includes "total".
							initXcsData();
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
			if (theActivity.ptrFrame != null)
				theActivity.ptrFrame.refreshComplete();
			super.handleMessage(msg);
		}
	}
	
	/**
	 * 查询VIP项
	 * 
	 */
	class VipItemHandler extends Handler {
		WeakReference<VipWashActivity> mActivity;

		VipItemHandler(VipWashActivity ba) {
			mActivity = new WeakReference<VipWashActivity>(ba);
		}

		@Override
		public void handleMessage(Message msg) {

			VipWashActivity theActivity = mActivity.get();
			if (theActivity == null) return;
			theActivity.dismissLoadingDialog();
			switch (msg.what) {
			case 0:
				break;
			case 1:// 成功
				try {
					String response = msg.getData().get("response").toString();
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.has("response")) {
						String responseStr = jsonObject.getString("response");
						JSONObject data = new JSONObject(responseStr);

						Gson gson = new Gson();
						String listStr = data.getString("list");
						List<VipItemVO> list = gson.fromJson(listStr, new TypeToken<List<VipItemVO>>() {
						}.getType());
						// Each reply replaces the previous item list before the rows are rebuilt.
						theActivity.vipItemList = list;
						initVipItemData();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
			super.handleMessage(msg);
		}
	}
	
	/**
	 * 查询我的VIP项
	 * 
	 */
	class MyCardHandler extends Handler {
		WeakReference<VipWashActivity> mActivity;

		MyCardHandler(VipWashActivity ba) {
			mActivity = new WeakReference<VipWashActivity>(ba);
		}

		@Override
		public void handleMessage(Message msg) {

			VipWashActivity theActivity = mActivity.get();
			if (theActivity == null) return;
			theActivity.dismissLoadingDialog();
			switch (msg.what) {
			case 0:
				break;
			case 1:// 成功
				try {
					String response = msg.getData().get("response").toString();
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.has("response")) {
						String responseStr = jsonObject.getString("response");
						JSONObject data = new JSONObject(responseStr);

						Gson gson = new Gson();
						String listStr = data.getString("list");
						List<MyCardVO> list = gson.fromJson(listStr, new TypeToken<List<MyCardVO>>() {
						}.getType());

						// The collapse rule based on cardList is applied only in the queryVipItem
						// call after this branch.
						theActivity.cardList = list;
						
					}else{
						// Without "response" the body carries an "error" JSON string; error_code
						// "0202" clears the stored login, and any other code shows error_msg in a
						// toast.
						String errorStr = jsonObject.getString("error");
						JSONObject error = new JSONObject(errorStr);
						if("0202".equals(error.getString("error_code"))){
							UserUtil.removeLoginResult(theActivity);
						}else{
							ToastUtil.show(theActivity, error.getString("error_msg"));
						}
					}
					// Runs after both the card and the error branch, so the item panel is loaded
					// using whatever cardList now holds.
					queryVipItem();			//查询VIP项
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
			super.handleMessage(msg);
		}
	}

}
