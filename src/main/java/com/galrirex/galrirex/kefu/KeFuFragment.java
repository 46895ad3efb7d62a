/*
 * Shows the customer service screen; tapping the question image fetches a page URL from a remote
 * service and opens it in CommonWebViewActivity. getPage shows a loading dialog and sends the
 * request through RequestUtil with an IntrHandler. The handler holds the fragment weakly, closes
 * the dialog and, for message code 1, reads the URL out of nested JSON.
 */
package com.galrirex.galrirex.kefu;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarero.broodon.base.BaseFragment;
import com.brarero.broodon.util.RequestUtil;
import com.galrirex.galrirex.R;
import com.galrirex.galrirex.common.CommonWebViewActivity;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class KeFuFragment extends BaseFragment {
	View view;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		view = inflater.inflate(R.layout.fragment_ke_fu, container, false);
		LinearLayout btn_title_left = (LinearLayout) view.findViewById(R.id.btn_title_left) ;
		// INVISIBLE hides the button but keeps its space, so the title layout keeps its spacing.
		btn_title_left.setVisibility(View.INVISIBLE);
		TextView tv_top_title = (TextView) view.findViewById(R.id.tv_top_title);
		tv_top_title.setText("客服中心");

		ImageView question_imageView = (ImageView) view.findViewById(R.id.question_imageView);
		question_imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getPage("question");
			}
		});

		return view;
		
	}

	private void getPage(String key){
		RequestUtil requestUtil = new RequestUtil();
		Map<String, String> params = new HashMap<String, String>();
		params.put("key", "question");

		// This dialog is closed in handleMessage, whatever the message code.
		showLoadingDialog("请稍候");
		IntrHandler intrHandler = new IntrHandler(this);
		params.put("api", "ych.page.get");
		// The handler expects what == 1, with the body as a string under the bundle key
		// "response".
		requestUtil.request("http://app.example:8080/service/", params, intrHandler, getActivity());
	}


	class IntrHandler extends Handler {
		WeakReference<KeFuFragment> mActivity;

		IntrHandler(KeFuFragment activity) {
			mActivity = new WeakReference<KeFuFragment>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			KeFuFragment theActivity = mActivity.get();
			// Stops when the fragment has been collected or is detached, so no UI is touched.
			if (theActivity == null || theActivity.getActivity() == null) return;
			theActivity.dismissLoadingDialog();

			switch (msg.what) {

				case 1:
					try {
						// The body has the shape {"response":"{\"url\":...}"}: the outer field is
						// itself a JSON string that holds the url.
						String response = msg.getData().get("response").toString();
						JSONObject jsonObject = new JSONObject(response);
						if (jsonObject.has("response")){
							String responseStr = jsonObject.getString("response");
							JSONObject jsonObject1 = new JSONObject(responseStr);
							Intent intent = new Intent(getActivity(), CommonWebViewActivity.class);
							intent.putExtra("url", jsonObject1.getString("url"));
							intent.putExtra("title", "常见问题");
							startActivity(intent);
						}


					} catch (JSONException e) {
						// On a parse error no page opens; the dialog is already closed.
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
}
