/*
 * First step of sign-up: collects a phone number, requires the agreement checkbox, and chains two
 * server calls before moving on. The click handler validates locally, then posts
 * ych.user.mp.canreg. If the number may register, CheckPhone posts ych.vcode.sms.get, and
 * GetSmsHandler opens RegisterSmsCodeActivity with the number. Separately, onCreate fetches the
 * agreement page URL into useAgreement, which the terms link passes to AdActivity. Replies arrive
 * as Messages whose what is 1 when a body is present and -1 when the request failed.
 */
package com.brarero.broodon.register;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brarero.broodon.base.BaseActivity;
import com.brarero.broodon.util.RequestUtil;
import com.brarero.broodon.util.ToastUtil;
import com.brarero.broodon.util.Tools;
import com.brarero.util.CommonUtil;
import com.galrirex.galrirex.R;
import com.galrirex.galrirex.home.AdActivity;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册
 *
 */
public class RegisterTelActivity extends BaseActivity {

    String phone;

    Button btn_next;

    EditText editPhone;
    String useAgreement;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_tel);
        TextView tv_top_title = (TextView) findViewById(R.id.tv_top_title);
        tv_top_title.setText("注册");

        editPhone = (EditText) findViewById(R.id.userPhone);
        btn_next = (Button) findViewById(R.id.btn_next);
        LinearLayout btn_title_left = (LinearLayout) findViewById(R.id.btn_title_left);
        btn_title_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                defaultFinish();
            }
        });
        final CheckBox checktip = (CheckBox) findViewById(R.id.checktip);
        //下一步
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The checkbox is tested before the number, so an unchecked box hides any problem
                // with the number.
                if(!checktip.isChecked()){
                    ToastUtil.showShort(RegisterTelActivity.this,"请同意注册协议");
                    return;
                }
                String userPhone = editPhone.getText().toString();
                RequestUtil requestUtil = new RequestUtil();
                if (!CommonUtil.isEmpty(userPhone)) {
                    // The number is checked for emptiness first, then with Tools.isMobileNO. Only
                    // a number passing both reaches the server.
                    if (Tools.isMobileNO(userPhone)) {
                        // Dismissed by CheckPhone when the first reply arrives; GetSmsHandler also
                        // dismisses after the second call.
                        RegisterTelActivity.this.showLoadingDialog("请稍候");
                        CheckPhone checkPhone = new CheckPhone(RegisterTelActivity.this);
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("mp", userPhone);
                        params.put("api", "ych.user.mp.canreg");
                        String url = "http://app.service-host.example:8080/service/";
                        requestUtil.request(url, params, checkPhone, RegisterTelActivity.this);
                    } else {
                        Toast toast = Toast.makeText(RegisterTelActivity.this, "您所输入的手机号码非法", Toast.LENGTH_SHORT);
                        toast.show();
                    }

                } else {
                    Toast toast = Toast.makeText(RegisterTelActivity.this, "手机号码不能为空", Toast.LENGTH_SHORT);
                    toast.show();
                }
            }
        });
        findViewById(R.id.tiaokuan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(RegisterTelActivity.this, AdActivity.class);
                it.putExtra("title","注册协议");
                // useAgreement is filled asynchronously by the request at the end of onCreate. A
                // tap before that reply arrives passes a null URL.
                it.putExtra("url",useAgreement);
                RegisterTelActivity.this.startActivity(it);            }
        });
        Map<String, String> params = new HashMap<String, String>();
        params.put("key", "useAgreement");
        params.put("api", "ych.page.get");
        // Any what other than 1 is ignored, leaving useAgreement unset.
        new RequestUtil().request("http://app.service-host.example:8080/service/", params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what != 1) {
                    return;
                }
                try {
                    // The body nests JSON twice: the outer object's "response" is a string that
                    // parses to an object whose "url" is stored.
                    useAgreement = new JSONObject(new JSONObject(msg.getData().getString("response")).getString("response")).getString("url");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, this);
    }

    /**
     * Handles the availability check. Holding the activity weakly lets a late reply be dropped
     * once the screen is gone.
     */
    static class CheckPhone extends Handler {
        WeakReference<RegisterTelActivity> mActivity;

        CheckPhone(RegisterTelActivity activity) {
            mActivity = new WeakReference<RegisterTelActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            RegisterTelActivity theActivity = mActivity.get();
            if (theActivity == null) return;
            theActivity.dismissLoadingDialog();
            switch (msg.what) {
                case 1:
                    String response = "";
                    try {
                        response = msg.getData().get("response").toString();
                        JSONObject jsonObject = new JSONObject(response);
                        response = jsonObject.getString("response");
                        jsonObject = new JSONObject(response);
                        // getBoolean throws when "value" is absent, so such a reply ends in the
                        // catch without a toast.
                        if (jsonObject.getBoolean("value")) {
                            // The number is read again from the field rather than carried over. An
                            // edit made during the first call therefore changes which number gets
                            // the SMS.
                            EditText editPhone = (EditText) theActivity.findViewById(R.id.userPhone);

                            GetSmsHandler getTelHandler = new GetSmsHandler(theActivity);
                            RequestUtil requestUtil = new RequestUtil();
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("mp", editPhone.getText().toString());
                            params.put("api", "ych.vcode.sms.get");
                            String url = "http://app.service-host.example:8080/service/";
                            requestUtil.request(url, params, getTelHandler, theActivity);
                        } else {
                            // A refusal's reason is expected under "msg"; if it is absent,
                            // getString throws and the catch logs it.
                            response = jsonObject.getString("msg");
                            ToastUtil.show(theActivity, response);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    theActivity.hiddenRotateLoadingDataLayout();
                    super.handleMessage(msg);
                    break;
                case -1:
                    ToastUtil.show(theActivity, "未连接到网络，或连接服务器异常");
                    theActivity.phone = "";
                    break;
            }
        }
    }
    /**
     * Handles the reply to the SMS send request and moves on to code entry.
     */
    static class GetSmsHandler extends Handler{

        WeakReference<RegisterTelActivity> mActivity;

        GetSmsHandler(RegisterTelActivity activity) {
            mActivity = new WeakReference<RegisterTelActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            RegisterTelActivity theActivity = mActivity.get();
            if (theActivity == null) return;
            theActivity.dismissLoadingDialog();
            switch (msg.what) {
                case 1:
                    String response = "";
                    try {
                        response = msg.getData().get("response").toString();
                        JSONObject jsonObject = new JSONObject(response);
                        // The mere presence of "response" counts as success; its content is not
                        // inspected.
                        if (jsonObject.has("response")) {
                            Intent intent = new Intent(theActivity,RegisterSmsCodeActivity.class);
                            // The field is read again at reply time for the number passed on as
                            // "tel", the extra RegisterSmsCodeActivity reads.
                            intent.putExtra("tel",theActivity.editPhone.getText().toString());
                            theActivity.startActivity(intent);
                        } else {
                            // Failure bodies hold a JSON string under "error", and its error_msg
                            // is shown.
                            response = jsonObject.getString("error");
                            jsonObject = new JSONObject(response);
                            response = jsonObject.getString("error_msg");
                            ToastUtil.show(theActivity, response);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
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
