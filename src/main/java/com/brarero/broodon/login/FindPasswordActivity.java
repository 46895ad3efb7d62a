/*
 * First step of password recovery: the user types a phone number, the server is asked whether that
 * number is registered, and if so FindPasswordSmsActivity is opened with the number in the "mp"
 * extra. getCheckPhoneOnclick stores the typed number in userPhone and sends the
 * "ych.user.mp.exist" request with a CheckPhone handler. CheckPhone reads userPhone back from the
 * activity when it opens the next screen, so the field has to be set before the request goes out.
 * Both handlers hold the activity only through a WeakReference and do nothing once it has been
 * collected.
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
import com.brarero.broodon.util.RequestUtil;
import com.brarero.broodon.util.ToastUtil;
import com.galrirex.galrirex.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPasswordActivity extends BaseActivity {
	String userPhone;
	String editStr;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_password);
        TextView tvTitle=(TextView) this.findViewById(R.id.tv_top_title);
        tvTitle.setText("找回密码");
        LinearLayout btn_title_left=(LinearLayout) this.findViewById(R.id.btn_title_left);
        btn_title_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				defaultFinish();
			}
		});
	}
    
    /**
     * An empty field only shows a toast and sends nothing; otherwise the number goes out as "mp"
     * along with the api name.
     */
    public void getCheckPhoneOnclick(View view){
    	EditText editPhone = (EditText)findViewById(R.id.userPhone);
    	userPhone = editPhone.getText().toString();//获取输入的手机号码
        if(userPhone==null || "".equals(userPhone)){//为空判断
            Toast.makeText(FindPasswordActivity.this, "请填写手机号码！", Toast.LENGTH_SHORT).show();
            editPhone = (EditText)findViewById(R.id.userPhone);
            userPhone = editPhone.getText().toString();

        }else{
    		Map<String, String> params = new HashMap<String, String>();
		    params.put("mp", userPhone);
		    RequestUtil requestUtil = new RequestUtil();
		    CheckPhone myHandler = new CheckPhone(FindPasswordActivity.this);
		    params.put("api", "ych.user.mp.exist");
		    requestUtil.request("http://app.example:8080/service/", params, myHandler, this);
        }
	}
    
    public void nextOnclick(View view){
    }
	
    static class CheckSmsCode extends Handler{
        WeakReference <FindPasswordActivity> mActivity;
		
        CheckSmsCode(FindPasswordActivity activity){
        	mActivity = new WeakReference<FindPasswordActivity>(activity);
        }
        
        /**
         * For what 1 the message data carries the server reply as a "response" string. A top-level
         * "response" key opens NewPasswordActivity with userPhone and editStr as "mp" and "vcode".
         * Without it, the "error" value, itself a JSON string, supplies the "error_msg" shown in
         * the toast.
         */
        public void handleMessage(Message msg){
        	FindPasswordActivity theActivity = mActivity.get();
        	if (theActivity == null) return;
        	theActivity.dismissLoadingDialog();
        	String response;
        	switch(msg.what){
	        	case 1:
	        		try {
						response = msg.getData().get("response").toString();
						Log.v("tag", response);
						JSONObject jsonObject=new JSONObject(response);
						if(jsonObject.has("response")){
							//手机号码和验证码输入正确，可以进行下一步操作
							Intent intent = new Intent(theActivity, NewPasswordActivity.class);
					    	intent.putExtra("mp", theActivity.userPhone);
					    	intent.putExtra("vcode", theActivity.editStr);
					    	theActivity.startActivity(intent);
						}else{
							//验证码不正确
							String error=jsonObject.getString("error");
							ToastUtil.show(theActivity, new JSONObject(error).getString("error_msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
	        		//数据加载完毕，将布局由加载中变为隐藏
	                theActivity.hiddenRotateLoadingDataLayout();
					super.handleMessage(msg);
	        		break;
	        	case -1:
					ToastUtil.show(theActivity, "未连接到网络，或连接服务器异常");
					break;
        	}
        }
    }
    
    static class CheckPhone extends Handler{
        WeakReference <FindPasswordActivity> mActivity;
		
        CheckPhone(FindPasswordActivity activity){
        	mActivity = new WeakReference<FindPasswordActivity>(activity);
        }
        
        /**
         * On success the "response" value is a JSON string whose boolean "value" says whether the
         * number is registered: true opens the SMS step, false shows a toast. A reply that fails
         * to parse is only printed, and the loading layout is still hidden afterwards.
         */
        public void handleMessage(Message msg){
        	FindPasswordActivity theActivity = mActivity.get();
        	if (theActivity == null) return;
        	theActivity.dismissLoadingDialog();
        	String response;
        	String msgStr;
        	switch(msg.what){
            	case 1:
	        		try {
						response = msg.getData().get("response").toString();
						Log.v("ych.user.mp.exist ", response);
						JSONObject jsonObject=new JSONObject(response);
						if(jsonObject.has("response")){//请求成功
							 response=jsonObject.getString("response");
							 //说明手机号码输入正确
							 if(new JSONObject(response).getBoolean("value")){
							 	//调用请求短信验证码的接口
							 	Intent intent = new Intent(theActivity, FindPasswordSmsActivity.class);
							     intent.putExtra("mp", theActivity.userPhone);
							     theActivity.startActivity(intent);
							 }else{
								 //手机号码不存在
									ToastUtil.show(theActivity, "该手机号不存在");
							 }
						}else{
							response=jsonObject.getString("error");
							msgStr=new JSONObject(response).getString("error_msg");
							ToastUtil.show(theActivity, msgStr);
						 }
					} catch (JSONException e) {
						e.printStackTrace();
					}
	        		//数据加载完毕，将布局由加载中变为隐藏
	                theActivity.hiddenRotateLoadingDataLayout();
					super.handleMessage(msg);
					break;
	        	// what -1 is treated as a network or server failure and only shows a toast.
	        	case -1:
					ToastUtil.show(theActivity, "未连接到网络，或连接服务器异常");
					break;
        	}
        }
    }
   
}
