/*
 * Lists the shops for one item, passed in the intent as a serialized ItemVO, with three sort tabs,
 * pull-down reload and pull-up paging. Every load goes through queryUnionByItem, which reads
 * lat/lng from the "YCH" preferences. When lat is empty it starts AMap location instead of sending
 * a request, and onLocationChanged saves the position and calls queryUnionByItem again. AdHandler
 * receives the reply, appends to or replaces shopList, recomputes totalPage and calls initData to
 * create or refresh the adapter. Sort tabs and pull-down set page to 0 and shopList and
 * shopAdapter to null first, which makes the next reply start a fresh list.
 */
package com.galrirex.galrirex.meirong;

import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.brarero.broodon.base.AppContext;
import com.brarero.broodon.base.BaseActivity;
import com.brarero.broodon.util.RequestUtil;
import com.brarero.broodon.util.ToastUtil;
import com.brarero.util.CommonUtil;
import com.galrirex.galrirex.R;
import com.galrirex.galrirex.location.AMapUtil;
import com.galrirex.galrirex.shop.ShopAdapter;
import com.galrirex.galrirex.shop.ShopVO;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MeiRongItemActivity extends BaseActivity implements Runnable, AMapLocationListener {

    //综合排序
    private TextView zhonghe_textView;
    //距离最近
    private TextView juli_textView;
    //评分最高
    private TextView grade_textView;
    /**
     * Read once in onCreate; its item id is sent with every query and it is forwarded to the
     * detail screen.
     */
    ItemVO itemVO;
    ListView listView;
    PullToRefreshScrollView pu;
    ScrollView scrollView;
    /**
     * offset is recomputed from page in queryUnionByItem, so setting it elsewhere has no lasting
     * effect; limit is the page size, 20 shops per request.
     */
    int offset = 0;
    int limit = 20;
    /**
     * Sent as the orderby parameter; the tabs switch it among "scores", "distance" and "grade",
     * and reloads and paging keep the current choice.
     */
    private String orderByType = "distance";//默认距离远近


    /**
     * After a reset both are null; a non-null shopList tells AdHandler to append the new page
     * instead of replacing the list.
     */
    ShopAdapter shopAdapter;
    List<ShopVO> shopList;
    /**
     * page is zero-based; totalPage is derived from the server's total in AdHandler and stays 0
     * until the first reply, so a pull-up before any reply moves page to 1 and only shows the
     * all-loaded toast.
     */
    int total = 0, page = 0,totalPage=0;
    /**
     * Set on the first non-null location fix; run() checks it to decide whether the 30-second
     * timeout should stop locating.
     */
    private AMapLocation aMapLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mei_rong_item);


        zhonghe_textView = (TextView) findViewById(R.id.zhonghe_textView);
        juli_textView = (TextView) findViewById(R.id.juli_textView);
        grade_textView = (TextView) findViewById(R.id.grade_textView);

        // Each tab click does the same reset, then colors itself red with white text and returns
        // the other two tabs to gray before reloading from page 0.
        zhonghe_textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orderByType = "scores";//综合排序
                offset = 0;
                page = 0;
                shopList = null;
                shopAdapter = null;
                //设置背景色
                grade_textView.setBackgroundColor(getResources().getColor(R.color.light_gray));
                zhonghe_textView.setBackgroundColor(getResources().getColor(R.color.xmain_red_color));
                juli_textView.setBackgroundColor(getResources().getColor(R.color.light_gray));

                //设置字体颜色
                grade_textView.setTextColor(getResources().getColor(R.color.main_text_color));
                zhonghe_textView.setTextColor(getResources().getColor(R.color.white));
                juli_textView.setTextColor(getResources().getColor(R.color.main_text_color));
                queryUnionByItem(orderByType);

            }
        });
        juli_textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orderByType = "distance";//距离最近
                offset = 0;
                page = 0;
                shopList = null;
                shopAdapter = null;
                //设置背景色
                grade_textView.setBackgroundColor(getResources().getColor(R.color.light_gray));
                zhonghe_textView.setBackgroundColor(getResources().getColor(R.color.light_gray));
                juli_textView.setBackgroundColor(getResources().getColor(R.color.xmain_red_color));

                //设置字体颜色
                grade_textView.setTextColor(getResources().getColor(R.color.main_text_color));
                zhonghe_textView.setTextColor(getResources().getColor(R.color.main_text_color));
                juli_textView.setTextColor(getResources().getColor(R.color.white));
                queryUnionByItem(orderByType);

            }
        });
        grade_textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orderByType = "grade";//评分最高
                offset = 0;
                page = 0;
                shopList = null;
                shopAdapter = null;
                //设置背景色
                grade_textView.setBackgroundColor(getResources().getColor(R.color.xmain_red_color));
                zhonghe_textView.setBackgroundColor(getResources().getColor(R.color.light_gray));
                juli_textView.setBackgroundColor(getResources().getColor(R.color.light_gray));

                //设置字体颜色
                grade_textView.setTextColor(getResources().getColor(R.color.white));
                zhonghe_textView.setTextColor(getResources().getColor(R.color.main_text_color));
                juli_textView.setTextColor(getResources().getColor(R.color.main_text_color));
                queryUnionByItem(orderByType);
            }
        });

        // The extras must hold a Serializable ItemVO under "itemVO", as MeiRongActivity puts it;
        // the title and every query read from it.
        itemVO = (ItemVO) getIntent().getExtras().getSerializable("itemVO");


        TextView tv_top_title = (TextView) findViewById(R.id.tv_top_title);
        tv_top_title.setText(itemVO.getItem_name());

        LinearLayout btn_title_left = (LinearLayout) findViewById(R.id.btn_title_left);
        btn_title_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        scrollView = (ScrollView) findViewById(R.id.scrollView);
        pu = (PullToRefreshScrollView) findViewById(R.id.sloo);
        //上拉加载，下拉刷新
        pu.setMode(PullToRefreshBase.Mode.BOTH);
        pu.scrollTo(0, 0);
        // 显示最后更新的时间
        final String twoInfo = DateUtils.formatDateTime(
                getApplicationContext(), System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

        pu.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                refreshView.getLoadingLayoutProxy().setReleaseLabel("放手开始加载数据");
                // 显示最后更新的时间
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(twoInfo);
                refreshView.getLoadingLayoutProxy().setRefreshingLabel("玩命加载中......");// 正在刷新时显示的状态
                refreshView.getLoadingLayoutProxy().setPullLabel("数据加载完成!");// 未满刷新距离时显示的文字

                // onRefresh only schedules the indicator to close after one second; the reset
                // below then makes the reply replace the list instead of appending to it.
                onRefresh();
                offset = 0;
                page = 0;
                shopList = null;
                shopAdapter = null;
                queryUnionByItem(orderByType);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                refreshView.getLoadingLayoutProxy().setReleaseLabel("放手开始加载数据");
                // 显示最后更新的时间
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(twoInfo);
                refreshView.getLoadingLayoutProxy().setRefreshingLabel("玩命加载中......");// 正在刷新时显示的状态
                refreshView.getLoadingLayoutProxy().setPullLabel("数据加载完成!");// 未满刷新距离时显示的文字

                onRefresh();
                // page advances before the check: with totalPage 3, two pulls move page to 1 and 2
                // and load them, the third makes page 3 and only shows the toast, and page keeps
                // growing on further pulls.
                page++;
                if(page<totalPage){
                    queryUnionByItem(orderByType);
                }else{
                    ToastUtil.show(MeiRongItemActivity.this,"全部加载完了");
                }

            }
        });
        listView = (ListView) findViewById(R.id.listView);
        listView.setFocusable(false);//关闭焦点

        // First load uses the default distance order, on page 0.
        queryUnionByItem(orderByType);


    }

    /**
     * Posts to a Handler on the calling thread: after 1000 ms it scrolls back to the top and ends
     * the pull indicator, whether or not the reply has arrived; pull-up calls it too, so loading a
     * further page also returns to the top.
     */
    public void onRefresh() {

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                scrollView.scrollTo(0, 0);
                scrollView.smoothScrollTo(0, 0);
                pu.onRefreshComplete();
            }
        }, 1000);
    }

    private void queryUnionByItem(String orderby) {

        // Example: page 2 with limit 20 gives offset 40, which asks for shops 41 to 60.
        offset = page * limit;
        RequestUtil requestUtil = new RequestUtil();
        Map<String, String> params = new HashMap<>();
        params.put("item_id",itemVO.getItem_id()+"");
        params.put("offset", offset + "");
        params.put("limit", limit + "");
        params.put("orderby", orderby);

        // lat and lng are sent even when empty, but an empty lat means no request is sent on this
        // call at all.
        SharedPreferences mySharedPreferences = getSharedPreferences("YCH", MODE_PRIVATE);
        String lat = mySharedPreferences.getString("lat", "");
        String lng = mySharedPreferences.getString("lng", "");
        params.put("lat", lat);
        params.put("lng", lng);
        if (CommonUtil.isEmpty(lat)) {
            // Locating replaces the query here; onLocationChanged repeats this call once a fix is
            // saved. The "lbs" provider is asked for updates at least 2000 ms and 10 m apart.
            aMapLocManager = LocationManagerProxy.getInstance(MeiRongItemActivity.this);
            /*
             * 第一个参数是定位provider，第二个参数时间最短是2000毫秒，第三个参数距离间隔单位是米，第四个参数是定位监听者
             */
            aMapLocManager.requestLocationUpdates("lbs", 2000, 10, this);
            // handler2 runs this activity's run() after 30 s as the location timeout.
            handler2.postDelayed(this, 30000);// 设置超过30秒还没有定位到就停止定位
        } else {
            // The loading dialog is shown only on the request branch; AdHandler dismisses it when
            // the reply comes.
            showLoadingDialog("请稍候");
            AdHandler addHandler = new AdHandler(this);
            params.put("api", "ych.seller.queryUnionByItem");

            requestUtil.request("http://app.example:8080/service/", params, addHandler, this);
        }
    }

    /**
     * Created for each request; the weak reference lets a reply that arrives after the activity is
     * gone be dropped, while shopList, shopAdapter and the page counts are those of the enclosing
     * activity.
     */
    class AdHandler extends Handler {
        WeakReference<MeiRongItemActivity> mActivity;

        AdHandler(MeiRongItemActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            MeiRongItemActivity theActivity = mActivity.get();
            if (theActivity == null) return;
            theActivity.dismissLoadingDialog();
            // Only what == 1 is parsed; the reply's "response" field is a JSON string that is
            // parsed again for "list" and "total".
            switch (msg.what) {
                case 1:

                    try {
                        String response = msg.getData().get("response").toString();
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.has("response")) {
                            String responseStr = jsonObject.getString("response");

                            JSONObject jsonObject1 = new JSONObject(responseStr);
                            String listStr = jsonObject1.getString("list");
                            Gson gson = new Gson();
                            List<ShopVO> list = gson.fromJson(listStr, new TypeToken<List<ShopVO>>() {
                            }.getType());
                            // While shopList is kept for paging the new page goes to
                            // shopAdapter.addItem; after a reset the page becomes shopList itself.
                            if (shopList != null) {
                                shopAdapter.addItem(list);
                            } else {
                                shopList = list;
                            }
                            total = jsonObject1.getInt("total");

                            // Rounds up: total 45 with limit 20 gives 2 + 1 = 3 pages, total 40
                            // gives exactly 2, and total 0 gives 0.
                            totalPage =total/limit+(total%limit>0?1:0);



                            initData();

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
     * The first reply after a reset builds a new adapter over shopList and attaches the click
     * handler; later pages only notify the existing adapter. Either way the ListView height is
     * then recalculated by setListViewHeightBasedOnChildren.
     */
    private void initData() {
        if (shopAdapter == null) {
            shopAdapter = new ShopAdapter(shopList, this);
            listView.setAdapter(shopAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(MeiRongItemActivity.this, MeiRongItemDetailActivity.class);
                    Bundle bundle = new Bundle();
                    // Reads shopList at the tapped position; the bundle carries the shop, the
                    // item, this screen's item_id extra and the seller id as a string.
                    bundle.putSerializable("shopVO", shopList.get(position));
                    bundle.putSerializable("itemVO", itemVO);
                    bundle.putString("item_id", getIntent().getStringExtra("item_id"));
                    bundle.putString("seller_id", "" + shopList.get(position).getSeller_id());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
        } else {
            shopAdapter.notifyDataSetChanged();
        }

        setListViewHeightBasedOnChildren(listView);

    }
    ///地图定位
private Handler handler2 = new Handler();
    /**
     * Non-null only while locating; stopLocation releases it and sets it back to null.
     */
    private LocationManagerProxy aMapLocManager = null;

    @Override
    public void onPause() {
        super.onPause();

        stopLocation();
    }

    /**
     * 销毁定位
     *
     */
    private void stopLocation() {
        // The null check lets the timeout, onPause and a successful fix each call this without
        // regard to which came first.
        if (aMapLocManager != null) {
            aMapLocManager.removeUpdates(this);
            aMapLocManager.destory();
        }
        aMapLocManager = null;
    }
    /**
     * 实现高德地图相关方法,开始
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    /**
     * The plain android.location callbacks are empty; only the AMapLocation overload below acts on
     * fixes.
     */
    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    /**
     * Stores the fix first so the timeout no longer stops locating; a latitude of exactly 0 counts
     * as no position, and updates keep running until a later fix, pause or timeout.
     */
    @Override
    public void onLocationChanged(AMapLocation location) {

        if (location != null) {
            this.aMapLocation = location;// 判断超时机制
            Double geoLat = location.getLatitude();
            Double geoLng = location.getLongitude();
            if (geoLat != 0) {
                String cityCode = "";
                String desc = "";
                Bundle locBundle = location.getExtras();
                if (locBundle != null) {
                    cityCode = locBundle.getString("citycode");
                    desc = locBundle.getString("desc");
                }
                String str = ("定位成功:(" + geoLng + "," + geoLat + ")"
                        + "\n精    度    :" + location.getAccuracy() + "米"
                        + "\n定位方式:" + location.getProvider() + "\n定位时间:"
                        + AMapUtil.convertToTime(location.getTime()) + "\n城市编码:"
                        + cityCode + "\n位置描述:" + desc + "\n省:"
                        + location.getProvince() + "\n市:" + location.getCity()
                        + "\n区(县):" + location.getDistrict() + "\n区域编码:" + location.getAdCode());

                // The "市" suffix is removed from the city name before saving, so "广州市" is stored
                // as "广州".
                String cityName = location.getCity().replace("市", "");
                SharedPreferences sp = ((AppContext) getApplication())
                        .getPreferences();
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("lat", geoLat + "");
                editor.putString("lng", geoLng + "");
                editor.putString("locationCityName", cityName);
                editor.putString("lastLocationTime",
                        CommonUtil.getCurrentDateTime());

                // After the position is saved, locating stops and queryUnionByItem runs again with
                // the current sort order.
                editor.commit();
                stopLocation();
                queryUnionByItem(orderByType);
            }
        }
    }

    @Override
    public void run() {
        // 超时了,还没有定位到
        if (aMapLocation == null) {
            // Called through handler2 30 s after locating starts; if no fix has arrived by then,
            // locating stops and no list request is made.
            stopLocation();
        }
    }
}
