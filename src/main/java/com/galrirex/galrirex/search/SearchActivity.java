/*
 * Searches sellers by name as the user types and lists the matches. Each change to the field calls
 * getXcs, which sends the querySellerByName request only for non-empty text. The request carries
 * the city code, sort key, paging values, an optional session and a stored or fallback location.
 * YmdHandler parses the reply's list into shopList and calls initXcsData, which shows either the
 * list or the noneData view. Tapping a result opens YmdDetailActivity for that seller, and
 * clearSearchCityEditText empties the field and brings back the empty state.
 */
package com.galrirex.galrirex.search;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brarero.broodon.base.BaseActivity;
import com.brarero.broodon.login.UserUtil;
import com.brarero.broodon.util.RequestUtil;
import com.brarero.broodon.util.ToastUtil;
import com.brarero.util.CommonUtil;
import com.galrirex.galrirex.R;
import com.galrirex.galrirex.home.YmdVO;
import com.galrirex.galrirex.shop.ShopAdapter;
import com.galrirex.galrirex.shop.ShopVO;
import com.galrirex.galrirex.ymd.YmdDetailActivity;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends BaseActivity{
	private EditText condition_editText;
	private ListView listView;
	/**
	 * Sent as the orderby parameter. Nothing in this class changes it.
	 */
	private String orderByType = "distance";
	/**
	 * offset and limit are passed unchanged to every query, so each search asks for the first 20
	 * matches, rows 0 to 19.
	 */
	int offset = 0;
	int limit = 20;
	int total=0;
	int page = 0;
	int totalPage = 0;
	/**
	 * Set by YmdHandler from the latest reply and read by initXcsData and the item click listener.
	 * Its indexes match the list rows because the adapter is built from this list.
	 */
	List<ShopVO> shopList ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		condition_editText = (EditText) findViewById(R.id.condition_editText);
		listView = (ListView) findViewById(R.id.listView);
		condition_editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Reads the whole field rather than s. getXcs ignores empty text, so deleting the
				// last character sends no request.
				getXcs(CommonUtil.getCityCode(SearchActivity.this),orderByType,condition_editText.getText().toString(),offset,limit);
				// The clear button is visible only while the field holds text.
				if(s.toString()!=null&&!"".equals(s.toString())){
					findViewById(R.id.clear).setVisibility(View.VISIBLE);
				}else{
					findViewById(R.id.clear).setVisibility(View.INVISIBLE);
				}	
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
	
	/**
	 * Builds and sends the search. An empty or null seller_name sends nothing. Each call makes its
	 * own YmdHandler, and each reply replaces shopList, so the list shows whichever reply is
	 * handled last.
	 */
	private void getXcs(String city_id,String orderBy,String seller_name,int offset,int limit){
		if(!CommonUtil.isEmpty(seller_name)){
			RequestUtil requestUtil = new RequestUtil();
			Map<String, String> params = new HashMap<String, String>();
			params.put("city_id", city_id);
			params.put("orderby", orderBy);
			params.put("seller_name", seller_name);
			params.put("offset", "" + offset);
			params.put("limit", "" + limit);
			// session_id is added only for a logged-in user. Searches without a login leave it
			// out.
			if(UserUtil.getLoginResult(this)!=null){
				params.put("session_id", UserUtil.getLoginResult(this).getSession_id());
			}
			// The location comes from the YCH preferences. If no latitude is stored, fixed values
			// replace both lat and lng, even when a longitude was stored.
			SharedPreferences mySharedPreferences = this.getSharedPreferences("YCH", MODE_PRIVATE);
		    	String lat = mySharedPreferences.getString("lat", "");
		    	String lng = mySharedPreferences.getString("lng", "");
	    	if(CommonUtil.isEmpty(lat)) {
	    		lat="28.22401";
	   	    	lng="112.880207";
	    	}
			params.put("lat", lat);
			params.put("lng", lng);
			YmdHandler ymdHandler = new YmdHandler(this);
			// Logs only the parameter names, not their values. api is added after this line, so it
			// is not in the logged set.
			Log.v("ych.ymd.query:params", params.keySet().toString());
			params.put("api", "ych.seller.querySellerByName");
			requestUtil.request("http://api.carwash.example:8080/service/", params, ymdHandler,this);
		}
		
		
	}
	
	/**
	 * 动态加载数据
	 */
	private void initXcsData(){
		// A null or empty shopList shows the noneData view and hides the list. Otherwise a new
		// ShopAdapter is set for this reply.
		if(shopList!=null&&shopList.size()>0){
			findViewById(R.id.noneData).setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			listView.setAdapter(new ShopAdapter(shopList,this));
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {  
		        @Override  
		        public void onItemClick(AdapterView<?> arg0, View arg1, int position,  
		                long arg3) {  
		        	// The position indexes shopList directly, which holds because the adapter was
		        	// built from the same list.
		        	ShopVO shopVO = shopList.get(position);
		        	Intent intent = new Intent();
					intent.setClass(SearchActivity.this,YmdDetailActivity.class);
					// The detail screen gets a YmdVO filled only with the seller note and
					// coordinates, plus the seller id as a string in the bundle.
					YmdVO ymdVO = new YmdVO();
					ymdVO.setNote(shopVO.getSeller_note());
					ymdVO.setLat(shopVO.getLat());
					ymdVO.setLng(shopVO.getLng());
					Bundle bundle = new Bundle();
					bundle.putSerializable("ymdVO", ymdVO);
					bundle.putString("seller_id", shopVO.getSeller_id()+"");
					 intent.putExtras(bundle);
					startActivity(intent);
		        }  
		  
		    });
			// Called after the adapter is set, so the height is worked out from the new rows.
			setListViewHeightBasedOnChildren(listView);
		}else{
			findViewById(R.id.noneData).setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
	}
	

	/**
	 * Reaches the activity through a WeakReference and drops the reply once that reference is
	 * cleared.
	 */
	class YmdHandler extends Handler {

		WeakReference<SearchActivity> mActivity;

		YmdHandler(SearchActivity activity) {
			mActivity = new WeakReference<SearchActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			SearchActivity theActivity = mActivity.get();
			if (theActivity == null) return;
			// The loading dialog is dismissed for every reply, whatever its what code.
			theActivity.dismissLoadingDialog();
			// Only what = 1 is parsed. Any other code just reaches the refresh completion below.
			switch (msg.what) {
			case 1:
				try {
					// The body holds either a response field, whose value is parsed again as JSON
					// to get list, or an error field, whose value is parsed again to get
					// error_msg.
					String response = msg.getData().get("response").toString();
					Log.v("ych.seller.querySellerByName", response);
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.has("response")) {
						String responseStr = jsonObject.getString("response");
						jsonObject = new JSONObject(responseStr);
						Gson gson = new Gson();
						String listStr = jsonObject.getString("list");
						// Gson maps the JSON array in list onto ShopVO objects.
						shopList = gson.fromJson(listStr, new TypeToken<List<ShopVO>>(){}.getType());
						initXcsData();
					}else if (jsonObject.has("error")) {
						String errorStr = jsonObject.getString("error");
						jsonObject = new JSONObject(errorStr);
						ToastUtil.show(theActivity,jsonObject.getString("error_msg"));
					}

				} catch (JSONException e) {
					// Malformed JSON is only logged, so the previous results stay on screen.
					e.printStackTrace();
				}
				break;

			default:
				break;
			}
			// ptrFrame is inherited from BaseActivity. When it is set, its refresh is marked
			// complete after every reply.
			if (theActivity.ptrFrame != null) {
				theActivity.ptrFrame.refreshComplete();
			}
			super.handleMessage(msg);
		}

	}
	
	public void back(View view) {
		finish();
	}
	
	/**
	 * Setting empty text fires onTextChanged, which sends no request for empty input. The clear
	 * button, noneData view and list are then set directly.
	 */
	public void clearSearchCityEditText( View v){
		condition_editText.setText("");
		findViewById(R.id.clear).setVisibility(View.INVISIBLE);
		findViewById(R.id.noneData).setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
	}
	
}
