/*
 * Login screen: once both the phone and password fields hold text, the login button sends a
 * "ych.user.login" request with the password as a lowercased MD5 string and a device token.
 * MyHandler handles the reply. On success it saves the returned LoginResultVO through UserUtil and
 * stores the typed phone in the app preferences. It then starts a "ych.user.get" request, whose
 * UserInfoHandler stores the user's introduce code. Finally, depending on the "back" extra, it
 * either returns RESULT_OK to the caller or opens BaseMainActivity. Two text views lead to
 * registration and to FindPasswordActivity.
 */
package com.brarero.broodon.login;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brarero.broodon.base.AppContext;
import com.brarero.broodon.base.BaseActivity;
import com.brarero.broodon.register.RegisterTelActivity;
import com.brarero.broodon.talk.BaseMainActivity;
import com.brarero.broodon.util.MD5;
import com.brarero.broodon.util.RequestUtil;
import com.brarero.broodon.util.ToastUtil;
import com.brarero.util.CommonUtil;
import com.galrirex.galrirex.R;
import com.galrirex.galrirex.mine.vo.UserInfoVO;
import com.galrirex.galrirex.util.ExampleUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity{
	EditText editUsername;
	EditText editPsd;
	Button btn_login;
	private long mExitTime;
	private String uid="";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		TextView tvTitle=(TextView) this.findViewById(R.id.tv_top_title);
		tvTitle.setText("登录");
		TextView forgetPassword = (TextView) this.findViewById(R.id.forgetPassword);
		forgetPassword.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

		LinearLayout btn_title_left=(LinearLayout)this.findViewById(R.id.btn_title_left);
		btn_title_left.setVisibility(View.VISIBLE);
		btn_title_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// With the "back" extra true the screen simply closes, matching the RESULT_OK path
				// in MyHandler. Otherwise it goes to BaseMainActivity, and FLAG_ACTIVITY_CLEAR_TOP
				// removes activities above an existing instance.
				Boolean back=getIntent().getBooleanExtra("back",false);
				if(back){
					LoginActivity.this.finish();
				}else {
					Intent intent = new Intent(LoginActivity.this, BaseMainActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			}
		});
		btn_login = (Button)findViewById(R.id.btn_login);
		//注册
		TextView click_register = (TextView)this.findViewById(R.id.toRegister);
		click_register.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this, RegisterTelActivity.class);
				startActivity(intent);
			}
		});

		//点击忘记密码
		TextView toFindPassword = (TextView)this.findViewById(R.id.forgetPassword);
		toFindPassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this, FindPasswordActivity.class);
				startActivity(intent);
			}
		});

		editUsername = (EditText)findViewById(R.id.loginNameEditText);
		editPsd = (EditText)findViewById(R.id.passwordEditText);



		//输入文本监听
		editUsername.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void afterTextChanged(Editable s) {
				if(!CommonUtil.isEmpty(s.toString())&&!CommonUtil.isEmpty(editPsd.getText().toString())){
					btn_login.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							login();
						}
					});
				}else{
					btn_login.setOnClickListener(null);
				}
			}
		});
		editPsd.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			// Mirrors the username watcher, checking this field's new text against the current
			// username text.
			public void afterTextChanged(Editable s) {
				if(!CommonUtil.isEmpty(s.toString())&&!CommonUtil.isEmpty(editUsername.getText().toString())){
					btn_login.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							login();
						}
					});
				}else{
					btn_login.setOnClickListener(null);
				}
			}
		});
	}

	/**
	 * Shows the loading dialog before sending; MyHandler dismisses it when a reply arrives.
	 */
	private void login(){

		RequestUtil requestUtil = new RequestUtil();

		Map<String, String> params = new HashMap<String, String>();
		String userName = editUsername.getText().toString();
		String userPwd = editPsd.getText().toString();
		if(userName==null || "".equals(userName) ||
				userPwd==null || "".equals(userPwd)){
			Toast.makeText(LoginActivity.this, "用户名密码不能为空", Toast.LENGTH_LONG).show();
		}else{
			showLoadingDialog("正在登录");
			params.put("login_mode", "m");
			params.put("mp", userName);
			// Sends the password only as the string returned by MD5.getMD5ofStr, forced to
			// lowercase.
			params.put("psw",new MD5().getMD5ofStr(userPwd).toLowerCase());
			params.put("token", ExampleUtil.getImei(this, ""));
			MyHandler myHandler = new MyHandler(LoginActivity.this);
			params.put("api", "ych.user.login");
			requestUtil.request("http://app.example:8080/service/", params, myHandler, this);
		}

	}

	/**
	 * The hardware back key always finishes this screen, whatever the "back" extra holds; the
	 * title-bar button may instead open BaseMainActivity.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		    return true;
	 	}else{
			return super.onKeyDown(keyCode, event);
	 	}
	}

	/**
	 * Sends only the api name and no user fields; UserInfoHandler passes the parsed reply to
	 * initUserInfo.
	 */
	public void getUserInfo(){
		RequestUtil requestUtil = new RequestUtil();
		Map<String, String> params = new HashMap<String, String>();
		UserInfoHandler myHandler = new UserInfoHandler(LoginActivity.this);
		params.put("api", "ych.user.get");
		requestUtil.request("http://app.example:8080/service/", params, myHandler, this);
	}

	/**
	 * Writes introduce_code to the app preferences only when the server value is non-empty, so an
	 * empty value leaves any stored code in place.
	 */
	public void initUserInfo(UserInfoVO userInfoVO){
		SharedPreferences sp=((AppContext)getApplication()).getPreferences();
		if(!CommonUtil.isEmpty(userInfoVO.getIntroduce_code())){
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("introduce_code",userInfoVO.getIntroduce_code());
			editor.commit();
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Handles the login reply. The WeakReference lets the activity be collected while a request is
	 * pending, and the null check drops the reply in that case.
	 */
	static class MyHandler extends Handler{

		WeakReference <LoginActivity> mActivity;
		MyHandler(LoginActivity activity){
			mActivity = new WeakReference<LoginActivity>(activity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			LoginActivity theActivity = mActivity.get();
			if (theActivity == null) return;
			theActivity.dismissLoadingDialog();

			switch (msg.what) {
				case 1:
					//正确，
					try {
						String response = msg.getData().get("response").toString();
						Log.v("ych.user.login", response);
						JSONObject jsonObject=new JSONObject(response);
						// A success reply carries the user data under "response" as a JSON string,
						// which Gson parses into LoginResultVO. A failure reply carries an "error"
						// JSON string whose "error_msg" is shown as a toast.
						if(jsonObject.has("response")){
							String responseStr=jsonObject.getString("response");
							Gson gson=new Gson();
							LoginResultVO loginResultVO=gson.fromJson(responseStr,new TypeToken<LoginResultVO>(){}.getType());
							UserUtil.saveUser(theActivity, loginResultVO);
							SharedPreferences sp=((AppContext) theActivity.getApplication()).getPreferences();
							SharedPreferences.Editor editor = sp.edit();
							// Stores the text typed in the field, not a value from the server.
							editor.putString("phone", theActivity.editUsername.getText().toString());
							editor.commit();

							// Started before this activity finishes or moves on; if the activity
							// has been collected by the time that reply arrives, UserInfoHandler
							// ignores it.
							theActivity.getUserInfo();

							Boolean back=theActivity.getIntent().getBooleanExtra("back",false);
							if(back){
								theActivity.setResult(Activity.RESULT_OK);
								theActivity.finish();
							}else {
								Intent intent = new Intent(theActivity, BaseMainActivity.class);
								// This putExtra overload only compiles because LoginResultVO is
								// Serializable or Parcelable.
								intent.putExtra("loginResultVO",loginResultVO);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								theActivity.startActivity(intent);
							}
						}else{
							String error=jsonObject.getString("error");
							ToastUtil.show(theActivity,new JSONObject(error).getString("error_msg"));
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

					break;
				case -1:
					Toast toast = Toast.makeText(theActivity, "连接服务器异常",Toast.LENGTH_SHORT);
					toast.show();
					break;
			}
			// Runs for what 1, for what -1 and for any other what value.
			theActivity.hiddenRotateLoadingDataLayout();
			super.handleMessage(msg);
		}
		
	}

	static class UserInfoHandler extends Handler{
		WeakReference <LoginActivity> mActivity;
		UserInfoHandler(LoginActivity activity){
			mActivity = new WeakReference<LoginActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			LoginActivity theActivity = mActivity.get();
			if (theActivity == null) return;
			theActivity.dismissLoadingDialog();

			// Only what 1 is handled. Any other value, including a failure code, goes straight to
			// the superclass without a message to the user.
			switch(msg.what){
				case 1:
					try {
						String response = msg.getData().get("response").toString();
						Log.v("ych.user.get", response);
						JSONObject jsonObject=new JSONObject(response);
						if(jsonObject.has("response")){
							String responseStr=jsonObject.getString("response");
							Gson gson=new Gson();
							UserInfoVO userInfoVO=gson.fromJson(responseStr,new TypeToken<UserInfoVO>(){}.getType());
							theActivity.initUserInfo(userInfoVO);
						}else{
							String error=jsonObject.getString("error");
							ToastUtil.show(theActivity,new JSONObject(error).getString("error_msg"));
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
