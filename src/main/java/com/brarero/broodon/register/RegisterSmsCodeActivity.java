/*
 * Middle step of sign-up: shows which number received the SMS code, takes the typed code, and asks
 * the server to verify it with ych.vcode.sms.verif. CheckSmsCodeHandler receives the reply. When
 * the server reports the code valid, it opens RegisterPwdActivity with the phone number and the
 * code so the final request can send both again. The "tel" extra read in onCreate is the state
 * that the request, the label and the hand-off all share. A second handler of the same
 * weak-reference shape is declared for a registration reply.
 */
package com.brarero.broodon.register;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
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

public class RegisterSmsCodeActivity extends BaseActivity {

    Button btn_next;

    EditText checkCode_editText;

    String phone;

    String tel;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_sms_code);
        // Comes from RegisterTelActivity. It is used both in the label and as the "mp" request
        // parameter.
        tel = getIntent().getStringExtra("tel");
        TextView tel_textView = (TextView) findViewById(R.id.tel_textView);
        tel_textView.setText("验证码已经发送到："+tel);
        TextView tv_top_title = (TextView) findViewById(R.id.tv_top_title);
        tv_top_title.setText("注册向导");
        checkCode_editText = (EditText) findViewById(R.id.checkCode_editText);
        btn_next = (Button) findViewById(R.id.btn_next);
        LinearLayout btn_title_left = (LinearLayout) findViewById(R.id.btn_title_left);
        btn_title_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                defaultFinish();
            }
        });
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String checkCode = checkCode_editText.getText().toString();
                RequestUtil requestUtil = new RequestUtil();
                // Only an empty field is rejected locally; any non-empty text is sent for the
                // server to judge.
                if (!CommonUtil.isEmpty(checkCode)) {
                    // The dialog opened here is dismissed by CheckSmsCodeHandler whenever a reply
                    // arrives.
                    showLoadingDialog("请稍候");
                    CheckSmsCodeHandler checkPhone = new CheckSmsCodeHandler(RegisterSmsCodeActivity.this);
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("mp", tel);
                    params.put("vcode",checkCode);
                    params.put("api", "ych.vcode.sms.verif");
                    String url = "http://app.service-host.example:8080/service/";
                    requestUtil.request(url, params, checkPhone, RegisterSmsCodeActivity.this);
                } else {
                    Toast toast = Toast.makeText(RegisterSmsCodeActivity.this, "难码不能为空", Toast.LENGTH_SHORT);
                    toast.show();
                }
            }
        });

    }
    /**
     * Holds the activity weakly so a pending reply does not pin it in memory; a null get() drops
     * the message.
     */
    static class CheckSmsCodeHandler extends Handler {
        WeakReference<RegisterSmsCodeActivity> mActivity;

        CheckSmsCodeHandler(RegisterSmsCodeActivity activity) {
            mActivity = new WeakReference<RegisterSmsCodeActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            RegisterSmsCodeActivity theActivity = mActivity.get();
            if (theActivity == null) return;
            theActivity.dismissLoadingDialog();
            switch (msg.what) {
                case 1:
                    String response = "";
                    try {
                        response = msg.getData().get("response").toString();
                        Log.v("tag", response);
                        JSONObject jsonObject = new JSONObject(response);
                        // Success and failure bodies nest their object under different keys. When
                        // neither key exists, getString on "error" throws and control ends in the
                        // catch.
                        response = jsonObject.has("response") ? jsonObject.getString("response") : jsonObject.getString("error");
                        jsonObject = new JSONObject(response);
                        // optBoolean gives false when "value" is missing, so an error object lands
                        // in the else branch.
                        if (jsonObject.optBoolean("value")) {
                            Intent intent = new Intent(theActivity,RegisterPwdActivity.class);
                            intent.putExtra("tel",theActivity.tel);
                            // The code is read from the field at reply time, so text edited while
                            // the request was in flight is what gets passed on.
                            intent.putExtra("vcode",theActivity.checkCode_editText.getText().toString());
                            theActivity.startActivity(intent);
                        } else {
                            // Prefers "msg" and falls back to "error_msg", covering both body
                            // shapes.
                            response = jsonObject.optString("msg", jsonObject.optString("error_msg"));
                            ToastUtil.show(theActivity, response);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs after both outcomes and after a parse failure, but not on the -1 path.
                    theActivity.hiddenRotateLoadingDataLayout();
                    super.handleMessage(msg);
                    break;
                case -1:
                    ToastUtil.show(theActivity, "未连接到网络，或连接服务器异常");
                    break;
            }

        }

    }
    /**
     * Same weak-reference pattern as CheckSmsCodeHandler, applied to a registration reply.
     */
    static class RegistHandler extends Handler {

        WeakReference<RegisterSmsCodeActivity> mActivity;

        RegistHandler(RegisterSmsCodeActivity activity) {
            mActivity = new WeakReference<RegisterSmsCodeActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            RegisterSmsCodeActivity theActivity = mActivity.get();
            if (theActivity == null) return;
            theActivity.dismissLoadingDialog();
            switch (msg.what) {
                case 1:
                    String response = "";
                    try {
                        response = msg.getData().get("response").toString();
                        Log.v("regist", response);
                        JSONObject jsonObject = new JSONObject(response);
                        response = jsonObject.getString("response");
                        if (CommonUtil.isEmpty(response)) {
                            jsonObject = new JSONObject(response);
                            response = jsonObject.getString("user_id");
                            String uname = jsonObject.getString("uname");
                            ToastUtil.show(theActivity, "注册成功，请登录");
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
