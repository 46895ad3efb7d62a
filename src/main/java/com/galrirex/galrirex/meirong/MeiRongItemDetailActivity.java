/*
 * Shows one service item of a seller. It reads the seller id, the item and the shop objects from
 * the launching intent, draws what it can at once, then sends three requests: seller details, this
 * seller's price for the item, and its reviews. Their JSON replies come back through Handler
 * subclasses that hold the activity weakly, dismiss the loading dialog, unwrap a nested "response"
 * string with org.json and Gson, store the result in a field and call an init method that fills
 * the views. The shop object from the intent stays the source for the picture, map coordinates and
 * order screen; only its telephone is replaced from the server reply.
 */
package com.galrirex.galrirex.meirong;

import android.content.Intent;
import android.graphics.Paint;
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
import com.galrirex.galrirex.R;
import com.galrirex.galrirex.card.vo.MyCardVO;
import com.galrirex.galrirex.home.YmdVO;
import com.galrirex.galrirex.shop.ShopCommentAdapter;
import com.galrirex.galrirex.shop.ShopCommentVO;
import com.galrirex.galrirex.shop.ShopItemVO;
import com.galrirex.galrirex.shop.ShopVO;
import com.galrirex.galrirex.ymd.YmdDetailActivity;

import java.lang.ref.WeakReference;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MeiRongItemDetailActivity extends BaseActivity {
   private DisplayImageOptions opt;
    /**
     * Shop passed in by the launching intent; initShopDetail copies only the server's telephone
     * into it, so call() dials the fresh number while navigation and ordering keep the intent's
     * coordinates and data.
     */
    ShopVO shopVO;
    /**
     * Filled by QueryItemlHandler from the "list" array of the ych.item.queryItem reply.
     */
    List<ShopItemVO> shopItemList;
    ListView listView;
    ExpandableListView expandableListView;
    ActionSheet actionSheet;
    /**
     * Filled by QueryRemarkByIdHandler and handed to ShopCommentAdapter in initShopComment.
     */
    List<ShopCommentVO> shopCommentList;
    /**
     * Null until VipItemHandler parses the querySellerItem reply, so buyClick can pass null to the
     * order screen if pressed before that reply arrives.
     */
    private SellerItemVO sellerItemVO;
    /**
     * Seller id from the intent extra "seller_id", sent with the detail, price and item requests.
     */
    String seller_id;
    /**
     * Item from the intent extras; its item id is sent with the price and review requests.
     */
    ItemVO itemVO;
    private List<MyCardVO> myCardList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meirong_item_detail);
        opt = GlobalImageOptionSet.getDefaultUserIcon();
        // The extras are read before any view uses them; a launch without "itemVO" or "shopVO"
        // leaves these null, and the later getBigpic_url and getItem_name calls would then throw.
        seller_id=getIntent().getStringExtra("seller_id");
        itemVO=(ItemVO)getIntent().getExtras().getSerializable("itemVO");
        shopVO=(ShopVO)getIntent().getExtras().getSerializable("shopVO");
        TextView tv_top_title = (TextView) findViewById(R.id.tv_top_title);
        tv_top_title.setText("商家详情");
        LinearLayout btn_title_left = (LinearLayout) findViewById(R.id.btn_title_left);
        btn_title_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ImageView shopImage = (ImageView)findViewById(R.id.shopImage);
        ImageLoader.ImageListener listener = ImageLoader.getImageListener(
                shopImage, R.drawable.list_thumbnail_loading_gray, R.drawable.list_thumbnail_loading_gray);
        // The Volley listener shows the gray loading drawable both while fetching and on error, so
        // a bad picture URL leaves the placeholder visible.
        ImageLoaderSingleton.getInstance(this).getImageLoader().get(shopVO.getBigpic_url(), listener);
        listView=(ListView)findViewById(R.id.listView);
        ScrollView scrollView=(ScrollView)findViewById(R.id.scrollView);
        // The reviews ListView sits inside this ScrollView; jumping and smooth-scrolling to the
        // top, plus making the list unfocusable, stops the list from taking focus and pulling the
        // page down when its rows load.
        scrollView. scrollTo(0, 0);
        scrollView. smoothScrollTo(0,0);
        listView.setFocusable(false);

        TextView item_name_textView=(TextView)findViewById(R.id.item_name_textView);
        item_name_textView.setText(itemVO.getItem_name());
        // The three requests start in parallel and each shows the loading dialog; their handlers
        // may finish in any order, and each fills only its own part of the screen.
        getShopDetail();
        querySellerItem();
        queryRemarkById();
        TextView shop_detail_textView = (TextView) findViewById(R.id.shop_detail_textView);
        shop_detail_textView. setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail screen gets the seller id plus a YmdVO built from this shop's
                // coordinates and note, not the item.
                Intent intent = new Intent(MeiRongItemDetailActivity.this, YmdDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("seller_id",shopVO.getSeller_id());
                YmdVO ymdVO=new YmdVO();
                ymdVO.setLat(shopVO.getLat());
                ymdVO.setLng(shopVO.getLng());
                ymdVO.setNote(shopVO.getSeller_note());
                bundle.putSerializable("ymdVO",ymdVO);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }
    /**
     * Layout click handler: opens login with "back" set and waits for a result under
     * AppConstant.LOGIN.
     */
    public void login(View view) {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("back", true);
        this.startActivityForResult(intent, AppConstant.LOGIN);
    }
    /**
     * Requests ych.seller.querySellerById for seller_id; ShopDetailHandler receives the reply and
     * calls initShopDetail.
     */
    private void getShopDetail() {
        RequestUtil requestUtil = new RequestUtil();
        Map<String, String> params = new HashMap<String, String>();
        showLoadingDialog("请稍候");
        params.put("seller_id",seller_id);
        ShopDetailHandler shopDetailHandler = new ShopDetailHandler(this);
        params.put("api","ych.seller.querySellerById");
        requestUtil.request("http://app.carservice.example:8080/service/", params, shopDetailHandler, this);
    }

    /**
     * A missing login result or an empty session id counts as logged out and sends the user to
     * login instead of the order screen.
     */
    public void buyClick(View view){
        if(UserUtil.getLoginResult(this)==null||CommonUtil.isEmpty(UserUtil.getLoginResult(this).getSession_id())) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("back", true);
            this.startActivityForResult(intent, AppConstant.LOGIN);
        }else{
            Intent intent = new Intent(MeiRongItemDetailActivity.this, MeiRongTakeOrderActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("shopVO",shopVO);
            bundle.putSerializable("sellerItemVO",sellerItemVO);
            bundle.putSerializable("itemVO",itemVO);
            // item_id is read from the intent extra, not from itemVO, so the caller must supply it
            // separately.
            bundle.putString("item_id",getIntent().getStringExtra("item_id"));
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }
    /**
     * ACTION_DIAL only opens the dialer with the number filled in; the user must still place the
     * call. Before the seller reply arrives the number is whatever the intent's shop held.
     */
    public void call(View view){
        Intent phone_intent = new Intent("android.intent.action.DIAL",Uri.parse("tel:"+shopVO.getTelephone()));
        phone_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(phone_intent);
    }
    /**
     * Fills name, phone, address and description from the server's shop, then maps its grade to
     * five star images.
     */
    public void initShopDetail(ShopVO shopVO){
        TextView shopName=(TextView)findViewById(R.id.shopName);
        TextView telephone_textView=(TextView)findViewById(R.id.telephone_textView);
        TextView address_textView=(TextView)findViewById(R.id.address_textView);
        TextView seller_desc_textView=(TextView)findViewById(R.id.seller_desc_textView);
        shopName.setText(shopVO.getSeller_name());
        telephone_textView.setText("电话: "+shopVO.getTelephone());
        // Only the telephone is kept in the activity's shop; every other server field is shown but
        // not stored.
        this.shopVO.setTelephone(shopVO.getTelephone());
        address_textView.setText("地址: "+shopVO.getAddress());
        seller_desc_textView.setText(shopVO.getSeller_note());
        ImageView star1 = (ImageView)findViewById(R.id.star1);
        ImageView star2 = (ImageView)findViewById(R.id.star2);
        ImageView star3 = (ImageView)findViewById(R.id.star3);
        ImageView star4 = (ImageView)findViewById(R.id.star4);
        ImageView star5 = (ImageView)findViewById(R.id.star5);
        // Grade counts half stars from 0 to 10: an even grade n gives n/2 full stars, an odd one
        // adds a half star after them. For example 7 gives three full stars and a half fourth. Any
        // value outside 0 to 10 matches no case and leaves the layout's star images unchanged.
        switch (shopVO.getGrade()) {
            case 0:
                break;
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
     * Layout click handler: the action sheet theme is set on the activity just before the sheet is
     * built.
     */
    public void daohang(View view) {
        setTheme(R.style.ActionSheetStyleIOS7);
        showActionSheet();
    }

    /**
     * Offers two map apps; the listener receives the index of the chosen non-cancel button in the
     * order the titles were given.
     */
    public void showActionSheet() {
        actionSheet = ActionSheet.createBuilder(this, getFragmentManager())
                .setCancelButtonTitle("取   消")
                .setOtherButtonTitles("使用百度地图","使用高德地图")
                .setCancelableOnTouchOutside(true).show();

        actionSheet.setActionSheetListener(new ActionSheet.ActionSheetListener(){
            @Override
            public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
            }
            @Override
            public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                // Index 0 is the first title (Baidu Map), index 1 the second (AMap).
                if(index==0){
                    // Checks that the Baidu Map package is installed before building its intent,
                    // so an absent app gives a toast rather than a failed start.
                    if(!CommonUtil.isAvilible(MeiRongItemDetailActivity.this,"com.baidu.BaiduMap")){
                        ToastUtil.show(MeiRongItemDetailActivity.this,"您还没有安装百度地图");
                    }else{
                        Intent intent=null;
                        try {
                            // Builds an intent: URI with the shop's lat,lng as a marker and the
                            // name and address URI-encoded; Intent.getIntent parses it into an
                            // intent for the bdapp scheme aimed at the Baidu package.
                            intent = Intent.getIntent("intent://map/marker?location="+shopVO.getLat()+","+shopVO.getLng()+"&" +
                                    "title="+Uri.encode(shopVO.getSeller_name())+"&" +
                                    "content="+Uri.encode(shopVO.getAddress())+"&src=APP_SOURCE|APP_SOURCE#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                            ToastUtil.show(MeiRongItemDetailActivity.this,"您还没有安装百度地图");
                        }
                        // intent stays null when parsing threw, so nothing is started in that
                        // case.
                        if (intent != null) {
                            startActivity(intent); //启动调用
                        }
                    }
                }else if (index==1){
                    // Lat and lng are strings on ShopVO; a value that is not a number makes
                    // parseDouble throw NumberFormatException, which nothing here catches.
                    LatLng latLng=new LatLng(Double.parseDouble(shopVO.getLat()),Double.parseDouble(shopVO.getLng()));// 位置参数设置
                    NaviPara naviPara = new NaviPara();
                    naviPara.setTargetPoint(latLng);
                    naviPara.setNaviStyle(4);
                    try {
                        // openAMapNavi throws AMapException when it cannot hand off to the AMap
                        // app; the catch then calls getLatestAMapApp instead.
                        AMapUtils.openAMapNavi(naviPara,getApplicationContext()); // 路径规划
                    } catch (AMapException e) {
                        AMapUtils.getLatestAMapApp(getApplicationContext()); // 如果没安装会进入异常，调起下载页面
                    }
                }
            }
        });

    }
    /**
     * Requests this seller's price for the item (ych.item.querySellerItem, offset 0, limit 100);
     * VipItemHandler parses the reply into sellerItemVO.
     */
    private void querySellerItem() {
        RequestUtil requestUtil = new RequestUtil();
        Map<String, String> params = new HashMap<String, String>();
        showLoadingDialog("请稍候");
        params.put("seller_id", seller_id);
        // Appending "" turns the item id into the string form the params map needs.
        params.put("item_id",itemVO.getItem_id()+"");
        params.put("offset", "0");
        params.put("limit", "100");
        VipItemHandler vipCardHandler = new VipItemHandler(this);
        params.put("api", "ych.item.querySellerItem");
        Log.v("querySellerItem:params",params.toString());
        requestUtil.request("http://app.carservice.example:8080/service/", params, vipCardHandler, this);
    }
    /**
     * Clears vipItem_layout every time, then fills the price views only when sellerItemVO was
     * parsed; with null only the clearing happens.
     */
    private void initSellerItemData(){
        LinearLayout vipItem_layout=(LinearLayout)findViewById(R.id.vipItem_layout);
        vipItem_layout.removeAllViews();
        if(sellerItemVO!=null) {
            TextView price_textView=(TextView)findViewById(R.id.price_textView);
            // setFlags replaces the paint's flags rather than adding to them, leaving just the
            // strike-through flag on the original price.
            price_textView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
            TextView counts_textView=(TextView)findViewById(R.id.discount_pricetextView);
            price_textView.setText(sellerItemVO.getPrice()+"元");
            // The discount price is shown as the server sent it, without the unit suffix the
            // original price gets.
            counts_textView.setText(sellerItemVO.getDiscount_price());
        }

    }
    /**
     * Requests up to 10 reviews for this seller and item (ych.xcs.queryRemarkById); seller_id is
     * read again from the intent, the same extra as the field.
     */
    private void queryRemarkById() {
        RequestUtil requestUtil = new RequestUtil();
        Map<String, String> params = new HashMap<String, String>();
        showLoadingDialog("请稍候");
        params.put("seller_id", getIntent().getStringExtra("seller_id"));
        params.put("item_id",itemVO.getItem_id()+"");
        params.put("offset", "0");
        params.put("limit", "10");
        QueryRemarkByIdHandler queryRemarkByIdHandler = new QueryRemarkByIdHandler(this);
        params.put("api", "ych.xcs.queryRemarkById");
        requestUtil.request("http://app.carservice.example:8080/service/", params, queryRemarkByIdHandler, this);
    }
    /**
     * Binds the review list, attaches a click listener that does nothing, then calls
     * setListViewHeightBasedOnChildren on the list that sits inside the ScrollView.
     */
    private void initShopComment() {
        listView.setAdapter(new ShopCommentAdapter(shopCommentList, this));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        setListViewHeightBasedOnChildren(listView);
    }
    /**
     * Requests the seller's items (ych.item.queryItem, first 10) for QueryItemlHandler.
     */
    private void queryItem() {
        RequestUtil requestUtil = new RequestUtil();
        Map<String, String> params = new HashMap<String, String>();
        showLoadingDialog("请稍候");
        params.put("seller_id", seller_id);
        params.put("offset", "0");
        params.put("limit", "10");
        QueryItemlHandler queryItemHandler = new QueryItemlHandler(this);
        params.put("api", "ych.item.queryItem");
        requestUtil.request("http://app.carservice.example:8080/service/", params, queryItemHandler, this);
    }
    /**
     * Holds the activity through a WeakReference so a reply that arrives after the activity is
     * gone does not keep it alive; the null check then drops the message.
     */
    class QueryItemlHandler extends Handler {
        WeakReference<MeiRongItemDetailActivity> mActivity;

        QueryItemlHandler(MeiRongItemDetailActivity activity) {
            mActivity = new WeakReference<MeiRongItemDetailActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            MeiRongItemDetailActivity theActivity = mActivity.get();
            if (theActivity == null) return;
            // The dialog is dismissed for every message that reaches a live activity, whatever its
            // what value.
            theActivity.dismissLoadingDialog();
            switch (msg.what) {
                // Only what value 1 is parsed; any other value just dismisses the dialog.
                case 1:
                    try {
                        // The reply is JSON whose "response" field is itself a JSON string holding
                        // a "list" array, hence two JSONObject parses before Gson reads the list.
                        String response = msg.getData().get("response").toString();
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.has("response")) {
                            String responseStr = jsonObject.getString("response");
                            JSONObject jsonObject1 = new JSONObject(responseStr);
                            String list = jsonObject1.getString("list");

                            Gson gson = new Gson();
                            // TypeToken carries the generic List<ShopItemVO> type to Gson, which a
                            // plain class literal cannot express.
                            theActivity.shopItemList = gson.fromJson(list, new TypeToken<List<ShopItemVO>>() {}.getType());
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
    class QueryRemarkByIdHandler extends Handler {
        WeakReference<MeiRongItemDetailActivity> mActivity;

        QueryRemarkByIdHandler(MeiRongItemDetailActivity activity) {
            mActivity = new WeakReference<MeiRongItemDetailActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            MeiRongItemDetailActivity theActivity = mActivity.get();
            // Same weak-reference pattern: a collected activity drops the message before touching
            // any view.
            if (theActivity == null) return;
            theActivity.dismissLoadingDialog();
            switch (msg.what) {
                case 1:
                    try {
                        String response = msg.getData().get("response").toString();
                        Log.v("ych.xcs.queryRemarkById",response);
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.has("response")) {
                            String responseStr = jsonObject.getString("response");
                            JSONObject jsonObject1 = new JSONObject(responseStr);
                            String list = jsonObject1.getString("list");
                            // The total is read but not kept; a missing or non-integer "total"
                            // throws JSONException here, so the comment list is then never filled.
                            jsonObject1.getInt("total");
                            Gson gson = new Gson();
                            theActivity.shopCommentList = gson.fromJson(list, new TypeToken<List<ShopCommentVO>>() {}.getType());
                            // Runs on the handler's thread, so the adapter is set after the list
                            // field holds the new data.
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
    public void initShopItem(){
    }
    /**
     * Receives the querySellerItem reply, whose "response" string is one SellerItemVO object
     * rather than a list.
     */
    class VipItemHandler extends Handler {
        WeakReference<MeiRongItemDetailActivity> mActivity;
        VipItemHandler(MeiRongItemDetailActivity activity) {
            mActivity = new WeakReference<MeiRongItemDetailActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            MeiRongItemDetailActivity theActivity = mActivity.get();
            if (theActivity == null) return;
            theActivity.dismissLoadingDialog();
            switch (msg.what) {
                case 1:
                    try {
                        String response = msg.getData().get("response").toString();
                        JSONObject jsonObject = new JSONObject(response);
                        Log.v("ych.item.querySellerItem",response);
                        // Without "response", the reply must carry an "error" string holding JSON
                        // with "error_msg", which is shown as a toast; a reply with neither key
                        // throws JSONException and is only logged.
                        if (jsonObject.has("response")) {
                            String responseStr = jsonObject.getString("response");
                            Gson gson = new Gson();
                            theActivity.sellerItemVO = gson.fromJson(responseStr, new TypeToken<SellerItemVO>() {}.getType());
                            initSellerItemData();
                        }else{
                            String responseStr = jsonObject.getString("error");
                            JSONObject jsonObject1 = new JSONObject(responseStr);
                            ToastUtil.show(theActivity,jsonObject1.getString("error_msg"));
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
     * Receives the seller-detail reply, builds a separate ShopVO from it and passes it to
     * initShopDetail, which keeps only its telephone.
     */
    class ShopDetailHandler extends Handler {
        WeakReference<MeiRongItemDetailActivity> mActivity;
        ShopDetailHandler(MeiRongItemDetailActivity activity) {
            mActivity = new WeakReference<MeiRongItemDetailActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            MeiRongItemDetailActivity theActivity = mActivity.get();
            if (theActivity == null) return;
            theActivity.dismissLoadingDialog();
            switch (msg.what) {
                case 1:
                    try {
                        String response = msg.getData().get("response").toString();
                        JSONObject jsonObject = new JSONObject(response);
                        Log.v("ych.seller.querySellerById",response);
                        if (jsonObject.has("response")) {
                            String responseStr = jsonObject.getString("response");
                            Gson gson = new Gson();
                            // This local shopVO shadows the activity field, so the field is not
                            // replaced by the server object.
                            ShopVO shopVO = gson.fromJson(responseStr, new TypeToken<ShopVO>() {}.getType());
                            initShopDetail(shopVO);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
            // After any message, a non-null ptrFrame on the activity gets refreshComplete called
            // on it.
            if(theActivity.ptrFrame!=null){
                theActivity.ptrFrame.refreshComplete();
            }
            super.handleMessage(msg);
        }
    }


}
