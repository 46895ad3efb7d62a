/*
 * Fetches two system parameters from one remote endpoint through RequestUtil; the two calls differ
 * only in the "key" value. Neither method returns a result. The reply arrives later at the given
 * Handler, with what set to 1 or -1 and the text stored under "response".
 */
package com.brarero.broodon.system.update;

import android.content.Context;
import android.os.Handler;

import com.brarero.broodon.util.RequestUtil;

import java.util.HashMap;
import java.util.Map;

public class UpdateService {
	private Context context;
	
	public UpdateService(Context context) {
		this.context = context;
	}
	
	public void getVersionFromServer(Handler myHandler) {		
		 RequestUtil requestUtil = new RequestUtil();
		 Map<String, String> params = new HashMap<String, String>();
		 params.put("key", "aversion");			
		 params.put("api", "ych.sysparam.getParam");
		 // Inside request, the params map also gains the common device fields and a signature.
		 requestUtil.request("http://api.example:8080/service/", params, myHandler, context);		
	}
	
	public void getUploadurlFromServer(Handler myHandler) {
		RequestUtil requestUtil = new RequestUtil();
		Map<String, String> params = new HashMap<String, String>();
		params.put("key", "auploadurl");			
		params.put("api", "ych.sysparam.getParam");
		requestUtil.request("http://api.example:8080/service/", params, myHandler, context);						
	}
}
