/*
 * Lets a logged-in user pay for a car-wash order with one of their VIP cards, or buy a card if
 * they have none. onCreate reads the order and shop from the intent, fills the header and starts
 * queryMyVip; MyCardHandler stores and renders the cards and then calls queryVipItem, whose reply
 * VipItemHandler renders as a catalog. Payment runs as a chain: checkPwd asks for the password,
 * login sends it for verification, MyHandler calls payWashOrderClick on success, and
 * PayWashOrderHandler shows the outcome and refreshes the screen. The handlers and views share
 * myCardList, vipItemList, currentSelectIndex and expanded.
 */
package com.galrirex.galrirex.wash.vip;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brarero.broodon.base.AppContext;
import com.brarero.broodon.base.BaseActivity;
import com.brarero.broodon.base.CustomDialog;
import com.brarero.broodon.login.LoginActivity;
import com.brarero.broodon.login.UserUtil;
import com.brarero.broodon.talk.BaseMainActivity;
import com.brarero.broodon.util.GlobalImageOptionSet;
import com.brarero.broodon.util.MD5;
import com.brarero.broodon.util.RequestUtil;
import com.brarero.broodon.util.ToastUtil;
import com.brarero.util.AppConstant;
import com.brarero.util.CommonUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.galrirex.galrirex.R;
import com.galrirex.galrirex.card.vo.MyCardVO;
import com.galrirex.galrirex.card.vo.VipItemVO;
import com.galrirex.galrirex.shop.BuyVipCardActivity;
import com.galrirex.galrirex.shop.ShopVO;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * VIP洗车支付
 */
public class VipWashBuyActivity extends BaseActivity {

    /**
     * Id of the wash order being paid, taken from the "orderId" extra and sent as order_id by
     * payWashOrderClick.
     */
    private String orderId;
    /**
     * Shop shown in the header; only onCreate reads it, for the name, phone and address.
     */
    private ShopVO shopVO;

    /**
     * The user's own cards as parsed by MyCardHandler. It stays null until a reply with a
     * "response" key arrives, and whether it is empty decides the panel layout in queryVipItem and
     * whether payWashOrderClick sends anything.
     */
    private List<MyCardVO> myCardList;
    /**
     * Purchasable card items filled by VipItemHandler and drawn by initVipItemData.
     */
    private List<VipItemVO> vipItemList;
    private ImageView arrow_imageView;
    LinearLayout vipItem_layout;
    PopupWindow popupWindow;
    /**
     * Position of the chosen card, used both as an index into myCardList and as a child index in
     * card_layout. Starting at 0 preselects the first card, whose order id payWashOrderClick sends
     * unless the user taps another row.
     */
    int currentSelectIndex = 0;
    /**
     * Whether vipItem_layout is currently shown; the expand clicks flip it and queryVipItem sets
     * it from whether the user owns cards.
     */
    boolean expanded = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_wash_buy);

        // The launching intent must carry extras with both "orderId" and a Serializable "shopVO";
        // shopVO is dereferenced just below without a check.
        orderId = getIntent().getExtras().getString("orderId");
        shopVO = (ShopVO) getIntent().getExtras().getSerializable("shopVO");

        TextView shopNameTextView = (TextView) findViewById(R.id.shopName);
        TextView telephone_textView = (TextView) findViewById(R.id.telephone_textView);
        TextView address_textView = (TextView) findViewById(R.id.address_textView);

        shopNameTextView.setText(shopVO.getSeller_name());
        telephone_textView.setText(shopVO.getTelephone());
        address_textView.setText(shopVO.getAddress());

        TextView tv_top_title = (TextView) findViewById(R.id.tv_top_title);
        tv_top_title.setText("VIP洗车支付");

        LinearLayout btn_title_left = (LinearLayout) findViewById(R.id.btn_title_left);
        btn_title_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        arrow_imageView = (ImageView) findViewById(R.id.arrow_imageView);
        vipItem_layout = (LinearLayout) findViewById(R.id.vipItem_layout);

        // Tapping the pay row does not pay directly; it opens the password dialog that starts the
        // verify-then-pay chain.
        LinearLayout takeWashOrder_layout = (LinearLayout) findViewById(R.id.takeWashOrder_layout);
        takeWashOrder_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPwd();
            }
        });

        // This listener also swaps the label text. queryVipItem installs a replacement that
        // toggles only the arrow and visibility, so once the card query has answered, the label
        // keeps whatever text queryVipItem set.
        LinearLayout expand_layout = (LinearLayout) findViewById(R.id.expand_layout);
        expand_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView textView = (TextView) findViewById(R.id.showHiddenVIP);
                if (expanded) {
                    arrow_imageView.setImageResource(R.drawable.ic_arrow_white_down);
                    vipItem_layout.setVisibility(View.GONE);
                    expanded = false;
                    textView.setText("显示VIP卡");
                } else {
                    arrow_imageView.setImageResource(R.drawable.ic_arrow_white_up);
                    vipItem_layout.setVisibility(View.VISIBLE);
                    expanded = true;
                    textView.setText("隐藏VIP卡");
                }
            }
        });

        // Only the card query starts here; the catalog query is chained from MyCardHandler, so the
        // two requests run one after the other.
        queryMyVip();
    }

    /**
     * Requests the user's VIP cards. A stored login result is required, because the session id is
     * read from it without a check.
     */
    private void queryMyVip() {
        RequestUtil requestUtil = new RequestUtil();
        Map<String, String> params = new HashMap<>();

        showLoadingDialog("请稍候");

        params.put("session_id", UserUtil.getLoginResult(this).getSession_id());
        // Asks for the first page only, offset 0 and limit 10; no later page is requested
        // anywhere.
        params.put("offset", "0");
        params.put("limit", "10");

        MyCardHandler myCardHandler = new MyCardHandler(this);
        // Logs only the parameter names, such as session_id, offset and limit, and the api key is
        // added after this line, so it is absent from the log.
        Log.v("ych.vip.queryVip", params.keySet().toString());

        params.put("api", "ych.vip.queryVip");
        requestUtil.request("http://api.example:8080/service/", params, myCardHandler, this);
    }

    /**
     * Rebuilds the card rows from myCardList. The container is cleared first and one row is
     * inflated per card in list order, so child index i always matches myCardList index i, which
     * the click handler depends on.
     */
    private void initCardData() {
        final LinearLayout card_layout = (LinearLayout) findViewById(R.id.card_layout);
        card_layout.removeAllViews();

        if (myCardList != null && myCardList.size() > 0) {
            for (int i = 0; i < myCardList.size(); i++) {
                final MyCardVO myCardVO = myCardList.get(i);
                final LinearLayout my_card_layout = (LinearLayout) getLayoutInflater().inflate(R.layout.my_card_layout, null);
                final TextView vipcard_name_textView = (TextView) my_card_layout.findViewById(R.id.vipcard_name_textView);
                final TextView remain_textView = (TextView) my_card_layout.findViewById(R.id.remain_textView);
                final TextView to_time = (TextView) my_card_layout.findViewById(R.id.to_time);
                TextView view = (TextView) my_card_layout.findViewById(R.id.use_textView);
                final ImageView check_imageView = (ImageView) my_card_layout.findViewById(R.id.check_imageView);

                vipcard_name_textView.setText(myCardVO.getVipcard_name());
                remain_textView.setText(myCardVO.getRemain() + "");
                to_time.setText(myCardVO.getTo_time());

                // Only the row at currentSelectIndex gets its check mark made visible; the other
                // rows keep the check image's state from the inflated layout.
                if (i == currentSelectIndex) {
                    check_imageView.setVisibility(View.VISIBLE);
                }
                // The tag stores the row's position so the click handler can recover the index,
                // since the loop variable i cannot be captured.
                my_card_layout.setTag(i);
                card_layout.addView(my_card_layout);

                my_card_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clears the check on the previously selected row before marking the
                        // tapped one. For example, with index 0 selected and row 2 tapped, child
                        // 0's check becomes INVISIBLE, row 2's becomes VISIBLE, and
                        // currentSelectIndex becomes 2.
                        card_layout.
                                getChildAt(currentSelectIndex).
                                findViewById(R.id.check_imageView).
                                setVisibility(View.INVISIBLE);
                        v.findViewById(R.id.check_imageView).setVisibility(View.VISIBLE);
                        currentSelectIndex = (Integer) v.getTag();
                    }
                });
            }

        }
    }

    /**
     * Sets the panel from myCardList and then loads the card catalog. With cards, it collapses the
     * catalog, hides the no-card hint and shows the pay row. Without cards, it expands the
     * catalog, shows the hint and hides the pay row so payment cannot start.
     */
    private void queryVipItem() {

        if (myCardList != null && myCardList.size() > 0) {
            arrow_imageView.setImageResource(R.drawable.ic_arrow_white_down);
            vipItem_layout.setVisibility(View.GONE);
            expanded = false;
            findViewById(R.id.none_card_layout).setVisibility(View.GONE);
            findViewById(R.id.takeWashOrder_layout).setVisibility(View.VISIBLE);
            TextView textView = (TextView) findViewById(R.id.showHiddenVIP);
            textView.setText("显示VIP卡");
        } else {
            arrow_imageView.setImageResource(R.drawable.ic_arrow_white_up);
            vipItem_layout.setVisibility(View.VISIBLE);
            expanded = true;
            findViewById(R.id.none_card_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.takeWashOrder_layout).setVisibility(View.GONE);
            TextView textView = (TextView) findViewById(R.id.showHiddenVIP);
            textView.setText("隐藏VIP卡");
        }

        // Replaces the onCreate listener on the same view; this version leaves the showHiddenVIP
        // label untouched.
        LinearLayout expand_layout = (LinearLayout) findViewById(R.id.expand_layout);
        expand_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expanded) {
                    arrow_imageView.setImageResource(R.drawable.ic_arrow_white_down);
                    vipItem_layout.setVisibility(View.GONE);
                    expanded = false;
                } else {
                    arrow_imageView.setImageResource(R.drawable.ic_arrow_white_up);
                    vipItem_layout.setVisibility(View.VISIBLE);
                    expanded = true;
                }
            }
        });

        // The catalog request carries no session_id, so it does not depend on who is logged in.
        RequestUtil requestUtil = new RequestUtil();
        Map<String, String> params = new HashMap<>();

        showLoadingDialog("请稍候");

        params.put("offset", "0");
        params.put("limit", "10");

        // VipItemHandler receives the reply, fills vipItemList and calls initVipItemData.
        VipItemHandler vipCardHandler = new VipItemHandler(this);

        params.put("api", "ych.vip.queryVipItem");
        requestUtil.request("http://api.example:8080/service/", params, vipCardHandler, this);
    }

    /**
     * Draws one row per catalog item, each with a buy button. The local variable looks up the same
     * view id as the field, so the rows go into the container the expand toggle shows and hides.
     */
    private void initVipItemData() {
        final LinearLayout vipItem_layout = (LinearLayout) findViewById(R.id.vipItem_layout);
        vipItem_layout.removeAllViews();

        if (vipItemList != null && vipItemList.size() > 0) {
            for (int i = 0; i < vipItemList.size(); i++) {
                final VipItemVO vipItemVO = vipItemList.get(i);
                final LinearLayout vip_item_layout = (LinearLayout) getLayoutInflater().inflate(R.layout.vip_item_layout, null);
                final TextView vipcard_name_textView = (TextView) vip_item_layout.findViewById(R.id.vipcard_name_textView);
                final ImageView pic_url_imageView = (ImageView) vip_item_layout.findViewById(R.id.pic_url_imageView);
                final TextView counts_textView = (TextView) vip_item_layout.findViewById(R.id.counts_textView);
                final TextView expires_textView = (TextView) vip_item_layout.findViewById(R.id.expires_textView);
                final TextView amount_textView = (TextView) vip_item_layout.findViewById(R.id.amount_textView);
                final TextView buy_textView = (TextView) vip_item_layout.findViewById(R.id.buy_textView);

                // The placeholder is set first so it shows while the image loads and stays when
                // pic_url is empty.
                pic_url_imageView.setImageResource(R.drawable.list_thumbnail_loading_gray);
                if (!CommonUtil.isEmpty(vipItemVO.getPic_url())) {
                    ImageLoader.getInstance().displayImage(vipItemVO.getPic_url(), pic_url_imageView, GlobalImageOptionSet.getDefaultIcon(),
                            new SimpleImageLoadingListener());
                }

                vipcard_name_textView.setText(vipItemVO.getVipcard_name());
                // Counts, expiry and amount are turned into strings by concatenation before
                // display.
                counts_textView.setText(vipItemVO.getCounts() + "");
                expires_textView.setText(vipItemVO.getExpires() + "");
                amount_textView.setText(vipItemVO.getAmount() + "");

                // Each button captures its own final vipItemVO, so tapping a row buys that row's
                // item.
                buy_textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Buying needs a login: a logged-in user opens BuyVipCardActivity with the
                        // item, anyone else is sent to LoginActivity with back=true, and that
                        // result comes back under request code AppConstant.LOGIN.
                        if (UserUtil.getLoginResult(VipWashBuyActivity.this) != null) {
                            Intent intent = new Intent(VipWashBuyActivity.this, BuyVipCardActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("vipItemVO", vipItemVO);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(VipWashBuyActivity.this, LoginActivity.class);
                            intent.putExtra("back", true);
                            startActivityForResult(intent, AppConstant.LOGIN);
                        }
                    }
                });

                vipItem_layout.addView(vip_item_layout);
            }
        }
    }

    /**
     * Sends the payment request for orderId using the selected card. It is reached only from
     * MyHandler after the password check succeeds; an empty or null card list shows a toast
     * instead.
     */
    private void payWashOrderClick() {
        if (myCardList != null && myCardList.size() > 0) {

            RequestUtil requestUtil = new RequestUtil();
            Map<String, String> params = new HashMap<>();

            showLoadingDialog("请稍候");

            params.put("session_id", UserUtil.getLoginResult(this).getSession_id());
            params.put("order_id", orderId);
            // currentSelectIndex must lie within myCardList; the selected card's own order id goes
            // as vipcard_sales_id.
            params.put("vipcard_sales_id", myCardList.get(currentSelectIndex).getOrder_id());

            // The reply goes to PayWashOrderHandler, which shows success or failure and then
            // refreshes the screen.
            PayWashOrderHandler payWashOrderHandler = new PayWashOrderHandler(this);
            Log.v("ych.order.payWashOrder", params.keySet().toString());

            params.put("api", "ych.order.payWashOrder");
            requestUtil.request("http://api.example:8080/service/", params, payWashOrderHandler, this);
        } else {
            ToastUtil.show(VipWashBuyActivity.this, "您还没有购买VIP洗车卡");
        }
    }

    /**
     * Handles the password-verification reply. A static class holding only a weak reference keeps
     * a queued message from holding the activity; what -1 shows a connection error toast, and what
     * 1 either proceeds to payment or shows the server's error message.
     */
    static class MyHandler extends Handler {

        WeakReference<VipWashBuyActivity> mActivity;

        MyHandler(VipWashBuyActivity activity) {
            mActivity = new WeakReference<VipWashBuyActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {

            VipWashBuyActivity theActivity = mActivity.get();
            // If the activity has already been collected, the message is dropped without touching
            // any UI.
            if (theActivity == null) return;
            // The dialog is closed first because payWashOrderClick shows a new loading dialog of
            // its own.
            theActivity.dismissLoadingDialog();

            switch (msg.what) {
                case -1:
                    // 连接服务器异常
                    Toast toast = Toast.makeText(theActivity, "连接服务器异常", Toast.LENGTH_SHORT);
                    toast.show();
                    break;
                case 1:
                    try {
                        // The "response" bundle entry holds the raw reply body as text.
                        String response = msg.getData().get("response").toString();
                        Log.v("ych.user.psw.verif:", response);
                        JSONObject jsonObject = new JSONObject(response);
                        // Having a "response" key alone counts as a verified password; its value
                        // is not inspected.
                        if (jsonObject.has("response")) {
                            theActivity.payWashOrderClick();
                        } else {
                            // The "error" value is itself JSON text, so it is parsed a second time
                            // to read error_msg.
                            String error = jsonObject.getString("error");
                            ToastUtil.show(theActivity, new JSONObject(error).getString("error_msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
            theActivity.hiddenRotateLoadingDataLayout();
            super.handleMessage(msg);
        }
    }

    /**
     * Handles the payment reply. Only what 1 is acted on; other codes just close the loading
     * dialog. A true "response" shows a success dialog and false shows a failure dialog; in either
     * case, and also after an error toast, the card rows are redrawn and the catalog is reloaded.
     */
    class PayWashOrderHandler extends Handler {

        WeakReference<VipWashBuyActivity> mActivity;

        PayWashOrderHandler(VipWashBuyActivity activity) {
            mActivity = new WeakReference<VipWashBuyActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {

            final VipWashBuyActivity theActivity = mActivity.get();
            if (theActivity == null) return;

            theActivity.dismissLoadingDialog();

            switch (msg.what) {
                case 1:
                    try {
                        String response = msg.getData().get("response").toString();
                        Log.v("ych.order.payWashOrder", response);
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.has("response")) {
                            // getBoolean requires the value to be a boolean or the text
                            // true/false; anything else throws JSONException and skips the refresh
                            // below.
                            Boolean result = jsonObject.getBoolean("response");
                            if (result) {
                                new AlertDialog.Builder(theActivity).setTitle("").setMessage("支付成功").setPositiveButton("确定",
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // getIntent resolves to the enclosing activity's
                                                // intent. A caller that passed back=true gets
                                                // RESULT_OK and this screen closes; otherwise the
                                                // main screen opens on tab 1.
                                                if(getIntent().getBooleanExtra("back",false)){
                                                    setResult(RESULT_OK);
                                                    finish();
                                                }else{
                                                    Intent intent = new Intent(theActivity, BaseMainActivity.class);
                                                    intent.putExtra("tabIndex", 1);
                                                    // With FLAG_ACTIVITY_CLEAR_TOP, an existing
                                                    // BaseMainActivity in the task is brought forward
                                                    // and the activities above it, this one included,
                                                    // are finished.
                                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                    startActivity(intent);
                                                }
                                            }
                                        }

                        ).show();
                            } else {
                                new AlertDialog.Builder(theActivity).setTitle("").setMessage("支付失败").setPositiveButton("确定",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        }
                                ).show();
                            }
                        } else {
                            String errorStr = jsonObject.getString("error");
                            ToastUtil.show(theActivity, new JSONObject(errorStr).getString("error_msg"));
                        }


                        // Redraws from the cached myCardList without querying the cards again.
                        if (theActivity.myCardList != null && theActivity.myCardList.size() > 0) {
                            initCardData();
                        }

                        // Resets the panel from myCardList and reloads the catalog, which shows
                        // its own loading dialog.
                        queryVipItem();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Handles the catalog reply. It parses response.list into vipItemList with Gson and draws it;
     * a reply without "response", or a message code other than 1, only closes the loading dialog.
     */
    class VipItemHandler extends Handler {

        WeakReference<VipWashBuyActivity> mActivity;

        VipItemHandler(VipWashBuyActivity activity) {
            mActivity = new WeakReference<VipWashBuyActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {

            VipWashBuyActivity theActivity = mActivity.get();
            if (theActivity == null) return;

            theActivity.dismissLoadingDialog();

            switch (msg.what) {
                case 1:
                    try {
                        String response = msg.getData().get("response").toString();
                        JSONObject jsonObject = new JSONObject(response);
                        Log.v("ych.vip.queryVipItem", response);

                        if (jsonObject.has("response")) {
                            // getString returns the nested value as text whether it arrives as an
                            // object or as an encoded string, so re-parsing works for both forms.
                            String responseStr = jsonObject.getString("response");
                            JSONObject jsonObject1 = new JSONObject(responseStr);
                            Gson gson = new Gson();
                            String listStr = jsonObject1.getString("list");
                            // The anonymous TypeToken subclass keeps the List<VipItemVO> element
                            // type, which Gson needs to build VipItemVO objects instead of generic
                            // maps.
                            theActivity.vipItemList = gson.fromJson(listStr, new TypeToken<List<VipItemVO>>() {
                            }.getType());

                            initVipItemData();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }

            super.handleMessage(msg);
        }
    }

    /**
     * Handles the card-list reply. A "response" key fills myCardList from its list; otherwise the
     * server's error_msg is shown. Rows are redrawn only when the list is non-empty, so an empty
     * result leaves card_layout as it was.
     */
    class MyCardHandler extends Handler {

        WeakReference<VipWashBuyActivity> mActivity;

        MyCardHandler(VipWashBuyActivity activity) {
            mActivity = new WeakReference<VipWashBuyActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {

            VipWashBuyActivity theActivity = mActivity.get();
            if (theActivity == null) return;

            theActivity.dismissLoadingDialog();

            switch (msg.what) {
                case 1:
                    try {
                        String response = msg.getData().get("response").toString();
                        Log.v("ych.vip.queryVip", response);
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.has("response")) {
                            String responseStr = jsonObject.getString("response");
                            JSONObject jsonObject1 = new JSONObject(responseStr);
                            Gson gson = new Gson();
                            String listStr = jsonObject1.getString("list");
                            theActivity.myCardList = gson.fromJson(listStr, new TypeToken<List<MyCardVO>>() {
                            }.getType());

                        } else {
                            String responseStr = jsonObject.getString("error");
                            ToastUtil.show(theActivity, new JSONObject(responseStr).getString("error_msg"));
                        }
                        if (theActivity.myCardList != null && theActivity.myCardList.size() > 0) {
                            initCardData();
                        }

                        // Runs after every what-1 reply whose JSON parses, success or error, so
                        // the panel layout always follows the current myCardList, which stays null
                        // after an error on the first load.
                        queryVipItem();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }

            super.handleMessage(msg);
        }
    }

    /**
     * Asks for the account password in a custom dialog. Confirming with an empty field shows a
     * toast and leaves the dialog open; otherwise the text goes to login and the dialog closes.
     */
    public void checkPwd() {
        final EditText editText = new EditText(this);
        editText.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        editText.setHint("输入密码");
        editText.setSingleLine(true);
        editText.setBackgroundColor(getResources().getColor(R.color.transparent));
        // Combining the text class with the password variation masks the typed characters.
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setContentView(editText);
        builder.setTitle("输入密码");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (CommonUtil.isEmpty(editText.getText().toString())) {
                    showShortToast("请输入密码!");
                } else {
                    String pwd = editText.getText().toString();
                    login(pwd);
                    dialog.dismiss();
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Sends the entered password for verification against the current session; the reply goes to
     * MyHandler, which starts the payment on success.
     */
    private void login(String pwd) {
        RequestUtil requestUtil = new RequestUtil();
        ((AppContext) getApplication()).getPreferences();

        Map<String, String> params = new HashMap<>();
        // Repeats the empty check for callers that pass empty text; checkPwd already filters it
        // out before calling.
        if (CommonUtil.isEmpty(pwd)) {
            Toast.makeText(this, "用户名密码不能为空", Toast.LENGTH_LONG).show();

        } else {
            // Only the MD5 helper's digest, lowercased, is sent as psw, never the typed text
            // itself.
            params.put("psw", new MD5().getMD5ofStr(pwd).toLowerCase());
            params.put("session_id", UserUtil.getLoginResult(this).getSession_id());

            MyHandler myHandler = new MyHandler(this);
            params.put("api", "ych.user.psw.verif");
            Log.v("ych.user.psw.verif", params.keySet().toString());
            requestUtil.request("http://api.example:8080/service/", params, myHandler, this);
        }
    }

}
