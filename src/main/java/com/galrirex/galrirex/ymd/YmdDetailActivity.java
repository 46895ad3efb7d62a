/*
 * Shows one seller's detail page: it loads the seller record and that seller's grouped service
 * items from the API, using the seller_id from the launching intent, and offers dialing, map
 * navigation and opening an item's detail. onCreate sends both requests one after the other. Each
 * response reaches its own Handler, which dismisses the loading dialog, parses the JSON with
 * org.json and Gson, stores the result in a field, and then calls initShopDetail or initShopItem
 * to fill the views. The two replies can arrive in either order, so shopVO may still be null while
 * the item list is already shown. Navigation takes its coordinates, name and address from the
 * ymdVO extra, not from the fetched shopVO.
 */
package com.galrirex.galrirex.ymd;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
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
import com.brarero.broodon.util.RequestUtil;
import com.brarero.broodon.util.ToastUtil;
import com.brarero.util.AppConstant;
import com.brarero.util.CommonUtil;
import com.galrirex.galrirex.R;
import com.galrirex.galrirex.card.vo.MyCardVO;
import com.galrirex.galrirex.card.vo.VipItemVO;
import com.galrirex.galrirex.home.YmdVO;
import com.galrirex.galrirex.shop.ShopCommentVO;
import com.galrirex.galrirex.shop.ShopItemDetailActivity;
import com.galrirex.galrirex.shop.ShopItemVO;
import com.galrirex.galrirex.shop.ShopVO;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class YmdDetailActivity extends BaseActivity {

    /**
     * Key sent with both API requests; read once in onCreate from the intent's "seller_id" string
     * extra.
     */
    String seller_id;
    /**
     * Null until ShopDetailHandler parses a reply, so call() and the child-click handler must
     * tolerate its absence.
     */
    ShopVO shopVO;
    /**
     * Passed in as a Serializable extra; the only source of the lat/lng, name and address used by
     * the navigation actions.
     */
    YmdVO ymdVO;
    ActionSheet actionSheet;
    ListView listView;
    /**
     * Replaced twice: first with Gson's parse of the reply's "list", then by initShopItem with
     * only the non-empty groups, so adapter positions match its indices.
     */
    List<ShopItemVO> shopItemList;
    List<ShopCommentVO> shopCommentList;
    ExpandableListView expandableListView;
    private List<MyCardVO> myCardList;
    private List<VipItemVO> vipItemList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ymd_detail);
        // A missing extra leaves this null, and null is then sent as the seller_id parameter of
        // both requests.
        seller_id = getIntent().getStringExtra("seller_id");

        TextView tv = (TextView) findViewById(R.id.tv_top_title);
        tv.setText("商家详情");
        LinearLayout fh = (LinearLayout) findViewById(R.id.btn_title_left);
        fh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        listView = (ListView) findViewById(R.id.listView);

        ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
        // Both scroll calls reset the page to the top before data arrives.
        scrollView.scrollTo(0, 0);
        scrollView.smoothScrollTo(0, 0);
        // A non-focusable list cannot take focus when it fills, so the ScrollView is not pulled
        // down to it.
        listView.setFocusable(false);
        ymdVO = (YmdVO) getIntent().getExtras().getSerializable("ymdVO");
        // The two requests run independently; neither handler waits for the other.
        getShopDetail();
        queryItem();
    }

    private void getShopDetail() {
        RequestUtil requestUtil = new RequestUtil();
        Map<String, String> params = new HashMap<>();
        showLoadingDialog("请稍候");
        // The request carries only seller_id plus the api method name; the reply is parsed by
        // ShopDetailHandler.
        params.put("seller_id", seller_id);
        ShopDetailHandler shopDetailHandler = new ShopDetailHandler(this);
        params.put("api", "ych.seller.querySellerById");
        requestUtil.request("http://api.example:8080/service/", params, shopDetailHandler, this);
    }

    public void call(View v) {
        if (shopVO == null) return; // the shop and its phone number have not loaded
        // ACTION_DIAL only opens the dialer with the number filled in; the user still has to place
        // the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + shopVO.getTelephone()));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Runs on the main thread from ShopDetailHandler once the seller record is parsed, and fills
     * the header views from it.
     */
    public void initShopDetail(ShopVO shopVO) {
        this.shopVO = shopVO;
        ImageView shopImage = (ImageView) findViewById(R.id.shopImage);
        TextView shopName = (TextView) findViewById(R.id.shopName);
        TextView telephone_textView = (TextView) findViewById(R.id.telephone_textView);
        TextView address_textView = (TextView) findViewById(R.id.address_textView);
        TextView seller_desc_textView = (TextView) findViewById(R.id.seller_desc_textView);

        ImageLoader.ImageListener listener = ImageLoader.getImageListener(shopImage, R.drawable.list_thumbnail_loading_gray, R.drawable.list_thumbnail_loading_gray);
        // The loading drawable is used both as placeholder and as error image, so a failed
        // download keeps the grey thumbnail.
        ImageLoaderSingleton.getInstance(this).getImageLoader().get(shopVO.getBigpic_url(), listener);

        shopName.setText(shopVO.getSeller_name());
        telephone_textView.setText("电话: " + shopVO.getTelephone());
        address_textView.setText("地址: " + shopVO.getAddress());
        seller_desc_textView.setText(shopVO.getSeller_note());

        //星星
        ImageView star1 = (ImageView) findViewById(R.id.star1);
        ImageView star2 = (ImageView) findViewById(R.id.star2);
        ImageView star3 = (ImageView) findViewById(R.id.star3);
        ImageView star4 = (ImageView) findViewById(R.id.star4);
        ImageView star5 = (ImageView) findViewById(R.id.star5);
        // Grade is on a ten-point scale, two points per star: odd grades end with a half star and
        // even grades end with a full one. For example, 7 gives three full stars and a half
        // fourth, and 6 gives exactly three. Stars that are not set, and every star for a grade
        // outside 1 to 10, keep the image they already had.
        switch (shopVO.getGrade()) {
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
     * 导航
     */
    public void daohang(View v) {
        // The theme is switched before the sheet is built so the sheet takes that style.
        this.setTheme(R.style.ActionSheetStyleIOS7);
        showActionSheet();
    }

    /**
     * Offers two map apps. Index 0 is the Baidu entry and index 1 is the AMap entry, matching the
     * order passed to setOtherButtonTitles.
     */
    public void showActionSheet() {
        actionSheet = ActionSheet.createBuilder(this, getFragmentManager())
                .setCancelButtonTitle("取   消")
                .setOtherButtonTitles("使用百度地图", "使用高德地图")
                .setCancelableOnTouchOutside(true).show();
        actionSheet.setActionSheetListener(new ActionSheet.ActionSheetListener() {
            @Override
            public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
            }

            @Override
            public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                // The log shows coordinates in lat,lng order, the same order the Baidu URI uses.
                if (index == 0) {
                    Log.v("lnglat...", ymdVO.getLat() + "," + ymdVO.getLng());
                    // Checks whether the Baidu map package is installed before building the
                    // intent, so the user gets a toast instead of a failed launch.
                    if (!CommonUtil.isAvilible(YmdDetailActivity.this, "com.baidu.BaiduMap")) {
                        ToastUtil.show(YmdDetailActivity.this, "您还没有安装百度地图");
                    } else {
                        // Intent.getIntent parses the "intent:" URI form, whose #Intent;...;end
                        // suffix sets the scheme and target package. The name and address are
                        // Uri.encoded so spaces or '&' cannot split the query string.
                        try {
                            //选择百度地图导航
                            Intent intent = Intent.getIntent("intent://map/marker?location=" +
                                    ymdVO.getLat() + "," +
                                    ymdVO.getLng() + "&title=" + Uri.encode(ymdVO.getSeller_name()) + "&content=" +
                                    Uri.encode(ymdVO.getAddress()) + "&src=yourCompanyName|yourAppName#Intent;" +
                                    "scheme=bdapp;package=com.baidu.BaiduMap;end");
                            startActivity(intent);
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                            // A parse failure gets the same toast as a missing app.
                            ToastUtil.show(YmdDetailActivity.this, "您还没有安装百度地图");
                        }
                    }
                } else if (index == 1) {
                    // 设置导航的终点
                    // LatLng类：确定地点
                    LatLng latLng = new LatLng(Double.parseDouble(ymdVO.getLat()), Double.parseDouble(ymdVO.getLng()));
                    NaviPara para = new NaviPara();
                    // 设置终点地理坐标
                    para.setTargetPoint(latLng);
                    // 设置要使用的导航方式
                    para.setNaviStyle(4);
                    try {
                        // 调用API接口函数，传参启动导航页面
                        AMapUtils.openAMapNavi(para, getApplicationContext());
                    } catch (AMapException e) {
                        // 调用getLatestAMapApp()函数下载高德地图APP。
                        AMapUtils.getLatestAMapApp(getApplicationContext());
                    }
                }
            }
        });
    }

    /**
     * Asks for offset 0 and limit 100 in a single request; nothing here fetches later pages.
     */
    private void queryItem() {
        RequestUtil requestUtil = new RequestUtil();
        Map<String, String> params = new HashMap<>();
        showLoadingDialog("请稍候");
        params.put("seller_id", seller_id);
        params.put("offset", "0");
        params.put("limit", "100");
        QueryItemlHandler queryItemHandler = new QueryItemlHandler(this);
        // Logged before "api" is added, so the log shows only the business parameters.
        Log.v("ych.item.queryItem:params", params.toString());
        params.put("api", "ych.item.queryItem");
        requestUtil.request("http://api.example:8080/service/", params, queryItemHandler, this);
    }

    /**
     * Called by QueryItemlHandler after shopItemList is parsed; it builds the two-level list with
     * groups as categories and children as their data entries.
     */
    public void initShopItem() {
        List<ShopItemVO> temp = new ArrayList<ShopItemVO>();
        for (int i = 0; i < shopItemList.size(); i++) {
            // 去掉数据为空的分组
            ShopItemVO shopItemVO = shopItemList.get(i);
            // A group with null or empty data is dropped. Group positions then index straight into
            // the filtered shopItemList, which onChildClick relies on.
            if (shopItemVO.getData() != null && shopItemVO.getData().size() > 0) {
                temp.add(shopItemVO);
            }
        }
        shopItemList = temp;
        final YmdServicesItemAdapter adapter = new YmdServicesItemAdapter(YmdDetailActivity.this, shopItemList);
        // The same R.id.listView as the field in onCreate, now cast to ExpandableListView to take
        // the grouped adapter.
        expandableListView = (ExpandableListView) findViewById(R.id.listView);
        expandableListView.setAdapter(adapter);
        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
            }
        });
        expandableListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
            }
        });
        expandableListView.setGroupIndicator(null);//去掉expandableListView自带的箭头
        ColorDrawable drawable_tranparent_ = new ColorDrawable(0);
        // A colour value of 0 is fully transparent, so pressed rows show no highlight.
        expandableListView.setSelector(drawable_tranparent_);// 设置item的背景色变透明
        //让所有二级全显示出来
        for (int j = 0; j < adapter.getGroupCount(); j++) {
            expandableListView.expandGroup(j);
        }
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            public boolean onChildClick(ExpandableListView parent, View v, int _groupPosition, int _childPosition, long id) {
                Intent intent = new Intent(YmdDetailActivity.this, ShopItemDetailActivity.class);
                Bundle bundle = new Bundle();
                // shopVO is whatever has loaded at click time and can be null if the seller reply
                // has not arrived yet.
                bundle.putSerializable("shopVO", shopVO);
                bundle.putString("item_name", shopItemList.get(_groupPosition).getItem_name());
                // Child data is taken from the filtered list at the clicked group and child
                // positions and passed on as a Serializable.
                bundle.putSerializable("shopItemDetailVO", (Serializable) shopItemList.get(_groupPosition).getData().get(_childPosition));
                intent.putExtras(bundle);
                startActivity(intent);
                // Returning false reports the click as not consumed.
                return false;
            }
        });
        for (int i = 0; i < shopItemList.size(); i++) {
            expandableListView.expandGroup(i);
        }
        // Sized after all groups are expanded so the measured height counts every child row.
        setListViewHeightBasedOnChildren(expandableListView);
    }

    public void login(View v) {
        Intent intent = new Intent(this, LoginActivity.class);
        // The "back" flag is passed to LoginActivity, and the result comes back under
        // AppConstant.LOGIN.
        intent.putExtra("back", true);
        startActivityForResult(intent, AppConstant.LOGIN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The login result is only passed to the base class; nothing on this screen reloads.
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Receives the seller-detail reply. The activity is held through a WeakReference so a
     * finished, collected activity is skipped.
     */
    class ShopDetailHandler extends Handler {

        WeakReference<YmdDetailActivity> mActivity;

        ShopDetailHandler(YmdDetailActivity activity) {
            mActivity = new WeakReference<YmdDetailActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            YmdDetailActivity theActivity = mActivity.get();
            // After the activity is collected the reply is dropped and the dialog is not touched.
            if (theActivity == null) return;
            theActivity.dismissLoadingDialog();
            // Only what == 1 is parsed. Any other code only dismisses the dialog and ends the
            // pull-to-refresh.
            switch (msg.what) {
                case 1:
                    try {
                        String response = msg.getData().get("response").toString();
                        JSONObject jsonObject = new JSONObject(response);
                        Log.v("ych.seller.querySellerById", response);
                        // Without a "response" key the reply is ignored silently, with no error
                        // toast as in the item handler.
                        if (jsonObject.has("response")) {
                            String responseStr = jsonObject.getString("response");
                            Gson gson = new Gson();
                            Type type = new TypeToken<ShopVO>() {
                            }.getType();
                            theActivity.shopVO = gson.fromJson(responseStr, type);
                            // The handler was built with this activity, so the enclosing instance
                            // is theActivity and this reads the shopVO just stored.
                            initShopDetail(shopVO);
                        }
                    } catch (JSONException e1) {
                        // Malformed JSON is only printed; the header keeps its layout defaults.
                        e1.printStackTrace();
                    }
                    break;
            }

            // ptrFrame comes from the base class and is only ended when set.
            if (theActivity.ptrFrame != null)
                theActivity.ptrFrame.refreshComplete();
            super.handleMessage(msg);
        }
    }

    /**
     * Receives the item-list reply. Its "response" value is itself a JSON object whose "list"
     * holds the ShopItemVO groups.
     */
    class QueryItemlHandler extends Handler {
        WeakReference<YmdDetailActivity> mActivity;

        QueryItemlHandler(YmdDetailActivity activity) {
            mActivity = new WeakReference<YmdDetailActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            YmdDetailActivity theActivity = mActivity.get();
            if (theActivity == null) return;
            theActivity.dismissLoadingDialog();
            switch (msg.what) {
                case 1:
                    try {
                        String response = msg.getData().get("response").toString();
                        Log.v("ych.item.queryItem", response);
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.has("response")) {
                            String responseStr = jsonObject.getString("response");
                            JSONObject response_jsonObject = new JSONObject(responseStr);
                            // getString also returns a nested array as its JSON text, which Gson
                            // then parses into the typed list.
                            String list = response_jsonObject.getString("list");
                            Gson gson = new Gson();
                            Type type = new TypeToken<List<ShopItemVO>>() {
                            }.getType();
                            theActivity.shopItemList = gson.fromJson(list, type);
                            // Resolves to the enclosing activity, which is the same instance as
                            // theActivity.
                            initShopItem();
                        } else {
                            // An error reply carries an "error" object whose error_msg is shown as
                            // a toast. A reply with neither key throws JSONException and is only
                            // printed.
                            String errorStr = jsonObject.getString("error");
                            JSONObject errorjsonObject = new JSONObject(errorStr);
                            String error_msg = errorjsonObject.getString("error_msg");
                            ToastUtil.show(theActivity, error_msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    }
}
