/*
 * Shows the signed-in user's orders as a paged list, with pull-down to reload and pull-up for the
 * next page, and routes a pay request from a list row to the matching payment screen.
 * queryOrderByUser sends an offset and limit derived from page. YmdHandler then stores or appends
 * the returned rows, works out totalPage and passes the rows to the adapter. Rows report a tap
 * through PayHandler, which saves order_id, seller_id and orderVO in fields and, by business type,
 * starts one follow-up request whose handler opens a payment activity for result. A successful
 * ORDER_PAY result resets paging and reloads from page 0.
 */
package com.galrirex.galrirex.cheli;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.brarero.broodon.base.BaseFragment;
import com.brarero.broodon.login.UserUtil;
import com.brarero.broodon.util.GlobalImageOptionSet;
import com.brarero.broodon.util.RequestUtil;
import com.brarero.util.AppConstant;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.galrirex.galrirex.R;
import com.galrirex.galrirex.card.vo.VipItemVO;
import com.galrirex.galrirex.meirong.ItemVO;
import com.galrirex.galrirex.meirong.MeiRongTakeOrderPayActivity;
import com.galrirex.galrirex.meirong.SellerItemVO;
import com.galrirex.galrirex.order.OrderVO;
import com.galrirex.galrirex.order.adapter.OrderAdapter;
import com.galrirex.galrirex.shop.BuyVipCardPayActivity;
import com.galrirex.galrirex.shop.ShopVO;
import com.galrirex.galrirex.wash.vip.VipWashBuyActivity;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CheLiFragment extends BaseFragment {
	View view;
	PullToRefreshScrollView pu;
	private DisplayImageOptions opt;
	ListView listView;
	OrderAdapter orderAdapter;
	List<OrderVO> orderList;
	/**
	 * total is the row count the server reports; totalPage is derived from it and from limit in
	 * YmdHandler.
	 */
	int total = 0;
	int totalPage = 0;
	/**
	 * page is zero-based; offset is always recomputed as page * limit before a list request, so
	 * only page needs resetting.
	 */
	int page = 0;
	int offset = 0;
	int limit = 10;

	/**
	 * Set by PayHandler from the tapped row and read later by the follow-up requests and payment
	 * launchers, so they always hold the most recently tapped row's values.
	 */
	String order_id;
	String seller_id;
	OrderVO orderVO;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_cheli, container, false);
		LinearLayout btn_title_left = (LinearLayout) view.findViewById(R.id.btn_title_left);
		btn_title_left.setVisibility(View.INVISIBLE);
		TextView tv_top_title = (TextView) view.findViewById(R.id.tv_top_title);
		tv_top_title.setText("车历");
		opt = GlobalImageOptionSet.getDefaultIcon();
		listView = (ListView) view.findViewById(R.id.listView);
		pu = (PullToRefreshScrollView) view.findViewById(R.id.sloo);
		pu.setMode(PullToRefreshBase.Mode.BOTH);// MODE_BOTH
		pu.scrollTo(0, 0);

		// Formatted once when the view is built, so the last-updated label keeps showing this
		// moment rather than the time of each later refresh.
		final String twoInfo = DateUtils.formatDateTime(getActivity().getApplicationContext(),
				System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		pu.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				refreshView.getLoadingLayoutProxy().setReleaseLabel("放手开始加载数据");
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(twoInfo);
				refreshView.getLoadingLayoutProxy().setRefreshingLabel("玩命加载中......");
				refreshView.getLoadingLayoutProxy().setPullLabel("数据加载完成!");
				// onRefresh only schedules the spinner to close after a second; it does not wait
				// for the request to finish.
				onRefresh();
				offset = 0;
				page = 0;
				// Clearing the adapter and list makes YmdHandler treat the next response as a
				// fresh first page instead of appending to the old rows.
				orderAdapter = null;
				orderList = null;
				queryOrderByUser();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				refreshView.getLoadingLayoutProxy().setReleaseLabel("放手开始加载数据");
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(twoInfo);
				refreshView.getLoadingLayoutProxy().setRefreshingLabel("玩命加载中......");
				refreshView.getLoadingLayoutProxy().setPullLabel("数据加载完成!");
				onRefresh();
				// Example: with totalPage 3 and page 1, a pull raises page to 2 and loads offset
				// 20; a further pull raises page to 3 and sends no request.
				page++;
				if (page < totalPage) {
					queryOrderByUser();
				}
			}
		});
		// queryOrderByUser reads the session id from the login result, so the first load runs only
		// when one exists.
		if (UserUtil.getLoginResult(getActivity()) != null) {
			queryOrderByUser();
		}
		return view;
	}

	/**
	 * Closes the pull-to-refresh indicator one second after being called, posted on the calling
	 * thread's looper, whatever the outcome of any request.
	 */
	public void onRefresh() {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@SuppressWarnings("deprecation")
			@Override
			public void run() {
				pu.onRefreshComplete();
			}
		}, 1000);
	}

	/**
	 * 查询用户订单（分页）
	 */
	private void queryOrderByUser() {
		// Offset is derived from page: page 2 with limit 10 asks for rows starting at 20.
		offset = page * limit;
		RequestUtil requestUtil = new RequestUtil();
		Map<String, String> params = new HashMap<String, String>();
		showLoadingDialog("请稍候");
		params.put("session_id", UserUtil.getLoginResult(getActivity()).getSession_id());
		params.put("offset", offset + "");
		params.put("limit", limit + "");
		params.put("status", "");
		YmdHandler ymdHandler = new YmdHandler(CheLiFragment.this);
		// the session id is kept out of the log
		Map<String, String> logParams = new HashMap<String, String>(params);
		logParams.remove("session_id");
		Log.v("ych.order.queryOrderByUser:params", logParams.toString());
		// The api name is added only after logging, so the log shows offset, limit and status
		// alone.
		params.put("api", "ych.order.queryOrderByUser");
		requestUtil.request("http://api.example:8080/service/", params, ymdHandler, getActivity());
	}

	private void initOrderData() {
		// On the first page, builds the adapter around orderList and wires row actions to a new
		// PayHandler. On later pages the rows were already appended to the adapter, so only a
		// redraw is needed.
		if (orderAdapter == null) {
			PayHandler payHandler = new PayHandler(CheLiFragment.this);
			orderAdapter = new OrderAdapter(orderList, getActivity(), payHandler);
			listView.setAdapter(orderAdapter);
		} else {
			orderAdapter.notifyDataSetChanged();
		}
		setListViewHeightBasedOnChildren(listView);
	}

	@SuppressWarnings("unused")
	private void toRemark(String order_id, String seller_id, OrderVO orderVO) {
	}

	/**
	 * 洗车下单得到商家信息
	 */
	private void getShopDetail() {
		RequestUtil requestUtil = new RequestUtil();
		Map<String, String> params = new HashMap<String, String>();
		showLoadingDialog("请稍候");
		// Uses the seller_id saved by PayHandler; ShopDetailHandler turns the reply into the
		// car-wash payment screen.
		params.put("seller_id", seller_id);
		ShopDetailHandler shopDetailHandler = new ShopDetailHandler(CheLiFragment.this);
		params.put("api", "ych.seller.querySellerById");
		requestUtil.request("http://api.example:8080/service/", params, shopDetailHandler, getActivity());
	}

	/**
	 * Handles the seller lookup reply. When what is 1, the raw JSON is read under the key
	 * response, its inner response string is parsed as a ShopVO and passed to toPay. Any other
	 * what value only closes the loading dialog.
	 */
	class ShopDetailHandler extends Handler {
		WeakReference<CheLiFragment> mActivity;

		ShopDetailHandler(CheLiFragment activity) {
			mActivity = new WeakReference<CheLiFragment>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			CheLiFragment theActivity = mActivity.get();
			// Returns without touching the UI once the fragment is gone or no longer attached to
			// an activity.
			if (theActivity == null || theActivity.getActivity() == null) return;
			theActivity.dismissLoadingDialog();
			switch (msg.what) {
				case 1:
					try {
						String response = msg.getData().get("response").toString();
						JSONObject jsonObject = new JSONObject(response);
						Log.v("ych.seller.querySellerById", response);
						if (jsonObject.has("response")) {
							String responseStr = jsonObject.getString("response");
							Gson gson = new Gson();
							ShopVO shopVO = gson.fromJson(responseStr, new TypeToken<ShopVO>() {
							}.getType());
							toPay(shopVO);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
			}
			// A non-null ptrFrame is told the refresh is complete after every message, whether it
			// succeeded or not.
			if (theActivity.ptrFrame != null) {
				theActivity.ptrFrame.refreshComplete();
			}
			super.handleMessage(msg);
		}
	}

	/**
	 * Opens the wash purchase screen with the seller and the saved order_id; back true is passed
	 * as an extra, and the result comes back under ORDER_PAY.
	 */
	private void toPay(ShopVO shopVO) {
		Intent intent = new Intent(getActivity(), VipWashBuyActivity.class);// VipWashBuyActivity
		Bundle bundle = new Bundle();
		bundle.putSerializable("shopVO", shopVO);
		bundle.putString("orderId", order_id);
		bundle.putBoolean("back", true);
		intent.putExtras(bundle);
		startActivityForResult(intent, AppConstant.ORDER_PAY);
	}

	/**
	 * 会员卡下单得到会员卡信息
	 */
	private void getCardInfo() {
		RequestUtil requestUtil = new RequestUtil();
		Map<String, String> params = new HashMap<String, String>();
		showLoadingDialog("请稍候");
		// The saved order_id is sent as the vip card sales id for this lookup.
		params.put("vipcard_sales_id", order_id);
		QuerySalesVipCardHandler querySalesVipCardHandler = new QuerySalesVipCardHandler(CheLiFragment.this);
		params.put("api", "ych.vip.querySalesVipCard");
		requestUtil.request("http://api.example:8080/service/", params, querySalesVipCardHandler, getActivity());
	}

	class QuerySalesVipCardHandler extends Handler {
		WeakReference<CheLiFragment> mActivity;

		QuerySalesVipCardHandler(CheLiFragment activity) {
			mActivity = new WeakReference<CheLiFragment>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			CheLiFragment theActivity = mActivity.get();
			if (theActivity == null || theActivity.getActivity() == null) return;
			theActivity.dismissLoadingDialog();
			switch (msg.what) {
				case 1:
					try {
						String response = msg.getData().get("response").toString();
						JSONObject jsonObject = new JSONObject(response);
						Log.v("ych.vip.querySalesVipCard", response);
						if (jsonObject.has("response")) {
							String responseStr = jsonObject.getString("response");
							// The card object sits one level deeper than the seller: under
							// response, then under value.
							String valueStr = new JSONObject(responseStr).getString("value");
							Gson gson = new Gson();
							VipItemVO vipItemVO = gson.fromJson(valueStr, new TypeToken<VipItemVO>() {
							}.getType());
							toByCardPay(vipItemVO);

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
			}
			if (theActivity.ptrFrame != null) {
				theActivity.ptrFrame.refreshComplete();
			}
			super.handleMessage(msg);
		}
	}

	private void toByCardPay(VipItemVO vipItemVO) {
		Intent intent = new Intent(getActivity(), BuyVipCardPayActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("vipItemVO", vipItemVO);
		// orderVO here is the field saved by PayHandler, not a parameter of this method.
		bundle.putString("order_id", "" + orderVO.getOrder_id());
		bundle.putBoolean("back", true);
		intent.putExtras(bundle);
		startActivityForResult(intent, AppConstant.ORDER_PAY);
	}

	/**
	 * 根据订单id得到订单详情
	 */
	private void queryOrdersByOrderId(String order_id) {
		RequestUtil requestUtil = new RequestUtil();
		Map<String, String> params = new HashMap<String, String>();
		showLoadingDialog("请稍候");
		params.put("session_id", UserUtil.getLoginResult(getActivity()).getSession_id());
		params.put("order_id", order_id);
		QueryOrdersByOrderIdHandler queryOrdersByOrderIdHandler = new QueryOrdersByOrderIdHandler(CheLiFragment.this);
		params.put("api", "ych.order.queryOrdersByOrderId");
		requestUtil.request("http://api.example:8080/service/", params, queryOrdersByOrderIdHandler, getActivity());
	}

	class QueryOrdersByOrderIdHandler extends Handler {
		WeakReference<CheLiFragment> mActivity;

		QueryOrdersByOrderIdHandler(CheLiFragment activity) {
			mActivity = new WeakReference<CheLiFragment>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			CheLiFragment theActivity = mActivity.get();
			if (theActivity == null || theActivity.getActivity() == null) return;
			theActivity.dismissLoadingDialog();
			switch (msg.what) {
				case 1:
					try {
						String response = msg.getData().get("response").toString();
						JSONObject jsonObject = new JSONObject(response);
						Log.v("ych.order.queryOrdersByOrderId", response);
						if (jsonObject.has("response")) {
							String responseStr = jsonObject.getString("response");
							String valueStr = new JSONObject(responseStr).getString("value");
							Gson gson = new Gson();
							// This local orderVO is the freshly fetched order and shadows the
							// field of the same name.
							OrderVO orderVO = gson.fromJson(valueStr, new TypeToken<OrderVO>() {
							}.getType());
							toPayYouMeng(orderVO);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
			}
			if (theActivity.ptrFrame != null) {
				theActivity.ptrFrame.refreshComplete();
			}
			super.handleMessage(msg);
		}
	}

	/**
	 * Fills only a few fields of the three objects the pay screen receives: seller name, item
	 * name, list price, and real_price as the discount price. Every other field of those objects
	 * stays at its default.
	 */
	private void toPayYouMeng(OrderVO orderVO) {
		ShopVO shopVO = new ShopVO();
		shopVO.setSeller_name(orderVO.getSeller_name());
		ItemVO itemVO = new ItemVO();
		itemVO.setItem_name(orderVO.getItem_name());
		SellerItemVO sellerItemVO = new SellerItemVO();
		sellerItemVO.setPrice(orderVO.getPrice());
		sellerItemVO.setDiscount_price(orderVO.getReal_price());
		Intent intent = new Intent(getActivity(), MeiRongTakeOrderPayActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("shopVO", shopVO);
		bundle.putSerializable("itemVO", itemVO);
		bundle.putSerializable("sellerItemVO", sellerItemVO);
		bundle.putString("order_id", "" + orderVO.getOrder_id());
		bundle.putBoolean("back", true);
		intent.putExtras(bundle);
		startActivityForResult(intent, AppConstant.ORDER_PAY);
	}

	class YmdHandler extends Handler {
		WeakReference<CheLiFragment> mActivity;

		YmdHandler(CheLiFragment activity) {
			mActivity = new WeakReference<CheLiFragment>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			CheLiFragment theActivity = mActivity.get();
			if (theActivity == null || theActivity.getActivity() == null) return;
			theActivity.dismissLoadingDialog();
			switch (msg.what) {
				case 1:
					try {
						String response = msg.getData().get("response").toString();
						Log.v("ych.order.queryOrderByUser", response);
						JSONObject jsonObject = new JSONObject(response);
						if (jsonObject.has("response")) {
							String responseStr = jsonObject.getString("response");
							JSONObject jsonObject1 = new JSONObject(responseStr);
							Gson gson = new Gson();
							String listStr = jsonObject1.getString("list");
							List<OrderVO> list = gson.fromJson(listStr, new TypeToken<List<OrderVO>>() {
							}.getType());

							// A non-null list means a later page, so rows are appended through the
							// fragment's adapter; otherwise the response becomes the first page.
							if (theActivity.orderList != null) {
								orderAdapter.addItem(list);
							} else {
								theActivity.orderList = list;
							}
							total = jsonObject1.getInt("total");
							// Rounds up: total 23 with limit 10 gives 2 + 1 = 3 pages, while total
							// 20 gives exactly 2.
							totalPage = total / limit + ((total % limit) > 0 ? 1 : 0);
							initOrderData();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
			}
			if (theActivity.ptrFrame != null) {
				theActivity.ptrFrame.refreshComplete();
			}
			super.handleMessage(msg);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After a successful payment screen the list is rebuilt from page 0 with a new adapter,
		// and the spinner close is scheduled.
		if (resultCode == Activity.RESULT_OK && requestCode == AppConstant.ORDER_PAY) {
			page = 0;
			orderAdapter = null;
			orderList = null;
			queryOrderByUser();
			onRefresh();
		}
	}

	/**
	 * 去支付
	 */
	class PayHandler extends Handler {
		WeakReference<CheLiFragment> mActivity;

		PayHandler(CheLiFragment activity) {
			mActivity = new WeakReference<CheLiFragment>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			// The row's Bundle supplies order_id, seller_id, orderVO and remark; getBoolean yields
			// false when remark is absent.
			order_id = msg.getData().getString("order_id");
			seller_id = msg.getData().getString("seller_id");
			orderVO = (OrderVO) msg.getData().getSerializable("orderVO");
			Boolean remark = msg.getData().getBoolean("remark");
			if (remark) {
				toRemark(order_id, seller_id, orderVO);
			} else {
				// The business type picks the follow-up request: W fetches the seller, V fetches
				// the sold card and U fetches the full order. Any other type does nothing.
				if ("W".equals(orderVO.getBiz_type())) {// 洗车
					getShopDetail();
				} else if ("V".equals(orderVO.getBiz_type())) {// 会员卡
					getCardInfo();
				} else if ("U".equals(orderVO.getBiz_type())) {
					queryOrdersByOrderId("" + order_id);
				}
			}
			super.handleMessage(msg);
		}
	}
}
