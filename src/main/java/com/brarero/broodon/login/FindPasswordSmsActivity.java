/*
 * Second step of password recovery: on creation it reads the phone number from the "mp" extra and
 * at once asks the server to send an SMS code with api "ych.vcode.sms.get". When the user submits
 * the code, nextOnclick stores it in editStr and sends "ych.vcode.sms.verif". CheckSmsCode then
 * opens NewPasswordActivity with userPhone and editStr as "mp" and "vcode". Replies go to Handler
 * subclasses that hold the activity by WeakReference and drop the message once it is gone.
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
import com.brarero.util.CommonUtil;
import com.galrirex.galrirex.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPasswordSmsActivity extends BaseActivity {
	String userPhone;
	String editStr;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_password_sms);
        TextView tvTitle=(TextView) this.findViewById(R.id.tv_top_title);
        tvTitle.setText("找回密码");
        LinearLayout btn_title_left=(LinearLayout) this.findViewById(R.id.btn_title_left);
        btn_title_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				defaultFinish();
			}
		});
        // This has to come before getVCode, which sends this field as "mp"; if the extra is absent
        // the field is null.
        this.userPhone = this.getIntent().getStringExtra("mp");
        getVCode();
	}
    
    public void getVCode(){
    	Map<String, String> params = new HashMap<String, String>();
	    params.put("mp", userPhone);
	    RequestUtil requestUtil = new RequestUtil();
	    // The CheckPhone handler used here only reports failures; a successful send leaves the
	    // screen as it is.
	    CheckPhone myHandler = new CheckPhone(FindPasswordSmsActivity.this);
	    params.put("api", "ych.vcode.sms.get");
	    requestUtil.request("http://app.example:8080/service/", params, myHandler, this);
    }
    
    //校验输入的短信验证码
    public void nextOnclick(View view){
    	EditText editcheckCode = (EditText)findViewById(R.id.checkCode);
		// editStr is only assigned when the code is non-empty, so the verify handler forwards the
		// same value that was sent.
		if(!CommonUtil.isEmpty(editcheckCode.getText().toString())){//判断是不为空
			editStr = editcheckCode.getText().toString();//获取验证码编辑框输入的值
			Map<String, String> params = new HashMap<String, String>();
	    	params.put("mp", this.userPhone);
	    	params.put("vcode", editStr);
	    	RequestUtil requestUtil = new RequestUtil();
	    	CheckSmsCode myHandler = new CheckSmsCode(FindPasswordSmsActivity.this);
	    	params.put("api", "ych.vcode.sms.verif");
	    	requestUtil.request("http://app.example:8080/service/", params, myHandler, this);
	        
		}else{//为空提示消息
			Toast.makeText(this, "验证码不能为空！", Toast.LENGTH_SHORT).show();
		}
    }
	
    static class CheckSmsCode extends Handler{
        WeakReference <FindPasswordSmsActivity> mActivity;
		
        CheckSmsCode(FindPasswordSmsActivity activity){
        	mActivity = new WeakReference<FindPasswordSmsActivity>(activity);
        }
        
        /**
         * A top-level "response" key means the code was accepted. Otherwise "error" holds a nested
         * JSON string whose "error_msg" is shown. Both branches then hide the loading layout,
         * while what -1 only shows a toast.
         */
        public void handleMessage(Message msg){
        	FindPasswordSmsActivity theActivity = mActivity.get();
        	if (theActivity == null) return;
        	theActivity.dismissLoadingDialog();
        	String response;
        	switch(msg.what){
	        	case 1:
	        		try {
						response = msg.getData().get("response").toString();
						Log.v("ych.vcode.sms.verif", response);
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
        WeakReference <FindPasswordSmsActivity> mActivity;
		
        CheckPhone(FindPasswordSmsActivity activity){
        	mActivity = new WeakReference<FindPasswordSmsActivity>(activity);
        }
        
        /**
         * Same WeakReference check as CheckSmsCode: no UI work happens after the activity has been
         * collected.
         */
        public void handleMessage(Message msg){
        	FindPasswordSmsActivity theActivity = mActivity.get();
        	if (theActivity == null) return;
        	theActivity.dismissLoadingDialog();
        	String response;
        	String msgStr;
        	switch(msg.what){
            	case 1:
	        		try {
						response = msg.getData().get("response").toString();
						Log.v("tag", response);
						JSONObject jsonObject=new JSONObject(response);
						// Only the failure path acts. A reply that has "response" is ignored, and
						// the user goes on to type the code.
						if(!jsonObject.has("response")){//请求失败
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
	        	case -1:
					ToastUtil.show(theActivity, "未连接到网络，或连接服务器异常");
					break;
        	}
        }
    }
    
   
}
