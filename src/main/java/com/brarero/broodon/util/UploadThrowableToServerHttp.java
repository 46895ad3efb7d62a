/*
 * Reports an error message to the server as soon as it is constructed. The constructor tags the
 * message with the logged-in user's id when there is one, then requestHttp posts userId and
 * errorMessage through RequestUtil. The reply arrives on the UploadThrowable handler. It parses
 * the JSON and, when result is true, clears the stored throwable message through
 * CustomCrashHandler.
 */
package com.brarero.broodon.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.brarero.broodon.login.UserUtil;
import com.brarero.broodon.login.UserVO;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传异常到服务器
 *
 */
public class UploadThrowableToServerHttp {
	 private Context context;
	 private String errorMessage="";//错误信息
	 /**
	  * Stays "" when no user is logged in, so the report is then posted with an empty userId.
	  */
	 private String userId="";//用户登录ID
	 public UploadThrowableToServerHttp(Context context,String errorMessage)
		{
			this.context =context;
			this.errorMessage=errorMessage;
			//区分用户
		UserVO u= UserUtil.getUser(context).getUsers();
		if(u!=null){
			userId=""+u.getUserId();
		}
		requestHttp();
		}
	    private  void requestHttp() {
			RequestUtil requestUtil=new RequestUtil();
			String url = "http://203.0.113.10:8088/broodon_handler/common/errorMessage";
			Handler handler = new UploadThrowable(context);
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", userId);
			params.put("errorMessage", errorMessage);
			requestUtil.request(url, 1, params, null, handler, context);
	    }
	     static class UploadThrowable extends Handler {
			 Context mContext;
			UploadThrowable(Context context) {
				mContext=context;
			}
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// 如果响应有数据
				if (null != msg && null != msg.getData()
						&& null != msg.getData().get("response")) {
					// A response of "-999" marks a failed request and is ignored; a JSONException
					// from a malformed reply is only printed.
					String response = msg.getData().get("response").toString();
					// 响应为-999时表示请求失败，不处理
					if (!"-999".equals(response)) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							boolean result = jsonObject.getBoolean("result");
							// The value is discarded, but getString throws when "msg" is absent,
							// which skips the clearing step below.
							jsonObject.getString("msg");
							if(result){//提交成功，清空已保存的异常信息
								CustomCrashHandler.setThrowableMsg(mContext,"ConfigurationVariable", "ThrowableMsg", null);
							}						
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}

}
