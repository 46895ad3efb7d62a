/*
 * Lets a user set a new password after a reset, using the phone number and verification code
 * passed in through the extras of the launching Intent. savePassword reads and checks the two
 * password fields, MD5-hashes the new password and sends the reset request. It hands a
 * FindPwdHandler to RequestUtil. The handler gets the server reply back as a Message and either
 * opens LoginActivity or shows the server's error text.
 */
package com.brarero.broodon.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brarero.broodon.base.BaseActivity;
import com.brarero.broodon.util.MD5;
import com.brarero.broodon.util.RequestUtil;
import com.brarero.broodon.util.ToastUtil;
import com.galrirex.galrirex.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 设置新密码界面
 *
 */
public class NewPasswordActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_password);
		TextView tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		tv_top_title.setText("设置新密码");
		final LinearLayout btn_title_left = (LinearLayout) findViewById(R.id.btn_title_left);
		btn_title_left.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				defaultFinish();
			}
		});
		LinearLayout btn_title_right = (LinearLayout) findViewById(R.id.layout_title_right);
		btn_title_right.setVisibility(View.VISIBLE);
	}

	/**
	 * Holds the activity only through a WeakReference, so a late reply does not keep a closed
	 * screen in memory; once the activity is gone the message is dropped. what == -1 means the
	 * connection failed, and what == 1 means the body is in the Bundle under "response".
	 */
	static class FindPwdHandler extends Handler {

		WeakReference<NewPasswordActivity> mActivity;

		FindPwdHandler(NewPasswordActivity activity) {
			mActivity = new WeakReference<NewPasswordActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			NewPasswordActivity theActivity = mActivity.get();
			if (theActivity == null) return;
			// Runs before the switch, so the loading dialog closes for every message code,
			// including codes the switch ignores.
			theActivity.dismissLoadingDialog();
			switch (msg.what) {
				case -1:
					Toast toast = Toast.makeText(theActivity, "连接服务器异常", Toast.LENGTH_SHORT);
					toast.show();
					break;
				case 1:
					try {
						String response = msg.getData().get("response").toString();
						JSONObject jsonObject = new JSONObject(response);
						// Success is shown by a top-level "response" key. Otherwise "error" holds
						// a JSON string, and its "error_msg" is shown. Any parse failure is only
						// printed, so the user sees nothing.
						if (jsonObject.has("response")) {
							Intent intent = new Intent(theActivity, LoginActivity.class);
							theActivity.startActivity(intent);
							ToastUtil.show(theActivity, "修改成功，请登录");
						} else {
							String error = jsonObject.getString("error");
							ToastUtil.show(theActivity, (new JSONObject(error)).getString("error_msg"));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
			}
			super.handleMessage(msg);
		}
	}

	public void savePassword(View v) {
		EditText et = (EditText) findViewById(R.id.newPwd);
		String newPwd = "" + et.getText();
		et = (EditText) findViewById(R.id.newPwdAgain);
		String newPwdAgain = "" + et.getText();

		if (newPwd == null || newPwd.isEmpty()) {
			Toast.makeText(this,"新密码不能为空！",Toast.LENGTH_SHORT).show();
			return;
		}
		// 两次密码必须相等
		if (!newPwd.equals(newPwdAgain)) {
			Toast.makeText(this,"两次密码输入不一致！",Toast.LENGTH_SHORT).show();
			return;
		}

		// Both alternatives need at least one digit and one letter, with letters and digits only.
		// For example, "1a2b3c" matches the first alternative and "abc123" the second, while
		// "123456", "abcdef" and "abc12!" fail. matches() checks the whole string, so the anchors
		// do not change the outcome.
		String reg = "^(\\d+[A-Za-z]+[A-Za-z0-9]*)|([A-Za-z]+\\d+[A-Za-z0-9]*)$";//匹配字母和数字
		if(!(newPwd.length()>=6 && newPwd.matches(reg))){
			Toast.makeText(this,"密码长度不能小于6位，必须包含数字和字母",Toast.LENGTH_SHORT).show();
			return;
		}

		Map<String,String> map = new HashMap<String, String>();
		// 取得短信验证手机号mp
		// 取得密码 psw
		map.put("psw_reset_mode", "m");
		map.put("mp", getIntent().getStringExtra("mp"));
		MD5 md5 = new MD5();
		// The server receives the lowercase hex MD5 digest of the password, never the typed text.
		map.put("psw", (md5.getMD5ofStr(newPwd)).toLowerCase());
		map.put("vcode", getIntent().getStringExtra("vcode"));
		
		Log.v("response",map.toString());

		RequestUtil requestUtil = new RequestUtil();
		Handler myHandler = new FindPwdHandler(this);
		// The API name goes into the same map as the parameters. The handler created above gets
		// the outcome.
		map.put("api", "ych.user.psw.reset");
		requestUtil.request("http://api.example:8080/service/",map,myHandler,this);
	}

}
