/*
 * Drives the user's profile screen. On each resume it reads the stored login result and either
 * requests the user's details from the server or shows the login panel instead of the user panel.
 * The reply to that request reaches MyHandler, which parses it with Gson and passes it to
 * initUserInfo to fill in the name and avatar. The account, VIP card, car, ticket and password
 * rows each check the session and open their activity or LoginActivity. The about row requests a
 * page by key, and IntrHandler opens the returned url in AdActivity. Both handlers hold the
 * fragment weakly and do nothing if it or its activity is gone.
 */
package com.galrirex.galrirex.mine;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brarero.broodon.base.AppContext;
import com.brarero.broodon.base.BaseFragment;
import com.brarero.broodon.login.LoginActivity;
import com.brarero.broodon.login.LoginResultVO;
import com.brarero.broodon.login.UpdatePasswordActivity;
import com.brarero.broodon.login.UserUtil;
import com.brarero.broodon.util.GlobalImageOptionSet;
import com.brarero.broodon.util.RequestUtil;
import com.brarero.broodon.util.ToastUtil;
import com.brarero.util.CommonUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.galrirex.galrirex.R;
import com.galrirex.galrirex.home.AdActivity;
import com.galrirex.galrirex.mine.activity.AccountInfoActivity;
import com.galrirex.galrirex.mine.activity.CarInfoActivity;
import com.galrirex.galrirex.mine.activity.MyTicketActivity;
import com.galrirex.galrirex.mine.activity.MyVipCardActivity;
import com.galrirex.galrirex.mine.vo.UserInfoVO;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MineFragment extends BaseFragment {
	/**
	 * Logged-in state shared by all click handlers. It is set in onCreateView and onResume and
	 * cleared to null by loginOut.
	 */
	LoginResultVO loginResultVO;
	/**
	 * Last user details parsed from the server, or null before the first reply. It is forwarded as
	 * an extra to AccountInfoActivity.
	 */
	UserInfoVO userInfoVO;
	/**
	 * Root view from onCreateView. initUserInfo, loginOut and onResume find their layouts through
	 * it, so they rely on onCreateView having run first.
	 */
	View view;
	private DisplayImageOptions opt;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.fragment_mine,container,false);
		opt = GlobalImageOptionSet.getDefaultIcon();
		loginResultVO = UserUtil.getLoginResult(getActivity());
		// A stored result whose session id is empty counts as not logged in, so it is dropped
		// here.
		if(null == loginResultVO || "".equals(loginResultVO.getSession_id())){
			loginResultVO = null;
		}
		
		LinearLayout accountInfo_layout=(LinearLayout)view.findViewById(R.id.accountInfo_layout);
		accountInfo_layout.setOnClickListener(new View.OnClickListener() {
			 
			@Override
			public void onClick(View v) {
				accountInfo(v);
			}
		});
		
		LinearLayout myVipCard_layout=(LinearLayout)view.findViewById(R.id.myVipCard_layout);
		myVipCard_layout.setOnClickListener(new View.OnClickListener() {
			 
				@Override
				public void onClick(View v) {
					myVipCard(v);
				}
			});
		
		view.findViewById(R.id.myCar_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cardInfo(v);
			}
		});
		view.findViewById(R.id.myTicket_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ticket(v);
			}
		});
		LinearLayout editPwd_layout=(LinearLayout)view.findViewById(R.id.editPwd_layout);
		editPwd_layout.setOnClickListener(new View.OnClickListener() {
			 
			@Override
			public void onClick(View v) {
				editPwd(v);
			}
		});
		
		LinearLayout loginOut_layout=(LinearLayout)view.findViewById(R.id.loginOut_layout);
		loginOut_layout.setOnClickListener(new View.OnClickListener() {
			 
			@Override
			public void onClick(View v) {
				loginOut(v);
			}
		});
		
		LinearLayout login_layout=(LinearLayout)view.findViewById(R.id.login_layout);
		login_layout.setOnClickListener(new View.OnClickListener() {
			 
			@Override
			public void onClick(View v) {
				login();
			}
		});
		
		LinearLayout about_us_layout=(LinearLayout)view.findViewById(R.id.about_us_layout);
		about_us_layout.setOnClickListener(new View.OnClickListener() {
			 
			@Override
			public void onClick(View v) {
				// "about" is the page key sent with the ych.page.get request. IntrHandler reads
				// the page url from the reply.
				getPage("about");
			}
		});
		
		return view;
	}
	
	//我的会员卡 
	private void myVipCard(View v){
		// This is the same gate the other menu rows use: a null result or an empty session id
		// opens the login screen instead.
		if(null != loginResultVO && !"".equals(loginResultVO.getSession_id())){
			Intent intent=new Intent(getActivity(),MyVipCardActivity.class);
			startActivity(intent);
		}else{
			login();
		}
		
	}
	
	private void getUserInfo(){
		// The only parameter sent is the api name. MyHandler receives the reply and calls
		// initUserInfo on success.
		RequestUtil requestUtil = new RequestUtil();
		Map<String,String> params = new HashMap<String, String>();
		MyHandler myHandler = new MyHandler(this);
		params.put("api", "ych.user.get");
		requestUtil.request("http://api.example:8080/service/", params, myHandler,
				getActivity());
	}

	public void initUserInfo(UserInfoVO userInfoVO){
		// The field is stored even when null. In that case the visible panels stay as they are,
		// and only the preference check below runs.
		this.userInfoVO = userInfoVO;
		if(userInfoVO != null){
			LinearLayout userInfo_layout =(LinearLayout)view.findViewById(R.id.userInfo_layout);
			LinearLayout login_layout =(LinearLayout)view.findViewById(R.id.login_layout);
			userInfo_layout.setVisibility(View.VISIBLE);
			login_layout.setVisibility(View.GONE);
			TextView userName_textView =(TextView)view.findViewById(R.id.userName_textView);
			ImageView ph_imageView=(ImageView)view.findViewById(R.id.ph_imageView);
			if (!CommonUtil.isEmpty(userInfoVO.getNickname())) {
				userName_textView.setText(userInfoVO.getNickname());
			}else{
				userName_textView.setText("未设置昵称");
			}
			// The avatar url is the base url plus getHp(), then "&", then the session id. The
			// session id is read again from UserUtil, not from loginResultVO. For example, hp "x"
			// and session "s1" give base + "x&s1".
			ImageLoader.getInstance().displayImage("http://api.example:8080/service/" + userInfoVO.getHp() + "&"
					+ UserUtil.getLoginResult(getActivity()).getSession_id(), ph_imageView,
					opt, new SimpleImageLoadingListener());
		}
		SharedPreferences sp =((AppContext)getActivity().getApplication()).getPreferences();
		// introduce_code is written only while no value is stored. The first code saved therefore
		// stays, and later replies do not replace it. commit() writes synchronously.
		if(userInfoVO != null && CommonUtil.isEmpty(sp.getString("introduce_code", ""))){
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("introduce_code", userInfoVO.getIntroduce_code());
			editor.commit();
	    }
	}
	
	
	//获取页面
		private void getPage(String str){
			RequestUtil requestUtil = new RequestUtil();
			Map<String,String> params = new HashMap<String, String>();
			params.put("key",str);
			// The dialog text means "please wait". IntrHandler dismisses it when any reply
			// arrives.
			showLoadingDialog("请稍候");
			IntrHandler myHandler = new IntrHandler(this);
			params.put("api", "ych.page.get");
			requestUtil.request("http://api.example:8080/service/", params, myHandler,
					getActivity());
		}
		
		/**
		 * Unlike MyHandler, this handler is an inner class, so it calls the enclosing fragment's
		 * getActivity and startActivity directly. It reads theActivity only for the checks and
		 * dialog calls.
		 */
		class IntrHandler extends Handler{
			WeakReference<MineFragment> mActivity;
			IntrHandler(MineFragment activity){
				mActivity = new WeakReference<MineFragment>(activity);
			}
			public void handleMessage(Message msg) {
				MineFragment theActivity = mActivity.get();
				// It returns before touching the dialog or views once the fragment is collected or
				// detached.
				if (theActivity == null || theActivity.getActivity() == null) return;
				theActivity.dismissLoadingDialog();
				switch (msg.what) {
				// A what of 1 carries the server reply. Any other value only dismisses the dialog
				// and finishes the refresh.
				case 1:
					try {
						String response = msg.getData().get("response").toString();
						JSONObject jsonObject = new JSONObject(response);
						// The "response" value is itself a JSON string, so it is parsed a second
						// time to read "url". If the key is missing, nothing is opened.
						if(jsonObject.has("response")){
							String responseStr = jsonObject.getString("response");
							JSONObject jsonObject1 = new JSONObject(responseStr);
							Intent intent=new Intent(getActivity(),AdActivity.class);
							intent.putExtra("url",jsonObject1.getString("url"));
							// This title means "About us".
							intent.putExtra("title", "关于我们");
							startActivity(intent);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
				}
				// ptrFrame belongs to the base fragment. When it is set, it is told the refresh is
				// done, whatever the outcome was.
				if(theActivity.ptrFrame != null){
					theActivity.ptrFrame.refreshComplete();
				}
				super.handleMessage(msg);
			}
	}
		
	/**
	 * This class is static, so it keeps no strong reference to the fragment. It reaches the
	 * fragment only through the weak reference.
	 */
	static class MyHandler extends Handler {
		WeakReference<MineFragment> mActivity;

		MyHandler(MineFragment activity) {
			mActivity = new WeakReference<MineFragment>(activity);
		}

		public void handleMessage(Message msg) {
			MineFragment theActivity = mActivity.get();
			if (theActivity == null || theActivity.getActivity() == null) return;
			theActivity.dismissLoadingDialog();
			switch (msg.what) {
			case 1:
				try {
					String response = msg.getData().get("response").toString();
					Log.v("ych.user.get",response);
					JSONObject jsonObject = new JSONObject(response);
					// A reply with "response" is turned into a UserInfoVO. Otherwise "error" holds
					// a JSON string whose error_msg is shown as a toast. A missing key throws
					// JSONException, which is only printed.
					if(jsonObject.has("response")){
						String responseStr = jsonObject.getString("response");
						Gson gson = new Gson();
						UserInfoVO userInfoVO = gson.fromJson(responseStr, new TypeToken<UserInfoVO>(){}.getType());
						theActivity.initUserInfo(userInfoVO);
					}else{
						String error = jsonObject.getString("error");
						JSONObject jsonObject1 = new JSONObject(error);
						ToastUtil.show(theActivity.getActivity(), jsonObject1.getString("error_msg"));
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

	public void accountInfo(View view){
		if(null != loginResultVO && !"".equals(loginResultVO.getSession_id())){
			Intent intent=new Intent(getActivity(),AccountInfoActivity.class);
			// userInfoVO is still null if the details request has not answered yet.
			intent.putExtra("userInfoVO", userInfoVO);
			startActivity(intent);
		}else{
			login();
		}
		
	}
	public void cardInfo(View view){
		if(null != loginResultVO && !"".equals(loginResultVO.getSession_id())){
			Intent intent=new Intent(getActivity(),CarInfoActivity.class);
			startActivity(intent);
		}else{
			login();
		}
		
	}
	public void ticket(View view){
		if(null != loginResultVO && !"".equals(loginResultVO.getSession_id())){
			Intent intent=new Intent(getActivity(),MyTicketActivity.class);
			startActivity(intent);
		}else{
			login();
		}
		
	}
	public void editPwd(View view){
		if(null != loginResultVO && !"".equals(loginResultVO.getSession_id())){
			Intent intent=new Intent(getActivity(),UpdatePasswordActivity.class);
			// The "back" extra is passed the same way login() passes it.
			intent.putExtra("back", true);
			startActivity(intent);
		}else{
			login();
		}
	}
	/**
	 * Unlike the gated rows, this opens the login screen with no session check.
	 */
	public void login(){
		Intent intent=new Intent(getActivity(),LoginActivity.class);
		intent.putExtra("back", true);
		startActivity(intent);
	}
	public void loginOut(View v){
		// The stored login is removed and the field cleared, so every gated row now leads to login
		// until onResume finds a new session.
		UserUtil.removeLoginResult(getActivity());
		loginResultVO = null;
		LinearLayout userInfo_layout =(LinearLayout)view.findViewById(R.id.userInfo_layout);
		LinearLayout login_layout =(LinearLayout)view.findViewById(R.id.login_layout);
		userInfo_layout.setVisibility(View.GONE);
		login_layout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onResume() {
		super.onResume();
		// This runs on every resume, so coming back from LoginActivity reloads the details. The
		// same empty-session check is applied here but the field is not reset to null. Either way
		// the gates still treat the user as logged out.
		loginResultVO = UserUtil.getLoginResult(getActivity());
		if (null != loginResultVO && !"".equals(loginResultVO.getSession_id())) {
			getUserInfo();
		} else {
			LinearLayout userInfo_layout = (LinearLayout) view.findViewById(R.id.userInfo_layout);
			LinearLayout login_layout = (LinearLayout) view.findViewById(R.id.login_layout);
			userInfo_layout.setVisibility(View.GONE);
			login_layout.setVisibility(View.VISIBLE);
		}
	}
}
