/*
 * Sends form-encoded requests through a shared Volley queue and hands each reply to an Android
 * Handler. The four-argument request adds device, network, app-version and timestamp fields from
 * getHYRequestMode, plus any session id. It then signs the map with getSing and posts through the
 * six-argument request. That method builds a StringRequest whose callbacks call the handler with
 * what 1 and the body, or with what -1 and the error message, both under "response".
 */
package com.brarero.broodon.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.captechconsulting.captechbuzz.model.RequestManager;
import com.brarero.broodon.login.HYRequestCommVO;
import com.brarero.broodon.login.UserUtil;
import com.brarero.util.CommonUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RequestUtil {
	public static final int SO_TIMEOUT = 10 * 1000;
	public static final int REQUEST_TIMEOUT = 10 * 1000;

	/**
	 * Each attempt gets ten seconds and there are zero retries, so the backoff multiplier never
	 * comes into play.
	 */
	public static final RetryPolicy retryPolicy = new DefaultRetryPolicy(
			RequestUtil.REQUEST_TIMEOUT, 0, 1f);

	/**
	 * The caller's params map is changed in place. Any exception while gathering fields or signing
	 * is printed and nothing is sent, so the handler is never called.
	 */
	public void request(String url, Map<String, String> params, Handler handler, Context context){
		try{
			HYRequestCommVO hyRequestCommVO = getHYRequestMode(context);

				params.put("os_type", hyRequestCommVO.getOs_type());
				params.put("os_ver", hyRequestCommVO.getOs_ver());
				params.put("cd_model", hyRequestCommVO.getCd_model());
				params.put("cd_id", hyRequestCommVO.getCd_id());
				params.put("net_type", hyRequestCommVO.getNet_type());
				params.put("timestamp", hyRequestCommVO.getTimestamp());
				params.put("sign_method", hyRequestCommVO.getSign_method());
				params.put("app_ver", hyRequestCommVO.getApp_ver());
				// Without a login result, no session_id is posted, yet getSing still signs one
				// with an empty value.
				if ((UserUtil.getLoginResult(context) == null || "".equals(UserUtil.getLoginResult(context)))) {

				} else {
					params.put("session_id", UserUtil.getLoginResult(context).getSession_id());
				}
				// Signing comes after every other put, so all posted fields are covered; a field
				// added after this line would fall outside the signature.
				params.put("sign", getSing(params));
							
				request(url, Request.Method.POST, params, null, handler, context);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	// sign = MD5(sorted keys + values in key order + salt)
	public String getSing(Map<String,String> params) throws UnsupportedEncodingException{
         List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
         for (String key : params.keySet()) {
                     list.add(new BasicNameValuePair(key, params.get(key)));
                     
         }
         // The empty session_id goes only into the signed list, not into params.
         boolean isHasSession = false;
         for(NameValuePair name:list){
                     if(name.getName().equals("session_id")){
                                 isHasSession = true;
                                 break;
                     }   
         }
         if(!isHasSession){
                     list.add(new BasicNameValuePair("session_id",""));
         }
         String[] descSortName = new String[list.size()];
         for(int i = 0; i < list.size(); i++) {
                     descSortName[i] = list.get(i).getName();
         }
         // Example: params {b=2, a=1} with no session sort to a, b, session_id, so the hashed text
         // is "absession_id" + "12" + "" + the salt. Sorting is by UTF-16 code unit, so uppercase
         // names come before lowercase ones.
         Arrays.sort(descSortName);
         String keySign="";
         String sign = "";
         for(String name:descSortName){
                     keySign += name;    
                     // Map keys are unique and session_id is added only when absent, so each name
                     // matches one pair; a null value is signed as empty.
                     for(NameValuePair nameValuePair:list){           
                                 if(name.equals(nameValuePair.getName())){
                                             String value = null;
                                             if (nameValuePair.getValue() == null) {
                                                         value = "";
                                                       }
                                             else
                                                       {
                                                         value = nameValuePair.getValue();
                                                       }
                                               sign += value;
                                 }
                     }
         }
          String sslKey = "SIGN_SALT_PLACEHOLDER";
          sign+=sslKey;
          keySign+=sign;
         MD5 md5 = new MD5();
         // UTF-8 bytes keep non-ASCII values hashing the same on every device.
         sign = md5.getMD5ofByte(keySign.getBytes("UTF-8"));
         return sign;
}
	/**
	 * Posts params unchanged, without the common fields or signature that the four-argument
	 * request adds.
	 */
	public void request(String url, Map<String, String> params, final Class cls, final Handler handler, Context context){
		request(url, Request.Method.POST, params, cls, handler, context);
	}
	
	public void request(String url, int method, final Map<String, String> params, final Class cls, final Handler handler, Context context){
		RequestQueue requestQueue = RequestManager.getRequestQueue();
		StringRequest stringRequest = new StringRequest(method, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// handleMessage is called directly instead of sendMessage, so the message
						// bypasses the handler's queue and runs on Volley's delivery thread.
						Message msg = new Message();
						msg.what = 1;
						Bundle data = new Bundle();
						data.putString("response", response);
						msg.setData(data);
						handler.handleMessage(msg);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Message msg = new Message();
						msg.what = -1;
						Bundle data = new Bundle();
						// Some Volley errors, such as timeouts, carry no message, so the handler
						// can receive null here.
						data.putString("response", error.getMessage());
						msg.setData(data);
						handler.handleMessage(msg);
					}
				}) {
			// For POST, Volley form-encodes this map into the request body.
			@Override
			protected Map<String, String> getParams(){
			    return params;
			}
			
			@Override
		    protected Response<String> parseNetworkResponse(NetworkResponse response) {  
		        String parsed;
		        try {
		            // The charset comes from the Content-Type header and defaults to ISO-8859-1;
		            // an unsupported name falls back to the platform default.
		            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));  
		        } catch (UnsupportedEncodingException e) {
		            parsed = new String(response.data);
		        }
		        return Response.success(parsed,  
		                               HttpHeaderParser.parseCacheHeaders(response));  
		    }  
		};
		stringRequest.setRetryPolicy(retryPolicy);
		requestQueue.add(stringRequest);
	}
	
	public HYRequestCommVO getHYRequestMode(Context context){
		HYRequestCommVO hyRequestCommVO = new HYRequestCommVO();
		
		//设置通用请求参数
		hyRequestCommVO.setOs_type("a");
		
		//操作系统版本
		String sys_localizedModel = android.os.Build.VERSION.RELEASE;
		if(null != sys_localizedModel){
			hyRequestCommVO.setOs_ver(sys_localizedModel);
		}
		
		//手机型号
		String sys_mode = android.os.Build.MODEL;
		if(null != sys_mode){
			hyRequestCommVO.setCd_model(sys_mode);
		}
		
		//手机唯一标识
		TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		// A null id is sent as "". Without phone-state permission this call can throw; the
		// four-argument request catches that and sends nothing.
		String imei = tm.getDeviceId();
		if(null != imei){
			hyRequestCommVO.setCd_id(imei);
		}else{
			hyRequestCommVO.setCd_id("");
		}
		
		//网络类型
		String net_type = "";
		
		ConnectivityManager conMan = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = conMan.getActiveNetworkInfo();
		// Codes: w for Wi-Fi, 3 or 2 for the listed mobile subtypes, m for an unknown subtype, and
		// o with no active network. Other mobile subtypes, such as LTE, and other connection types
		// leave "".
		if(activeNetInfo != null){
			if(activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI){
				net_type = "w";//WIFI
			}else if(activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE){
				int subType = activeNetInfo.getSubtype();//查看当前网络类型
				switch(subType){
					case TelephonyManager.NETWORK_TYPE_UMTS:  
					case TelephonyManager.NETWORK_TYPE_HSDPA:  
					case TelephonyManager.NETWORK_TYPE_EVDO_0:  
				        net_type = "3";//3G
				        break;
					case TelephonyManager.NETWORK_TYPE_CDMA:  
				    case TelephonyManager.NETWORK_TYPE_GPRS:  
				    case TelephonyManager.NETWORK_TYPE_EDGE:  
				        net_type = "2";//2G
				        break;
					case TelephonyManager.NETWORK_TYPE_UNKNOWN:  
				        net_type = "m";//移动网络
				        break;
					default:
						break;
				}
			}
		}else{
			net_type = "o";
		}
		hyRequestCommVO.setNet_type(net_type);
		
		//软件版本
		String version = CommonUtil.getVerName(context);
		if(null != version){
			hyRequestCommVO.setApp_ver(version);
		}
		
		//时间戳
		Date date = new Date();
		// The timestamp is epoch milliseconds as decimal text; String.valueOf never returns null,
		// so this check always passes.
		String dateString = String.valueOf(date.getTime());
		if(null != dateString){
			hyRequestCommVO.setTimestamp(dateString);
		}
		
		//签名加密字符串
		hyRequestCommVO.setSign("");
		
		//数字签名算法
		hyRequestCommVO.setSign_method("sm1");
		
		// The sign field set above stays empty; request computes the real signature with getSing
		// and never reads this field.
		return hyRequestCommVO;
	}
}
