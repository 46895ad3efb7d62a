/*
 * Shows one seller's detail page: it takes a ShopVO and a seller id from the launching intent,
 * then sends server requests whose replies come back through inner Handler subclasses that parse
 * JSON with Gson and fill the views. Each request method builds a parameter map with an "api"
 * name, shows a loading dialog and passes a handler to RequestUtil. Each handler dismisses that
 * dialog, parses only messages whose what is 1, stores any list in an activity field and then
 * calls the matching init method. The shopVO field is shared by the ordering, dialing, navigation
 * and detail actions. Actions that need a session check UserUtil's login result and otherwise open
 * LoginActivity for a result.
 */
package com.galrirex.galrirex.shop;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amap.api.maps.AMapException;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.NaviPara;
import com.android.volley.toolbox.ImageLoader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brarero.broodon.base.BaseActivity;
import com.brarero.broodon.base.ImageLoaderSingleton;
import com.brarero.broodon.controller.ActionSheet;
import com.brarero.broodon.login.LoginActivity;
import com.brarero.broodon.login.UserUtil;
import com.brarero.broodon.util.GlobalImageOptionSet;
import com.brarero.broodon.util.RequestUtil;
import com.brarero.broodon.util.ToastUtil;
import com.brarero.util.AppConstant;
import com.brarero.util.CommonUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.galrirex.galrirex.R;
import com.galrirex.galrirex.card.vo.MyCardVO;
import com.galrirex.galrirex.card.vo.VipItemVO;
import com.galrirex.galrirex.home.YmdVO;
import com.galrirex.galrirex.order.TakeWashOrderActivity;
import com.galrirex.galrirex.wash.vip.VipWashBuyActivity;
import com.galrirex.galrirex.ymd.YmdDetailActivity;

import java.lang.ref.WeakReference;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopDetailActivity extends BaseActivity {

    /**
     * Comes from the "shopVO" intent extra. Only its telephone is later overwritten by the detail
     * response, so the order, navigation and detail-screen actions keep using the coordinates,
     * name, address and note passed in by the caller.
     */
    ShopVO shopVO;
    /**
     * Read from the "seller_id" string extra and sent by getShopDetail and queryItem.
     * queryRemarkById reads the same extra again instead of this field.
     */
    String seller_id;

    /**
     * Filled by QueryItemlHandler from the "list" array of the item response.
     */
    List<ShopItemVO> shopItemList;
    /**
     * Filled by QueryRemarkByIdHandler and handed to ShopCommentAdapter in initShopComment.
     */
    List<ShopCommentVO> shopCommentList;

    ExpandableListView expandableListView;
    ListView listView;

    /**
     * Filled by VipItemHandler. It stays null or empty when the server sent no items, and
     * initVipItemData then leaves the container empty.
     */
    private List<VipItemVO> vipItemList;
    /**
     * Filled by MyCardHandler. A non-empty list makes that handler draw the cards and skip the VIP
     * item query.
     */
    private List<MyCardVO> myCardList;

    private DisplayImageOptions opt;

    /**
     * Holds the sheet most recently built by showActionSheet and is replaced on each call.
     */
    ActionSheet actionSheet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_shop_detail);
        opt = GlobalImageOptionSet.getDefaultUserIcon();

        // Read before any request is sent, because getShopDetail puts this value into its
        // parameters.
        seller_id = this.getIntent().getStringExtra("seller_id");

        TextView tv_top_title = (TextView) findViewById(R.id.tv_top_title);
        tv_top_title.setText("商家详情");

        LinearLayout btn_title_left = (LinearLayout) findViewById(R.id.btn_title_left);
        btn_title_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShopDetailActivity.this.finish();
            }
        });

        listView = (ListView) findViewById(R.id.listView);

        ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
        // Both calls move the scroll view back to the top. The first jumps at once and the second
        // cancels any smooth scroll already running.
        scrollView.scrollTo(0, 0);
        scrollView.smoothScrollTo(0, 0);


        // Keeps the list from taking focus. A focused child can make the enclosing scroll view
        // jump away from the top.
        listView.setFocusable(false);
        // The intent must carry a Serializable "shopVO" extra. The note line below and every click
        // action read from it without a null check.
        shopVO = (ShopVO) getIntent().getExtras().getSerializable("shopVO");


        TextView note_textView = (TextView) findViewById(R.id.note_textView);
        // Shows the note from the intent right away. seller_desc_textView gets the note from the
        // server once the detail reply arrives.
        note_textView.setText(shopVO.getSeller_note());

        // Both requests start together. Each shows the loading dialog and each handler dismisses
        // it, so the first reply to arrive hides it.
        getShopDetail();
        queryRemarkById();


        TextView shop_detail_textView = (TextView) findViewById(R.id.shop_detail_textView);
        shop_detail_textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a YmdVO carrying only the note and coordinates, plus the seller id taken
                // from shopVO rather than from the seller_id field.
                Intent intent = new Intent(ShopDetailActivity.this, YmdDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("seller_id", shopVO.getSeller_id());
                YmdVO ymdVO = new YmdVO();
                ymdVO.setNote(shopVO.getSeller_note());
                ymdVO.setLat(shopVO.getLat());
                ymdVO.setLng(shopVO.getLng());
                bundle.putSerializable("ymdVO", ymdVO);
                intent.putExtras(bundle);
                ShopDetailActivity.this.startActivity(intent);
            }
        });


    }

    /**
     * Asks the server for the full seller record by seller_id. ShopDetailHandler parses the reply
     * and passes it to initShopDetail.
     */
    private void getShopDetail() {
        RequestUtil requestUtil = new RequestUtil();
        Map<String, String> params = new HashMap<String, String>();
        this.showLoadingDialog("请稍候");

        params.put("seller_id", seller_id);

        ShopDetailHandler shopDetailHandler = new ShopDetailHandler(this);
        params.put("api", "ych.seller.querySellerById");
        requestUtil.request("http://app.carwash-service.example:8080/service/", params, shopDetailHandler, this);

    }


    /**
     * Entry point for buying. With a login result that has a non-empty session id it goes straight
     * to takeWashOrderClick. Otherwise it opens LoginActivity with "back" set to true and waits
     * for a result under request code AppConstant.LOGIN.
     */
    public void buyClick(View view) {

        if(UserUtil.getLoginResult(this)!=null&&!CommonUtil.isEmpty(UserUtil.getLoginResult(this).getSession_id())){
            takeWashOrderClick(view);

        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("back", true);
            startActivityForResult(intent, AppConstant.LOGIN);
            return;
        }

    }

    /**
     * Assumes a login result exists, because it reads the session id without a null check.
     * buyClick performs that check first. The item id is sent as the fixed string "101", and
     * TakeWashOrderHandler receives the reply.
     */
    public void takeWashOrderClick(View view) {

        RequestUtil requestUtil = new RequestUtil();
        Map<String, String> params = new HashMap<String, String>();
        this.showLoadingDialog("请稍候");

        params.put("session_id", UserUtil.getLoginResult(this).getSession_id());
        params.put("seller_id", shopVO.getSeller_id());
        params.put("item_id", "101");

        TakeWashOrderHandler takeWashOrderHandler = new TakeWashOrderHandler(this);
        params.put("api", "ych.order.takeWashOrder");
        requestUtil.request("http://app.carwash-service.example:8080/service/", params, takeWashOrderHandler, this);

    }

    /**
     * Called by TakeWashOrderHandler with the order id string it gets back. Sends both that id and
     * the shared shopVO on to VipWashBuyActivity.
     */
    private void toPay(String orderId) {
        Intent intent = new Intent(this, VipWashBuyActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("shopVO", shopVO);
        bundle.putString("orderId", orderId);
        intent.putExtras(bundle);
        this.startActivity(intent);
    }

    public void call(View view) {

        // ACTION_DIAL opens the dialer with the number filled in but does not place the call. The
        // number comes from shopVO, which initShopDetail refreshes with the server's telephone
        // once the detail reply arrives.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + shopVO.getTelephone()));
        // 设置启动一个新的任务,
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // 去启动
        this.startActivity(intent);

    }


    /**
     * Fills the header views from the server's copy of the seller. Only the telephone is copied
     * into the shared shopVO, so the other fields of the intent's copy stay unchanged.
     */
    public void initShopDetail(ShopVO shopVO1) {
        ImageView shopImage = (ImageView) this.findViewById(R.id.shopImage);
        TextView shopName = (TextView) this.findViewById(R.id.shopName);
        TextView telephone_textView = (TextView) this.findViewById(R.id.telephone_textView);
        TextView address_textView = (TextView) this.findViewById(R.id.address_textView);
        TextView seller_desc_textView = (TextView) this.findViewById(R.id.seller_desc_textView);


        // Lets call() dial the number the server just returned rather than the one passed in the
        // intent.
        shopVO.setTelephone(shopVO1.getTelephone());


        ImageView smallImage = shopImage;
        // The same gray drawable is used while loading and on error, so a failed download keeps
        // the placeholder.
        ImageLoader.ImageListener listener = ImageLoader.getImageListener(smallImage, R.drawable.list_thumbnail_loading_gray, R.drawable.list_thumbnail_loading_gray);
        ImageLoaderSingleton.getInstance(this).getImageLoader().get(shopVO1.getBigpic_url(), listener);

        shopName.setText(shopVO1.getSeller_name());

        telephone_textView.setText("电话: " + shopVO1.getTelephone());
        address_textView.setText("地址: " + shopVO1.getAddress());
        seller_desc_textView.setText(shopVO1.getSeller_note());


        ImageView star1 = (ImageView) this.findViewById(R.id.star1);
        ImageView star2 = (ImageView) this.findViewById(R.id.star2);
        ImageView star3 = (ImageView) this.findViewById(R.id.star3);
        ImageView star4 = (ImageView) this.findViewById(R.id.star4);
        ImageView star5 = (ImageView) this.findViewById(R.id.star5);

        // The grade counts half stars on a ten-point scale: an odd grade ends in a half star and
        // an even grade in a full one. For example, 7 gives full stars 1 to 3 and a half star at
        // 4, while 8 gives four full stars. A grade outside 1 to 10, including 0, matches no case,
        // so all five stars keep the images from the layout.
        switch (shopVO1.getGrade()) {
            case 1:
                star1.setImageResource(R.drawable.icon_half_star);
                break;
            case 2:
                star1.setImageResource(R.drawable.icon_full_star);
                break;
            case 3:
                star1.setImageResource(R.drawable.icon_full_star);
                star2.setImageResource(R.drawable.icon_half_star);
                break;
            case 4:
                star1.setImageResource(R.drawable.icon_full_star);
                star2.setImageResource(R.drawable.icon_full_star);
                break;
            case 5:
                star1.setImageResource(R.drawable.icon_full_star);
                star2.setImageResource(R.drawable.icon_full_star);
                star3.setImageResource(R.drawable.icon_half_star);
                break;
            case 6:
                star1.setImageResource(R.drawable.icon_full_star);
                star2.setImageResource(R.drawable.icon_full_star);
                star3.setImageResource(R.drawable.icon_full_star);
                break;
            case 7:
                star1.setImageResource(R.drawable.icon_full_star);
                star2.setImageResource(R.drawable.icon_full_star);
                star3.setImageResource(R.drawable.icon_full_star);
                star4.setImageResource(R.drawable.icon_half_star);
                break;
            case 8:
                star1.setImageResource(R.drawable.icon_full_star);
                star2.setImageResource(R.drawable.icon_full_star);
                star3.setImageResource(R.drawable.icon_full_star);
                star4.setImageResource(R.drawable.icon_full_star);
                break;
            case 9:
                star1.setImageResource(R.drawable.icon_full_star);
                star2.setImageResource(R.drawable.icon_full_star);
                star3.setImageResource(R.drawable.icon_full_star);
                star4.setImageResource(R.drawable.icon_full_star);
                star5.setImageResource(R.drawable.icon_half_star);
                break;
            case 10:
                star1.setImageResource(R.drawable.icon_full_star);
                star2.setImageResource(R.drawable.icon_full_star);
                star3.setImageResource(R.drawable.icon_full_star);
                star4.setImageResource(R.drawable.icon_full_star);
                star5.setImageResource(R.drawable.icon_full_star);
                break;
        }


    }


    /**
     * Applies the sheet style to this activity before showActionSheet builds the sheet from it.
     */
    public void daohang(View view) {

        this.setTheme(R.style.ActionSheetStyleIOS7);
        showActionSheet();

    }


    /**
     * Offers two external map apps through a cancelable sheet. Index 0 goes to the app found by
     * package name "com.baidu.BaiduMap", and index 1 goes to the AMap SDK navigation call.
     */
    public void showActionSheet() {
        actionSheet = ActionSheet.createBuilder(this, getFragmentManager()).setCancelButtonTitle("取   消")
                .setOtherButtonTitles("使用百度地图", "使用高德地图").setCancelableOnTouchOutside(true).show();

        actionSheet.setActionSheetListener(new ActionSheet.ActionSheetListener() {
            @Override
            public void onOtherButtonClick(ActionSheet actionSheet, int index) {

                if (index == 0) {
                    // CommonUtil.isAvilible is asked whether that package is installed. If it is
                    // not, a toast is shown and no intent is started.
                    boolean flag = CommonUtil.isAvilible(ShopDetailActivity.this, "com.baidu.BaiduMap");
                    if (flag) {
                        Intent intent = null;
                        try {
                            // Builds a marker URI from shopVO's lat and lng, with the seller name
                            // and address passed through Uri.encode so spaces and reserved
                            // characters do not break the query string. The "#Intent;...;end"
                            // suffix is parsed by Intent.getIntent into a scheme and a target
                            // package.
                            intent = Intent
                                    .getIntent("intent://map/marker?location=" + shopVO.getLat() + "," + shopVO.getLng()
                                            + "&title=" + Uri.encode(shopVO.getSeller_name()) + "&content=" + Uri.encode(shopVO.getAddress())
                                            + "&src=yourCompanyName|yourAppName#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                        }
                        ShopDetailActivity.this.startActivity(intent);
                    } else {
                        ToastUtil.show(ShopDetailActivity.this, "您还没有安装百度地图");
                    }
                } else if (index == 1) {

                    // Parses shopVO's lat and lng strings as doubles to build the target point.
                    // The values come from the intent's copy, not from the detail reply.
                    LatLng end = new LatLng(Double.parseDouble(shopVO.getLat()), Double.parseDouble(shopVO.getLng()));
                    NaviPara naviPara = new NaviPara();
                    naviPara.setTargetPoint(end);
                    naviPara.setNaviStyle(4);
                    try {
                        AMapUtils.openAMapNavi(naviPara, ShopDetailActivity.this.getApplicationContext());
                    } catch (AMapException e) {
                        // If AMapUtils.openAMapNavi throws AMapException, control falls back to
                        // AMapUtils.getLatestAMapApp with the application context.
                        AMapUtils.getLatestAMapApp(ShopDetailActivity.this.getApplicationContext());
                    }

                }

            }

            @Override
            public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

            }
        });
    }

    /**
     * Requests the first page of the user's VIP cards, with offset 0 and at most 10 cards. Without
     * a session it sends no request and instead shows the login_layout prompt.
     */
    private void queryMyVip() {
        if(UserUtil.getLoginResult(this)!=null&&!CommonUtil.isEmpty(UserUtil.getLoginResult(this).getSession_id())){
            RequestUtil requestUtil = new RequestUtil();
            Map<String, String> params = new HashMap<String, String>();
            this.showLoadingDialog("请稍候");
            params.put("session_id", UserUtil.getLoginResult(this).getSession_id());
            params.put("offset", "0");
            params.put("limit", "10");

            MyCardHandler myCardHandler = new MyCardHandler(this);
            params.put("api", "ych.vip.queryVip");
            requestUtil.request("http://app.carwash-service.example:8080/service/", params, myCardHandler, this);
        } else {
            LinearLayout login_layout=(LinearLayout) findViewById(R.id.login_layout);
            login_layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rebuilds card_layout from myCardList. It removes existing rows first so repeated calls do
     * not stack duplicates, and null or empty lists leave the container empty.
     */
    private void initCardData() {
        LinearLayout card_layout = (LinearLayout) this.findViewById(R.id.card_layout);
        card_layout.removeAllViews();

        if (myCardList == null || myCardList.size() <= 0) {

            return;
        }


        for (int i = 0; i < myCardList.size(); i++) {
            // The final local lets each row's click listener capture its own card rather than the
            // loop index.
            final MyCardVO myCardVO = myCardList.get(i);
            LinearLayout my_card_layout = (LinearLayout) this.getLayoutInflater().inflate(R.layout.my_card_layout, null);

            TextView vipcard_name_textView = (TextView) my_card_layout.findViewById(R.id.vipcard_name_textView);
            TextView remain_textView = (TextView) my_card_layout.findViewById(R.id.remain_textView);
            TextView to_time = (TextView) my_card_layout.findViewById(R.id.to_time);

            TextView use_textView = (TextView) my_card_layout.findViewById(R.id.use_textView);


            vipcard_name_textView.setText(myCardVO.getVipcard_name());

            // Appending an empty string turns the value into text. A bare int passed to setText
            // would be treated as a string resource id.
            remain_textView.setText(myCardVO.getRemain() + "");
            to_time.setText(myCardVO.getTo_time());

            use_textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the order screen with both the shared shopVO and the tapped card.
                    Intent intent = new Intent(ShopDetailActivity.this, TakeWashOrderActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("shopVO", shopVO);
                    bundle.putSerializable("myCardVO", myCardVO);
                    intent.putExtras(bundle);
                    ShopDetailActivity.this.startActivity(intent);
                }
            });

            card_layout.addView(my_card_layout);
        }

    }


    /**
     * Requests the first ten purchasable VIP items. MyCardHandler calls it whenever the user ends
     * up with no cards to show.
     */
    private void queryVipItem() {
        RequestUtil requestUtil = new RequestUtil();
        Map<String, String> params = new HashMap<String, String>();
        this.showLoadingDialog("请稍候");
        params.put("offset", "0");
        params.put("limit", "10");

        VipItemHandler vipCardHandler = new VipItemHandler(this);
        params.put("api", "ych.vip.queryVipItem");
        requestUtil.request("http://app.carwash-service.example:8080/service/", params, vipCardHandler, this);
    }

    /**
     * Rebuilds vipItem_layout from vipItemList, clearing old rows first. A null or empty list
     * leaves the container empty.
     */
    private void initVipItemData() {
        LinearLayout vipItem_layout = (LinearLayout) this.findViewById(R.id.vipItem_layout);
        vipItem_layout.removeAllViews();

        if (vipItemList == null || vipItemList.size() <= 0) {
            return;
        }

        for (int i = 0; i < vipItemList.size(); i++) {

            final VipItemVO vipItemVO = vipItemList.get(i);
            LinearLayout vip_item_layout = (LinearLayout) this.getLayoutInflater().inflate(R.layout.vip_item_layout, null);

            TextView vipcard_name_textView = (TextView) vip_item_layout.findViewById(R.id.vipcard_name_textView);

            ImageView pic_url_imageView = (ImageView) vip_item_layout.findViewById(R.id.pic_url_imageView);

            TextView counts_textView = (TextView) vip_item_layout.findViewById(R.id.counts_textView);

            TextView expires_textView = (TextView) vip_item_layout.findViewById(R.id.expires_textView);

            TextView amount_textView = (TextView) vip_item_layout.findViewById(R.id.amount_textView);

            ImageView buy_imageView = (ImageView) vip_item_layout.findViewById(R.id.buy_imageView);

            // The gray placeholder is set before any download starts, so an item with an empty
            // pic_url keeps it.
            pic_url_imageView.setImageResource(R.drawable.list_thumbnail_loading_gray);

            if (!CommonUtil.isEmpty(vipItemVO.getPic_url())) {

                com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(vipItemVO.getPic_url(), pic_url_imageView,
                        GlobalImageOptionSet.getDefaultIcon(), new SimpleImageLoadingListener());
            }

            vipcard_name_textView.setText(vipItemVO.getVipcard_name());
            // Prefixing with an empty string makes these numbers plain text rather than resource
            // ids.
            counts_textView.setText("" + vipItemVO.getCounts());
            expires_textView.setText("" + vipItemVO.getExpires());
            amount_textView.setText("" + vipItemVO.getAmount());

            buy_imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The session is checked at tap time rather than when the row is built, so
                    // logging in after the list is drawn still lets the purchase open
                    // BuyVipCardActivity.
                    if(UserUtil.getLoginResult(ShopDetailActivity.this)!=null&&!CommonUtil.isEmpty(UserUtil.getLoginResult(ShopDetailActivity.this).getSession_id())){
                        Intent intent = new Intent(ShopDetailActivity.this, BuyVipCardActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("vipItemVO", vipItemVO);
                        intent.putExtras(bundle);
                        ShopDetailActivity.this.startActivity(intent);
                    } else {
                        Intent intent = new Intent(ShopDetailActivity.this, LoginActivity.class);
                        intent.putExtra("back", true);
                        ShopDetailActivity.this.startActivityForResult(intent, AppConstant.LOGIN);
                    }
                }
            });

            vipItem_layout.addView(vip_item_layout);

        }

    }

    /**
     * Requests the first ten comments for the seller id from the intent extra, with item id "101".
     * QueryRemarkByIdHandler stores them in shopCommentList and calls initShopComment.
     */
    private void queryRemarkById() {
        RequestUtil requestUtil = new RequestUtil();
        Map<String, String> params = new HashMap<String, String>();
        this.showLoadingDialog("请稍候");

        params.put("seller_id",  this.getIntent().getStringExtra("seller_id"));
        params.put("item_id", "101");
        params.put("offset", "0");
        params.put("limit", "10");

        QueryRemarkByIdHandler queryRemarkByIdHandler = new QueryRemarkByIdHandler(this);
        params.put("api", "ych.xcs.queryRemarkById");
        requestUtil.request("http://app.carwash-service.example:8080/service/", params, queryRemarkByIdHandler, this);

    }


    /**
     * Replaces the adapter with a new one over the current comment list. Row taps are given a
     * listener that does nothing.
     */
    private void initShopComment() {
        listView.setAdapter(new ShopCommentAdapter(shopCommentList, this));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {


            }
        });

        // Runs after the adapter is set, so the helper measures the new comment rows.
        setListViewHeightBasedOnChildren(listView);

    }

    /**
     * Requests the first ten items for seller_id. QueryItemlHandler stores them in shopItemList
     * and calls initShopItem.
     */
    private void queryItem() {
        RequestUtil requestUtil = new RequestUtil();
        Map<String, String> params = new HashMap<String, String>();
        this.showLoadingDialog("请稍候");

        params.put("seller_id", seller_id);
        params.put("offset", "0");
        params.put("limit", "10");

        QueryItemlHandler queryItemHandler = new QueryItemlHandler(this);
        params.put("api", "ych.item.queryItem");
        requestUtil.request("http://app.carwash-service.example:8080/service/", params, queryItemHandler, this);

    }

    public void initShopItem() {


    }


    /**
     * Opens login without any other check, using the same "back" extra and request code
     * AppConstant.LOGIN as buyClick.
     */
    public void login(View view) {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("back", true);
        startActivityForResult(intent, AppConstant.LOGIN);
        return;
    }


    /**
     * Each handler below holds the activity only through a WeakReference and returns without doing
     * anything once the activity has been collected.
     */
    class ShopDetailHandler extends Handler {
        WeakReference<ShopDetailActivity> mActivity;

        ShopDetailHandler(ShopDetailActivity activity) {
            mActivity = new WeakReference<ShopDetailActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            String response;
            Gson gson;
            // Dismissal happens before the switch, so the dialog also closes for a message whose
            // what is not 1.
            ShopDetailActivity theActivity = mActivity.get();
            if (theActivity == null) return;
            theActivity.dismissLoadingDialog();
            switch (msg.what) {
                case 1:

                    try {
                        // The raw reply is expected under "response" in the message data. Its own
                        // "response" member holds the ShopVO JSON text. A reply without that
                        // member does nothing beyond dismissing the dialog.
                        response = msg.getData().get("response").toString();
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.has("response")) {
                            String responseStr = jsonObject.getString("response");
                            gson = new Gson();
                            ShopVO shopVO = gson.fromJson(responseStr, new TypeToken<ShopVO>() {
                            }.getType());
                            initShopDetail(shopVO);

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
            // ptrFrame belongs to the base activity. refreshComplete runs only when it is set, and
            // this handler is the only one here that calls it.
            if (theActivity.ptrFrame != null) {
                theActivity.ptrFrame.refreshComplete();
            }
            super.handleMessage(msg);
        }
    }

    class MyCardHandler extends Handler {
        WeakReference<ShopDetailActivity> mActivity;

        MyCardHandler(ShopDetailActivity activity) {
            mActivity = new WeakReference<ShopDetailActivity>(activity);
        }

        /**
         * A reply without "response" must carry an "error" object whose error_msg is toasted. In
         * that case myCardList keeps its old value, and a null or empty list then falls through to
         * queryVipItem.
         */
        @Override
        public void handleMessage(Message msg) {
            String response;
            Gson gson;
            ShopDetailActivity theActivity = mActivity.get();
            if (theActivity == null) return;
            theActivity.dismissLoadingDialog();
            switch (msg.what) {
                case 1:

                    try {
                        response = msg.getData().get("response").toString();
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.has("response")) {
                            String responseStr = jsonObject.getString("response");
                            JSONObject jsonObject1 = new JSONObject(responseStr);
                            gson = new Gson();
                            String listStr = jsonObject1.getString("list");
                            theActivity.myCardList = gson.fromJson(listStr,
                                    new TypeToken<List<MyCardVO>>() {
                                    }.getType());


                        } else {
                            String errorStr = jsonObject.getString("error");
                            JSONObject errorjsonObject = new JSONObject(errorStr);
                            ToastUtil.show(theActivity, errorjsonObject.getString("error_msg"));

                        }

                        // With a non-empty list the cards are drawn, and the break leaves the
                        // switch so queryVipItem is skipped. Example: three cards lead to three
                        // rows and no item request, while zero cards lead to an empty card area
                        // and a VIP item request.
                        if (theActivity.myCardList != null && theActivity.myCardList.size() > 0) {
                            initCardData();
                            break;
                        }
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

    class VipItemHandler extends Handler {
        WeakReference<ShopDetailActivity> mActivity;

        VipItemHandler(ShopDetailActivity activity) {
            mActivity = new WeakReference<ShopDetailActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            String response;
            Gson gson;
            ShopDetailActivity theActivity = mActivity.get();
            if (theActivity == null) return;
            theActivity.dismissLoadingDialog();
            switch (msg.what) {
                case 1:

                    try {
                        response = msg.getData().get("response").toString();
                        JSONObject jsonObject = new JSONObject(response);
                        // Replies without "response" are ignored, which leaves vipItemList and the
                        // item rows as they were.
                        if (jsonObject.has("response")) {
                            String responseStr = jsonObject.getString("response");
                            JSONObject jsonObject1 = new JSONObject(responseStr);
                            gson = new Gson();
                            String listStr = jsonObject1.getString("list");
                            theActivity.vipItemList = gson.fromJson(listStr,
                                    new TypeToken<List<VipItemVO>>() {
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

    class QueryRemarkByIdHandler extends Handler {
        WeakReference<ShopDetailActivity> mActivity;

        QueryRemarkByIdHandler(ShopDetailActivity activity) {
            mActivity = new WeakReference<ShopDetailActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            String response;
            Gson gson;
            ShopDetailActivity theActivity = mActivity.get();
            if (theActivity == null) return;
            theActivity.dismissLoadingDialog();
            switch (msg.what) {
                case 1:

                    try {
                        response = msg.getData().get("response").toString();
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.has("response")) {
                            String responseStr = jsonObject.getString("response");
                            JSONObject jsonObject1 = new JSONObject(responseStr);
                            String list = jsonObject1.getString("list");
                            // The value read from "total" is discarded, but getInt still throws
                            // JSONException when total is missing or not numeric. In that case the
                            // list is never stored and initShopComment is not called.
                            jsonObject1.getInt("total");
                            gson = new Gson();
                            theActivity.shopCommentList = gson.fromJson(list, new TypeToken<List<ShopCommentVO>>() {
                            }.getType());

                            initShopComment();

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
     * Handles the order placed by takeWashOrderClick. The whole "response" value is read as the
     * order id string and passed to toPay.
     */
    class TakeWashOrderHandler extends Handler {
        WeakReference<ShopDetailActivity> mActivity;

        TakeWashOrderHandler(ShopDetailActivity activity) {
            mActivity = new WeakReference<ShopDetailActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            String response;
            ShopDetailActivity theActivity = mActivity.get();
            if (theActivity == null) return;
            theActivity.dismissLoadingDialog();
            switch (msg.what) {
                case 1:

                    try {
                        response = msg.getData().get("response").toString();
                        JSONObject jsonObject = new JSONObject(response);
                        // Writes the raw reply to the verbose log under the API name as its tag.
                        Log.v("ych.order.takeWashOrder", response);
                        if (jsonObject.has("response")) {
                            String orderId = jsonObject.getString("response");
                            toPay(orderId);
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
     * Parses the item list returned by queryItem into shopItemList before calling initShopItem.
     */
    class QueryItemlHandler extends Handler {

        WeakReference<ShopDetailActivity> mActivity;

        QueryItemlHandler(ShopDetailActivity activity) {
            mActivity = new WeakReference<ShopDetailActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            String response;
            Gson gson;
            ShopDetailActivity theActivity = mActivity.get();
            if (theActivity == null) return;
            theActivity.dismissLoadingDialog();
            switch (msg.what) {
                case 1:

                    try {
                        response = msg.getData().get("response").toString();
                        JSONObject jsonObject = new JSONObject(response);
                        // A reply with no "response" member leaves shopItemList unchanged and
                        // skips initShopItem.
                        if (jsonObject.has("response")) {
                            String responseStr = jsonObject.getString("response");
                            JSONObject jsonObject1 = new JSONObject(responseStr);
                            String list = jsonObject1.getString("list");
                            gson = new Gson();
                            theActivity.shopItemList = gson.fromJson(list, new TypeToken<List<ShopItemVO>>() {
                            }.getType());


                            initShopItem();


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

}
