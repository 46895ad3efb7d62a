/*
 * Final step of sign-up: takes the phone number and verified SMS code from the intent, checks the
 * typed password, and submits the registration call. The click handler checks for an empty
 * password, then length and the letter-digit mix, then a matching confirmation, and stops at the
 * first failure with a toast. When all checks pass it posts ych.user.reg. The static RegistHandler
 * receives the reply on the main thread and either shows the server's error message or opens the
 * login screen.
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

import com.brarero.broodon.base.BaseActivity;
import com.brarero.broodon.login.LoginActivity;
import com.brarero.broodon.util.MD5;
import com.brarero.broodon.util.RequestUtil;
import com.brarero.broodon.util.ToastUtil;
import com.brarero.util.CommonUtil;
import com.galrirex.galrirex.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterPwdActivity extends BaseActivity {

    String tel;
    String vcode;

    Button btn_next;
    EditText pwd_editText;
    EditText pwd_again_editText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_pwd);

        // Both values come from RegisterSmsCodeActivity and are only read when the request map is
        // built. If either extra is missing, the map holds null for it.
        tel = getIntent().getStringExtra("tel");
        vcode = getIntent().getStringExtra("vcode");

        TextView tv_top_title = (TextView) findViewById(R.id.tv_top_title);
        tv_top_title.setText("注册向导");

        pwd_editText = (EditText) findViewById(R.id.pwd_editText);
        pwd_again_editText = (EditText) findViewById(R.id.pwd_again_editText);
        btn_next = (Button) findViewById(R.id.btn_next);
        LinearLayout btn_title_left = (LinearLayout) findViewById(R.id.btn_title_left);
        btn_title_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                defaultFinish();
            }
        });
        //下一步
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pwd = pwd_editText.getText().toString();
                String pwdAgain = pwd_again_editText.getText().toString();
                // matches() needs the whole string to fit one branch: digits then letters, or
                // letters then digits, followed by any letters or digits. "abc123" and "1a2b3c"
                // pass. "abcdef" fails for lacking a digit, and "abc12!" fails on the symbol.
                String reg = "^(\\d+[A-Za-z]+[A-Za-z0-9]*)|([A-Za-z]+\\d+[A-Za-z0-9]*)$";
                if(CommonUtil.isEmpty(pwd)){
                    ToastUtil.show(RegisterPwdActivity.this, "密码不能为空");
                }else{
                    // Length is tested first, so "a1b2" is rejected as too short before the
                    // pattern runs; both failures show the same toast.
                    if(pwd.length() < 6 || !pwd.matches(reg)){
                        ToastUtil.show(RegisterPwdActivity.this, "密码长度不能小于6位，必须包含数字和字母");
                    }else if(!pwd.equals(pwdAgain)){
                        ToastUtil.show(RegisterPwdActivity.this, "两次密码不一致");
                    }else{
                        RegistHandler registHandler = new RegistHandler(RegisterPwdActivity.this);
                        RequestUtil requestUtil = new RequestUtil();
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("mp",tel);
                        // Only the lower-cased MD5 string of the password is put in the request.
                        // The confirmation field is used solely for the equality check above.
                        params.put("psw",new MD5().getMD5ofStr(pwd).toLowerCase());
                        params.put("vcode",vcode);
                        params.put("api","ych.user.reg");
                        String url = "http://app.service-host.example:8080/service/";
                        requestUtil.request(url, params, registHandler, RegisterPwdActivity.this);
                    }
                }
            }
        });
    }

    /**
     * Static, holding the activity weakly, so a reply arriving after the screen is gone does not
     * keep it in memory. A cleared reference turns the message into a no-op.
     */
    static class RegistHandler extends Handler {
        WeakReference<RegisterPwdActivity> mActivity;

        RegistHandler(RegisterPwdActivity activity) {
            mActivity = new WeakReference<RegisterPwdActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            RegisterPwdActivity theActivity = mActivity.get();
            if (theActivity == null) return;
            theActivity.dismissLoadingDialog();
            // A what of 1 carries the server body in the "response" data entry. A what of -1
            // signals a failed request, as its toast says.
            switch (msg.what) {
                case 1:
                    String response = "";
                    try {
                        response = msg.getData().get("response").toString();
                        Log.v("ych.user.reg", response);
                        JSONObject jsonObject = new JSONObject(response);
                        // optString yields "" when "response" is absent, which routes to the error
                        // object's error_msg. A present value is itself a JSON string holding
                        // user_id and uname.
                        response = jsonObject.optString("response");
                        if(CommonUtil.isEmpty(response)){
                            jsonObject = jsonObject.getJSONObject("error");
                            response = jsonObject.getString("error_msg");
                            ToastUtil.show(theActivity, response);
                        }else {
                            jsonObject = new JSONObject(response);
                            response = jsonObject.getString("user_id");
                            String uname = jsonObject.getString("uname");
                            ToastUtil.show(theActivity, "注册成功，请登录");
                            Intent intent=new Intent(theActivity, LoginActivity.class);
                            // On success the login screen is opened on top; this activity is not
                            // finished here.
                            theActivity.startActivity(intent);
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
