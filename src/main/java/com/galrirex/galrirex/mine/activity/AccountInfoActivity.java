/*
 * Lets the signed-in user view and edit their profile: nickname, gender and avatar. onCreate fills
 * the form from a UserInfoVO passed in the launching intent. The avatar row opens an action sheet
 * for the camera or the gallery. Results come back through onActivityResult, which uploads the
 * image: camera shots are scaled and posted by GetPrepayIdTask, while gallery picks are posted
 * unscaled on a plain thread. The title-bar save button calls toServerPay, which sends the
 * nickname and gender to the modifyUser API. VipItemHandler receives that reply on the main thread
 * and shows a toast.
 */
package com.galrirex.galrirex.mine.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brarero.broodon.base.BaseActivity;
import com.brarero.broodon.controller.ActionSheet;
import com.brarero.broodon.controller.image.ImageCompress;
import com.brarero.broodon.controller.image.PhotoUtil;
import com.brarero.broodon.login.HYRequestCommVO;
import com.brarero.broodon.login.UserUtil;
import com.brarero.broodon.talk.CircleNetworkImageView;
import com.brarero.broodon.util.FormFile;
import com.brarero.broodon.util.GlobalImageOptionSet;
import com.brarero.broodon.util.HttpRequester;
import com.brarero.broodon.util.RequestUtil;
import com.brarero.broodon.util.ToastUtil;
import com.brarero.util.AppConstant;
import com.brarero.util.CommonUtil;
import com.brarero.util.SelectFileUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.galrirex.galrirex.R;
import com.galrirex.galrirex.mine.vo.UserInfoVO;
import com.galrirex.galrirex.util.FileImageUpload;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountInfoActivity extends BaseActivity {

    /**
     * Set by photograph() just before the camera is launched, and read back in onActivityResult to
     * find the file the camera wrote.
     */
    Uri photoUri;
    EditText tel_editText;
    TextView sex_textView;
    EditText nickName_editText;
    /**
     * Shared by both sheets, so it only ever refers to the sheet shown last.
     */
    ActionSheet actionSheet;
    CircleNetworkImageView ph_imageView;
    /**
     * Read from the intent extras and only used in onCreate to fill the form. Edits are read back
     * from the views, not written into this object.
     */
    UserInfoVO userInfoVO;
    private DisplayImageOptions opt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_info);
        TextView title_textView = (TextView) findViewById(R.id.tv_top_title);
        title_textView.setText("账户信息");

        LinearLayout btn_title_left = (LinearLayout) findViewById(R.id.btn_title_left);
        btn_title_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns RESULT_OK even when nothing was saved, so the caller cannot tell whether
                // the profile changed.
                setResult(RESULT_OK);
                finish();
            }
        });
        LinearLayout layout_title_right = (LinearLayout) findViewById(R.id.layout_title_right);
        layout_title_right.setVisibility(View.VISIBLE);
        TextView textView = (TextView) layout_title_right.findViewById(R.id.tv_title_right);
        textView.setVisibility(View.VISIBLE);
        textView.setText("保存");
        layout_title_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the nickname and gender; the avatar is uploaded separately as soon as it
                // is chosen.
                toServerPay();
            }
        });

        Bundle bundle = getIntent().getExtras();
        // The caller must pass extras, because getExtras() can return null and bundle is
        // dereferenced directly. A missing "userInfoVO" entry only leaves the form blank.
        userInfoVO = (UserInfoVO) bundle.getSerializable("userInfoVO");
        opt = GlobalImageOptionSet.getDefaultIcon();
        ph_imageView = (CircleNetworkImageView) findViewById(R.id.ph_imageView);
        tel_editText = (EditText) findViewById(R.id.tel_editText);
        sex_textView = (TextView) findViewById(R.id.sex_textView);
        nickName_editText = (EditText) findViewById(R.id.nickName_editText);
        if (userInfoVO != null) {
            nickName_editText.setText(userInfoVO.getNickname());
            if(!CommonUtil.isEmpty(userInfoVO.getMp())){
                // Masks the middle of the mobile number, keeping the first three and last four
                // characters; for example "12345678901" becomes "123****8901".
                tel_editText.setText(userInfoVO.getMp().substring(0, 3) + "****" + userInfoVO.getMp().substring(userInfoVO.getMp().length() - 4, userInfoVO.getMp().length()));

                // A number that is already bound cannot be edited; an empty number leaves the
                // field editable.
                tel_editText.setEnabled(false);
            }
            // Maps server codes to display text; any other value leaves the layout's default text,
            // and then toServerPay sends no gender.
            if ("m".equals(userInfoVO.getGender())) {
                sex_textView.setText("男");
            } else if ("f".equals(userInfoVO.getGender())) {
                sex_textView.setText("女");
            }
            // The avatar URL is the server base, the user's hp value, "&" and the current session
            // id appended together.
            ImageLoader.getInstance().displayImage("http://service.example:8080/service/" + userInfoVO.getHp() + "&" + UserUtil.getLoginResult(this).getSession_id(), ph_imageView, opt,
                    new SimpleImageLoadingListener());
        }
    }
    public void headLayoutClick(View v) {
        showActionSheet();
    }

    public void sexLayoutClick(View v) {
        // Switches the activity theme before the sheet is built, so the sheet is created under
        // that style; the theme stays switched afterwards.
        setTheme(R.style.ActionSheetStyleIOS7);
        showActionSheet2();
    }

    public void showActionSheet() {
        actionSheet = ActionSheet.createBuilder(this, getFragmentManager()).setCancelButtonTitle("取   消").setOtherButtonTitles("拍照", "从相册选择").setCancelableOnTouchOutside(true).show();
        actionSheet.setActionSheetListener(new ActionSheet.ActionSheetListener() {
            @Override
            public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

            }

            @Override
            public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                // Button indexes follow the order passed to setOtherButtonTitles: 0 is the camera
                // and 1 is the gallery.
                if (index == 0) {
                    photograph();
                } else if (index == 1) {
                    Intent pic = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    pic.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    startActivityForResult(pic, AppConstant.SELECT_PIC_BY_PICK_PHOTO_1);
                }
            }
        });
    }

    /* 拍照获取照片 */
    private void photograph() {
        // The camera is told to write into a file from PhotoUtil, so shared storage must be
        // mounted first.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            photoUri = PhotoUtil.createImageFile();
            // If no app can handle the capture intent, nothing is launched and no message is
            // shown.
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                startActivityForResult(takePictureIntent, AppConstant.SELECT_PIC_BY_CAMER_PHOTO);
            }
        } else {
            Toast.makeText(this, "内存卡不存在", Toast.LENGTH_LONG).show();
        }
    }

    public void showActionSheet2() {
        actionSheet = ActionSheet.createBuilder(this, getFragmentManager()).setCancelButtonTitle("取   消").setOtherButtonTitles("男", "女").setCancelableOnTouchOutside(true).show();
        actionSheet.setActionSheetListener(new ActionSheet.ActionSheetListener() {
            @Override
            public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

            }

            @Override
            public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                // Only updates the label; the choice reaches the server when the user saves.
                if (index == 0) {
                    sex_textView.setText("男");
                } else if (index == 1) {
                    sex_textView.setText("女");
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == RESULT_OK) {
            if (requestCode == AppConstant.SELECT_PIC_BY_CAMER_PHOTO) {// 拍照
                // Relies on photoUri from photograph() in this same activity instance. The image
                // is scaled down and then uploaded in the background.
                File scaledFile = ImageCompress.scal(photoUri, this);
                String url = scaledFile.getAbsolutePath();
                upload(url);
            } else if (requestCode == AppConstant.SELECT_PIC_BY_PICK_PHOTO_1 || requestCode == AppConstant.SELECT_PIC_BY_PICK_PHOTO_2) {// 相册
                // A gallery result without data carries no image URI, so the user is told
                // selection failed.
                if (data == null) {
                    Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
                } else {
                    Uri uri;
                    // Both request codes read the URI the same way.
                    if (requestCode == AppConstant.SELECT_PIC_BY_PICK_PHOTO_1) {
                        uri = data.getData();
                    } else {
                        uri = data.getData();
                    }
                    // Turns the content URI into a filesystem path so the image can be sent as a
                    // File.
                    String thePath = SelectFileUtil.getInstance().getPath(this, uri);
                    Log.v("filepath", thePath);
                    uri = Uri.parse(thePath);
                    Log.v("filepath", uri.getPath());
                    // Unlike the camera path, the picked file is uploaded at full size.
                    final File scaledFile = new File(thePath);
                    Log.v("filepath", uri.getPath());

                    // Builds the common request fields (device, OS, network and timestamp) and
                    // sends them as form parameters with the upload.
                    HYRequestCommVO hyRequestCommVO = getHYRequestMode(AccountInfoActivity.this);
                    Map<String, String> params = new HashMap<String, String>();

                    params.put("session_id", UserUtil.getLoginResult(AccountInfoActivity.this).getSession_id());
                    params.put("os_type", hyRequestCommVO.getOs_type());
                    params.put("os_ver", hyRequestCommVO.getOs_ver());
                    params.put("cd_model", hyRequestCommVO.getCd_model());
                    params.put("cd_id", hyRequestCommVO.getCd_id());
                    params.put("net_type", hyRequestCommVO.getNet_type());
                    params.put("timestamp", hyRequestCommVO.getTimestamp());
                    params.put("sign_method", hyRequestCommVO.getSign_method());
                    // Sent as the literal "0", not the app version that getHYRequestMode stored.
                    params.put("app_ver", "0");
                    // Runs the network upload off the main thread. Its outcome is not reported
                    // back to the UI.
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            FileImageUpload fileImageUpload = new FileImageUpload();
                            fileImageUpload.uploadFile(scaledFile, "http://service.example:8080/service/?api=ych.user.hp.upload", params);
                        }
                    }).start();
                }

            }
        }
    }

    /**
     * Collects device and environment details into a HYRequestCommVO for the gallery upload.
     * Fields whose source is null are left unset, except cd_id, which falls back to "".
     */
    public HYRequestCommVO getHYRequestMode(Context mContext) {
        HYRequestCommVO hyRequestCommVO = new HYRequestCommVO();
        hyRequestCommVO.setOs_type("a");
        final String sys_localizedModel = Build.VERSION.RELEASE;
        if (sys_localizedModel != null) {
            hyRequestCommVO.setOs_ver(sys_localizedModel);
        }
        final String sys_mode = Build.MODEL;
        if (sys_mode != null) {
            hyRequestCommVO.setCd_model(sys_mode);
        }
        final TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        final String DEVICE_ID = tm.getDeviceId();
        if (DEVICE_ID != null) {
            hyRequestCommVO.setCd_id(DEVICE_ID);
        } else hyRequestCommVO.setCd_id("");

        // 构造网络类型参数
        String net_type = "";
        ConnectivityManager mgr = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = mgr.getActiveNetworkInfo();
        // Wi-Fi gives "w" and no active network gives "o". For mobile data the subtype is mapped:
        // GPRS, EDGE or CDMA give "2", UMTS, EVDO_0 or HSDPA give "3", and unknown gives "m".
        if (info != null) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                net_type = "w";
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                int subType = info.getSubtype();
                switch (subType) {
                    case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                        net_type = "m";
                        break;
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                        net_type = "2";
                        break;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                        net_type = "3";
                        break;
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                        net_type = "2";
                        break;
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                        net_type = "3";
                        break;
                    // Any other mobile subtype, LTE for example, leaves net_type as "".
                    default:
                        break;
                }

            }
        } else {
            net_type = "o";
        }
        hyRequestCommVO.setNet_type(net_type);

        String app_ver = CommonUtil.getVerName(mContext);
        if(app_ver!=null){
            hyRequestCommVO.setApp_ver(app_ver);
        }

        Date date= new Date();
        // Milliseconds since the epoch as a decimal string; it is never null, so the check below
        // always passes.
        String time=String.valueOf(date.getTime());

        if(time!=null){
            hyRequestCommVO.setTimestamp(time);
        }
        // No signature is computed; only the method name "sm1" is sent.
        hyRequestCommVO.setSign("");
        hyRequestCommVO.setSign_method("sm1");


        return hyRequestCommVO;
    }

    /**
     * Starts the camera-image upload; each call creates a new task because an AsyncTask runs only
     * once.
     */
    private void upload(String url) {
        GetPrepayIdTask getPrepayId = new GetPrepayIdTask();
        getPrepayId.execute(url);
    }

    /**
     * Sends the edited profile to the modifyUser API. The loading dialog is shown before the
     * request and dismissed in VipItemHandler.
     */
    private void toServerPay() {
        RequestUtil requestUtil = new RequestUtil();
        Map<String, String> params = new HashMap<String, String>();
        showLoadingDialog("请稍候");
        params.put("session_id", UserUtil.getLoginResult(this).getSession_id());
        params.put("nickname", nickName_editText.getText().toString());
        // Converts the label back to "m" or "f"; if the label is neither, the gender key is left
        // out of the request.
        if ("男".equals(sex_textView.getText().toString())){
            params.put("gender", "m");
        }else if ("女".equals(sex_textView.getText().toString())){
            params.put("gender", "f");
        }
        VipItemHandler vipCardHandler = new VipItemHandler(this);
        params.put("api", "ych.user.modifyUser");
        requestUtil.request("http://service.example:8080/service/", params, vipCardHandler, this);
    }
    /**
     * Handles the save reply on the main thread. It holds the activity weakly so a pending reply
     * does not keep a finished screen alive.
     */
    class VipItemHandler extends Handler {

        WeakReference<AccountInfoActivity> mActivity;

        VipItemHandler(AccountInfoActivity activity) {
            mActivity = new WeakReference<AccountInfoActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            AccountInfoActivity theActivity = mActivity.get();
            // The activity has been collected, so there is no dialog to dismiss and no place to
            // show the result.
            if (theActivity == null) return;
            theActivity.dismissLoadingDialog();
            // Only what == 1 is parsed. Any other code just closes the dialog, with no message to
            // the user.
            switch (msg.what) {
                case 1:
                    JSONObject jsonObject;
                    try {
                        String response = msg.getData().get("response").toString();
                        jsonObject = new JSONObject(response);
                        // A toast is shown only when the reply has a "response" key; otherwise, or
                        // on bad JSON, the user sees nothing.
                        if (jsonObject.has("response")) {
                            ToastUtil.show(theActivity, "保存成功");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Uploads the scaled camera image. Only doInBackground does any work; the pre and post hooks
     * and the dialog field are empty.
     */
    private class GetPrepayIdTask extends AsyncTask<String, Void, String> {


        private ProgressDialog dialog;
        private String url;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(String result) {
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected String doInBackground(String... params) {

            url = params[0];
            File file = new File(url);
            FormFile[] files = new FormFile[1];
            // The current time in milliseconds is used as the form field name, so each upload gets
            // a different part name.
            FormFile formFile = new FormFile(System.currentTimeMillis()+"", file, file.getName(), "application/octet-stream");
            files[0] = formFile;
            try {
                // Sends only session_id with the file. Exceptions are printed and swallowed.
                HttpRequester.post("http://service.example:8080/service/?api=ych.user.hp.upload", Collections.singletonMap("session_id", UserUtil.getLoginResult(AccountInfoActivity.this).getSession_id()), files);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returns the input path; onPostExecute ignores it, so the avatar on screen is not
            // refreshed.
            return params[0];
        }
    }
}
