/*
 * Builds the home screen. On view creation it starts a version check, a location request with a
 * 30-second timeout, and three server queries for the link table, the ad banner and the featured
 * intro; each reply comes back to its own Handler, which parses the JSON and fills the matching
 * views. A location fix is saved to preferences and triggers a query for six nearby shops sorted
 * by distance, shown in a list. The ad banner is a ViewPager with a huge page count that maps
 * pages onto the ads by modulo and advances itself every five seconds. The version check chains
 * two handlers, a confirm dialog, a background APK download to external storage and an install
 * intent.
 */
package com.galrirex.galrirex.home;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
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
import com.brarero.broodon.base.BaseDialog;
import com.brarero.broodon.base.BaseFragment;
import com.brarero.broodon.base.SimpleProgressDialog;
import com.brarero.broodon.login.LoginResultVO;
import com.brarero.broodon.system.update.UpdateService;
import com.brarero.broodon.util.GlobalImageOptionSet;
import com.brarero.broodon.util.RequestUtil;
import com.brarero.broodon.util.ToastUtil;
import com.brarero.util.AppConstant;
import com.brarero.util.CommonUtil;
import com.brarero.util.DivisionVO;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.galrirex.galrirex.R;
import com.galrirex.galrirex.location.AMapUtil;
import com.galrirex.galrirex.location.LocationActivity;
import com.galrirex.galrirex.meirong.MeiRongActivity;
import com.galrirex.galrirex.search.SearchActivity;
import com.galrirex.galrirex.shop.YmdAllActivity;
import com.galrirex.galrirex.wash.vip.VipWashActivity;
import com.galrirex.galrirex.ymd.YmdDetailActivity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Runnable so the fragment itself can be posted to handler2 as the location timeout,
 * and AMapLocationListener so it receives location callbacks.
 */
public class HomeFragment extends BaseFragment implements Runnable, AMapLocationListener {

    View view;
    /**
     * Set by MyHandler from the version reply; doNewVersionUpdate uses it in the dialog text and
     * in the APK file name.
     */
    public String serverVersion = "";//服务器上的APP的版本号
    /**
     * Set by MyHandlerUrl just before it opens the update dialog.
     */
    public String serverVersionUrl = "";//服务器上的APP的地址
    ListView listView;
    /**
     * Replaced on every shop reply. The adapter and the item click listener both index into it by
     * position.
     */
    List<YmdVO> ymdList;
    /**
     * Null until the ad reply is parsed. initData, updateIntroAndDot and the pager adapter all
     * divide by its size, so they only run after AdHandler has checked that the list is not empty.
     */
    List<AdVO> adList;
    private ViewPager viewPager;
    private LinearLayout dot_layout;
    /**
     * Created in initData. sendScrollMessage needs it to be non-null, so auto-scroll can only
     * start after the banner has been built.
     */
    private MyHandlerAd adHandler;

    BaseDialog mSynchronousDialog;
    SimpleProgressDialog simpleProgressDialog;

    //地图定位
    private LocationManagerProxy aMapLocManager = null;
    /**
     * Runs the 30-second location timeout, which is this fragment's run method.
     */
    private Handler handler2 = new Handler();
    /**
     * Stays null until the first fix arrives; run() reads it to decide whether the timeout should
     * stop location. Once set, it is never cleared.
     */
    private AMapLocation aMapLocation;

    IntrVO intrVO;


    ScrollView scrollView;
    PullToRefreshScrollView pu;
    /**
     * Filled by HlinkHandler using the link labels as keys. The tile click listeners read it with
     * the same labels and get null for any label the reply lacked.
     */
    Map<String, String> hlinkMap;
    /**
     * Used by down() to post the install step.
     */
    private Handler handler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = inflater.inflate(R.layout.fragment_main, container, false);
        // Starts the version-check chain before anything else is set up; its result arrives later
        // through MyHandler.
        checkUpdate();
        hlinkMap = new HashMap<String, String>();
        //初始位置
        aMapLocManager = LocationManagerProxy.getInstance(getActivity());
        // Uses the "lbs" provider with a minimum interval of 2000 ms and a minimum distance of 10
        // m. Callbacks go to onLocationChanged(AMapLocation).
        aMapLocManager.requestLocationUpdates(
                "lbs", 2000, 10, this);
        // If no fix has arrived after 30 seconds, run() stops location so updates do not keep
        // running.
        handler2.postDelayed(this, 30000);//设置超过30秒还没有定位到就停止定位
        SharedPreferences mySharedPreferences = getActivity().getSharedPreferences("YCH", Context.MODE_PRIVATE);
        String city_code = mySharedPreferences.getString("city_code", "");
        // On the first launch it stores a default city code and name, so a city is always saved
        // before any shop query reads it.
        if (CommonUtil.isEmpty(city_code)) {
            SharedPreferences.Editor editor = mySharedPreferences.edit();
            editor.putString("city_code", "430100");
            editor.putString("city_name", "长沙市");
            editor.commit();
        }
        LinearLayout location_layout = (LinearLayout) view.findViewById(R.id.location_layout);
        location_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), LocationActivity.class);
                // The chosen city comes back in onActivityResult under the SELECT_CITY request
                // code.
                startActivityForResult(intent, AppConstant.SELECT_CITY);
            }
        });

        LinearLayout search_home = (LinearLayout) view.findViewById(R.id.search_home);
        search_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                startActivity(intent);
            }
        });

        listView = (ListView) view.findViewById(R.id.listView);

        scrollView = (ScrollView) view.findViewById(R.id.scrollView);
        // Starts the scroll view at the top; both an instant and a smooth scroll to 0,0 are
        // issued.
        scrollView.scrollTo(0, 0);
        scrollView.smoothScrollTo(0, 0);
        // The list is made non-focusable so it does not take focus inside the scroll view.
        listView.setFocusable(false);
        // Read once here and captured by the pull-down listener. Pull-down keeps using these
        // values even after onLocationChanged stores newer ones.
        final String lat = mySharedPreferences.getString("lat", "");
        final String lng = mySharedPreferences.getString("lng", "");
        pu = (PullToRefreshScrollView) view.findViewById(R.id.sloo);

        // BOTH enables pull-down and pull-up. The two directions do different work: pull-down
        // reloads shops, and pull-up restarts location.
        pu.setMode(PullToRefreshBase.Mode.BOTH);  //设置上拉和下拉刷新
        pu.scrollTo(0, 0);

        // Formatted once at view creation. Every later refresh shows this same timestamp as its
        // last-updated label.
        final String twoInfo = DateUtils.formatDateTime(
                getActivity().getApplicationContext(), System
                        .currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_ALL);
        pu.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                refreshView.getLoadingLayoutProxy().setReleaseLabel("放手开始加载数据");
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(twoInfo);
                refreshView.getLoadingLayoutProxy().setRefreshingLabel("玩命加载中......");
                refreshView.getLoadingLayoutProxy().setPullLabel("数据加载完成!");
                // onRefresh ends the refresh animation after one second, whether or not the reload
                // has finished.
                onRefresh();

                // Shops are reloaded only if a longitude was stored; with none, pull-down fetches
                // nothing.
                if (!CommonUtil.isEmpty(lng)) {
                    getYmd(lat, lng);
                }

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // A fresh manager is needed because stopLocation sets the field to null. A new fix
                // then reaches getYmd through onLocationChanged, and the 30-second timeout is
                // armed again.
                aMapLocManager = LocationManagerProxy.getInstance(getActivity());
                aMapLocManager.requestLocationUpdates(
                        "lbs", 2000, 10, HomeFragment.this);
                handler2.postDelayed(HomeFragment.this, 30000);//设置超过30秒还没有定位到就停止定位
                refreshView.getLoadingLayoutProxy().setReleaseLabel("放手开始加载数据");
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(twoInfo);
                refreshView.getLoadingLayoutProxy().setRefreshingLabel("玩命加载中......");
                refreshView.getLoadingLayoutProxy().setPullLabel("数据加载完成!");
                onRefresh();
            }
        });

        // These three requests run independently. initAd and initIntr show the loading dialog;
        // hlink does not, but every handler dismisses the dialog when its reply arrives.
        hlink();
        initAd();
        initIntr();


        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.vip_wash_layout);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vipWash(v);
            }
        });

        LinearLayout bao_yang_layout = (LinearLayout) view.findViewById(R.id.bao_yang_layout);
        bao_yang_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each service tile passes its title and a fixed item id (1001 to 1004) to
                // MeiRongActivity.
                meiRong("快速保养", "1001");
            }
        });
        LinearLayout mei_rong_layout = (LinearLayout) view.findViewById(R.id.mei_rong_layout);
        mei_rong_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                meiRong("美容套餐", "1002");
            }
        });
        LinearLayout wei_xiu_layout = (LinearLayout) view.findViewById(R.id.wei_xiu_layout);
        wei_xiu_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                meiRong("快速修理", "1003");
            }
        });
        LinearLayout ban_peng_layout = (LinearLayout) view.findViewById(R.id.ban_peng_layout);
        ban_peng_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                meiRong("快速钣喷", "1004");
            }
        });

        TextView more_textView = (TextView) view.findViewById(R.id.more_textView);
        more_textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), YmdAllActivity.class);
                startActivity(intent);
            }
        });

        // Looks up viewPager and dot_layout; initData and updateIntroAndDot read them when the ad
        // reply is handled.
        initView();
        initListener();
        return view;
    }

    /**
     * Posts on a new main-thread Handler. After one second it scrolls back to the top and tells
     * the pull-to-refresh view that refreshing is complete.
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

    /**
     * First step of the update chain: UpdateService reports the server version to MyHandler, which
     * may ask for the download URL through MyHandlerUrl, which then opens the dialog.
     */
    private void checkUpdate() {
        UpdateService updateService = new UpdateService(getActivity());
        MyHandler handler = new MyHandler(this);
        updateService.getVersionFromServer(handler);

    }

    /**
     * Sends only the api name. AdHandler parses the reply into adList and builds the banner.
     */
    private void initAd() {
        RequestUtil instance = new RequestUtil();
        showLoadingDialog("请稍候");
        Map<String, String> map = new HashMap<String, String>();
        AdHandler handler = new AdHandler(this);
        map.put("api", "ych.coldoc.had.query");
        instance.request("http://api.carservice.example:8080/service/", map, handler, getActivity());
    }

    public void vipWash(View v) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), VipWashActivity.class);
        startActivity(intent);
    }

    public void meiRong(String title, String item_id) {
        Intent intent = new Intent();
        intent.putExtra("title", title);
        intent.putExtra("item_id", item_id);
        intent.setClass(getActivity(), MeiRongActivity.class);
        startActivity(intent);
    }

    private void initView() {
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        dot_layout = (LinearLayout) view.findViewById(R.id.dot_layout);
    }


    /**
     * Every page change, whether swiped or auto-scrolled, highlights the matching dot again.
     */
    private void initListener() {

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageSelected(int position) {
                updateIntroAndDot();
            }

            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    /**
     * Adds one 8x8 dot per ad, then sets the adapter, highlights the first dot and schedules the
     * first auto-scroll in five seconds.
     */
    private void initData() {

        for (int i = 0; i < adList.size(); i++) {

            View view = new View(getActivity());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(8, 8);
            // Every dot except the first gets a 5-pixel left gap.
            if (i != 0) {
                params.leftMargin = 5;
            }
            view.setLayoutParams(params);

            view.setBackgroundResource(R.drawable.selector_dot);
            dot_layout.addView(view);
        }
        viewPager.setAdapter(new MyPagerAdapter());

        updateIntroAndDot();

        adHandler = new MyHandlerAd();
        sendScrollMessage(5000);

    }

    /**
     * Maps the pager item onto an ad index. For example, with 3 ads, item 7 gives 7 % 3 = 1, so
     * only the second dot is enabled, which is the state selector_dot draws.
     */
    private void updateIntroAndDot() {
        int currentPage = viewPager.getCurrentItem() % adList.size();
        for (int i = 0; i < dot_layout.getChildCount(); i++) {
            dot_layout.getChildAt(i).setEnabled(i == currentPage);
        }
    }

    /**
     * Reports 1000000 pages so the user can keep swiping forward. Each page shows the ad at
     * position % adList.size().
     */
    class MyPagerAdapter extends PagerAdapter {

        public int getCount() {
            return 1000000;
        }

        public boolean isViewFromObject(View view, Object object) {
            // Each page object is the inflated view itself, so identity comparison is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            View view = View.inflate(getActivity(), R.layout.adapter_ad, null);
            final ImageView imageView = (ImageView) view.findViewById(R.id.image);
            // For example, position 4 with 3 ads shows the ad at index 1.
            final AdVO ad = adList.get(position % adList.size());
            // The image is requested only when the ad has a picture URL; otherwise the layout's
            // own image stays.
            if (!CommonUtil.isEmpty(ad.getTitle_pic())) {
                ImageLoader.getInstance().displayImage(ad.getTitle_pic(), imageView, GlobalImageOptionSet.getDefaultUserIcon(), new SimpleImageLoadingListener());
            }
            // A click opens AdActivity with a fixed title and this ad's URL.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), AdActivity.class);
                    intent.putExtra("title", "汽修通");
                    intent.putExtra("url", ad.getUrl());
                    startActivity(intent);
                }
            });
            // The view must be added to the container and returned, because isViewFromObject
            // compares against the returned object.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * Message 1 moves forward one page and schedules the next message in five seconds, forming a
     * loop. Rescheduling stops once the current item is no longer below 1000000.
     */
    private class MyHandlerAd extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1:
                    if (viewPager.getCurrentItem() < 1000000) {
                        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                        sendScrollMessage(5000);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Removing any pending message first keeps at most one queued, so repeated calls reset the
     * delay rather than speeding up the rotation.
     */
    private void sendScrollMessage(long delayTimeInMills) {
        adHandler.removeMessages(1);
        adHandler.sendEmptyMessageDelayed(1, delayTimeInMills);
    }


    /**
     * Only lat is checked. When it is empty, both coordinates are replaced by the province
     * constants.
     */
    private void getYmd(String lat, String lng) {
        if (CommonUtil.isEmpty(lat)) {
            lat = AppConstant.PROVINCE_LAT;
            lng = AppConstant.PROVINCE_LNG;
        }
        RequestUtil instance = new RequestUtil();
        Map<String, String> map = new HashMap<String, String>();
        showLoadingDialog("请稍候");
        // Asks for the first page of 6 shops in the stored city, ordered by distance from the
        // given point. YmdHandler handles the reply.
        map.put("city_id", CommonUtil.getCityCode(getActivity()));
        map.put("orderby", "distance");
        map.put("offset", "0");
        map.put("limit", "6");
        map.put("lat", lat);
        map.put("lng", lng);
        YmdHandler handler = new YmdHandler(this);
        map.put("api", "ych.ymd.query");
        Log.v("ych.ymd.query:params", map.toString());
        instance.request("http://api.carservice.example:8080/service/", map, handler, getActivity());

    }

    /**
     * Sets a new adapter over the current ymdList. A click sends the chosen shop, its seller id as
     * a string, and a false showServiceIntro flag to the detail screen.
     */
    public void initYmdData() {

        listView.setAdapter(new YouMengAdapter(ymdList, getActivity()));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {
                YmdVO ymdVO = ymdList.get(position);
                Intent intent = new Intent();
                intent.setClass(getActivity(), YmdDetailActivity.class);
                Bundle bundle = new Bundle();

                bundle.putSerializable("ymdVO", ymdVO);
                bundle.putString("seller_id", ymdVO.getSeller_id() + "");
                bundle.putBoolean("showServiceIntro", false);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        // Called after the adapter is set, so the height calculation sees the new rows of a list
        // placed inside a scroll view.
        setListViewHeightBasedOnChildren(listView);
    }

    /**
     * Static, and holds the fragment only through a WeakReference. A message that arrives after
     * the fragment is gone or detached is ignored.
     */
    static class MyHandler extends Handler {

        WeakReference<HomeFragment> mActivity;

        MyHandler(HomeFragment activity) {
            mActivity = new WeakReference<HomeFragment>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            HomeFragment theActivity = mActivity.get();
            if (theActivity == null || theActivity.getActivity() == null) return;
            switch (msg.what) {
                case 1: {
                    String response = msg.getData().get("response").toString();
                    try {
                        JSONObject vo = new JSONObject(response);
                        // The "response" field is the server's version name. Any difference from
                        // the installed version name, not only a newer one, triggers the URL
                        // request.
                        theActivity.serverVersion = vo.get("response").toString();
                        String currentVersion = CommonUtil.getVerName(theActivity.getActivity());
                        if (!currentVersion.equals(theActivity.serverVersion)) {
                            UpdateService updateService = new UpdateService(theActivity.getActivity());
                            MyHandlerUrl handler = new MyHandlerUrl(theActivity);
                            updateService.getUploadurlFromServer(handler);
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                break;
            }

            super.handleMessage(msg);
        }
    }

    /**
     * Stores the download URL and opens the update dialog. A -1 message only prints its data
     * bundle.
     */
    static class MyHandlerUrl extends Handler {

        WeakReference<HomeFragment> mActivity;

        MyHandlerUrl(HomeFragment activity) {
            mActivity = new WeakReference<HomeFragment>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            HomeFragment theActivity = mActivity.get();
            if (theActivity == null || theActivity.getActivity() == null) return;
            switch (msg.what) {
                case 1: {
                    String response = msg.getData().get("response").toString();
                    try {
                        JSONObject vo = new JSONObject(response);
                        theActivity.serverVersionUrl = vo.get("response").toString();
                        theActivity.doNewVersionUpdate(theActivity.serverVersion, theActivity.serverVersionUrl);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                break;
                case -1:
                    System.out.println(msg.getData());
                    break;
            }

            super.handleMessage(msg);
        }
    }


    /**
     * The dialog text uses the serverVersion field rather than newVerName; the only caller here
     * passes that same field. Choosing "upgrade" starts the download, and "ignore" just cancels
     * the dialog.
     */
    public void doNewVersionUpdate(String newVerName, String androidUserVersionUrl) {

        String verName = CommonUtil.getVerName(getActivity());
        StringBuffer sb = new StringBuffer();
        sb.append("发现新版本:" + serverVersion);
        sb.append(",当前版本:" + verName);
        sb.append(", 是否更新?");
        mSynchronousDialog = BaseDialog.getDialog(getActivity(), "有新版本啦～",
                sb.toString(), "升级", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The progress dialog must exist before the task runs, because
                        // onPreExecute shows it and every later step updates it.
                        simpleProgressDialog = new SimpleProgressDialog(getActivity());
                        simpleProgressDialog.setTitle("正在下载");
                        simpleProgressDialog.setMessage("请稍候...");
                        simpleProgressDialog.setCanceledOnTouchOutside(false);
                        final String androidUserVersionUrl1 = androidUserVersionUrl;
                        // The name is built from the server version. For example, version 2.1
                        // gives ych2.1.apk; update() later rebuilds the same path from this name.
                        String fileName = "ych" + serverVersion + ".apk";
                        new DownloadFileAsync().execute(androidUserVersionUrl1, fileName);
                    }
                }, "忽略", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

        mSynchronousDialog.setButton1Background(R.drawable.btn_default_popsubmit);
        mSynchronousDialog.setCanceledOnTouchOutside(false);
        mSynchronousDialog.show();
    }

    /**
     * Takes a URL and a file name, and saves the file in the external storage root. It returns the
     * file name on success, or null on any exception.
     */
    class DownloadFileAsync extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mSynchronousDialog.dismiss();
            simpleProgressDialog.show();
        }

        @Override
        protected String doInBackground(String... param) {
            int count;

            InputStream input = null;
            OutputStream output = null;
            try {
                URL url = new URL(param[0]);
                URLConnection conexion = url.openConnection();
                conexion.connect();
                //此为整个下载的总数据
                final int lenghtOfFile = conexion.getContentLength();

                final String fileSize = CommonUtil.formatFileSize(lenghtOfFile);
                // 下载  
                input = new BufferedInputStream(url.openStream());
                //获取的是根目录
                File file = new File(Environment.getExternalStorageDirectory(), param[1]);
                //这里定位目录就是后来想要保存的文件了  
                output = new FileOutputStream(file);
                long total = 0;
                // Reads in 1 KB chunks, adding each chunk's size to total. Progress is published
                // for every chunk before it is written.
                byte data[] = new byte[1024];
                while ((count = input.read(data)) != -1){
                    total += count;
                    //通知界面下载进度
                    publishProgress("" + lenghtOfFile, fileSize, "" + total);
                    output.write(data, 0, count);
                }
                output.flush();
            } catch (Exception e) {
                Log.e("error", String.valueOf(e.getMessage()));
                return null;
            }finally {
                // Both streams are closed on both the success and failure paths, output first. A
                // close failure is only logged.
                try {
                    if (output != null) {
                        output.close();
                    }
                    if (input != null) {
                        input.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.e("doInBackground error", e.getMessage().toString());
                }
            }
            String returnStr = param[1];
            return returnStr;
        }

        @Override
        protected void onProgressUpdate(final String... values) {
            super.onProgressUpdate(values);
            final int lenghtOfFile = Integer.parseInt(values[0]);
            final String fileSize = values[1];
            final int total = Integer.parseInt(values[2]);

            // The percentage comes from CommonUtil.percent with the bytes read and the full
            // length; the size text pairs the formatted bytes read with the formatted full size.
            final int percent = CommonUtil.percent(total, lenghtOfFile);
            simpleProgressDialog.setProgress(percent);
            simpleProgressDialog.setScheduleText(percent + "%");
            simpleProgressDialog.setDownSizeText(CommonUtil.formatFileSize(total) + "/" + fileSize);

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            simpleProgressDialog.dismiss();
            // A null result means doInBackground caught an exception.
            if (result == null) {
                ToastUtil.show(getActivity(), "版本更新失败");
            } else {
                down(result);
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    /**
     * Posts to the fragment's handler, which cancels the progress dialog and then opens the
     * installer on the main thread.
     */
    void down(String apkName) {

        handler.post(new Runnable() {
            public void run() {
                simpleProgressDialog.cancel();
                update(apkName);
            }
        });

    }

    /**
     * Points ACTION_VIEW at the downloaded file with the APK MIME type, using the same external
     * storage root and name as the download.
     */
    void update(String apkName) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(Environment
                        .getExternalStorageDirectory(), apkName)),
                "application/vnd.android.package-archive");
        startActivity(intent);

    }

    /**
     * IntrHandler handles the reply and fills the featured-intro section.
     */
    private void initIntr() {
        RequestUtil instance = new RequestUtil();
        Map<String, String> map = new HashMap<String, String>();
        showLoadingDialog("请稍候");
        IntrHandler handler = new IntrHandler(this);
        map.put("api", "ych.coldoc.intr.query");
        instance.request("http://api.carservice.example:8080/service/", map, handler, getActivity());
    }

    /**
     * Shows the intro title. Tapping the section opens IntroActivity with the whole IntrVO in its
     * extras.
     */
    private void intIntrData() {
        TextView tujian_title_textView = (TextView) view.findViewById(R.id.tujian_title_textView);
        tujian_title_textView.setText(intrVO.getTitle());
        LinearLayout tuijian_layout = (LinearLayout) view.findViewById(R.id.tuijian_layout);
        tuijian_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), IntroActivity.class);

                Bundle bundle = new Bundle();
                bundle.putSerializable("intrVO", intrVO);
                intent.putExtras(bundle);
                startActivity(intent);

            }
        });
    }


    /**
     * Dismisses the loading dialog, parses the "response" field into intrVO with Gson, and fills
     * the section. Replies without that field leave the section unchanged.
     */
    class IntrHandler extends Handler {

        WeakReference<HomeFragment> mActivity;

        IntrHandler(HomeFragment activity) {
            mActivity = new WeakReference<HomeFragment>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            HomeFragment theActivity = mActivity.get();
            if (theActivity == null || theActivity.getActivity() == null) return;
            theActivity.dismissLoadingDialog();
            switch (msg.what) {
                case 1: {
                    String response = msg.getData().get("response").toString();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.has("response")) {
                            String resp = jsonObject.getString("response");
                            Gson gson = new Gson();
                            theActivity.intrVO = gson.fromJson(resp, new TypeToken<IntrVO>() {
                            }.getType());
                            intIntrData();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                break;
            }

            // Runs for every message, successful or not, so a pending ptrFrame refresh is always
            // ended.
            if (theActivity.ptrFrame != null) {
                // 刷新完毕
                theActivity.ptrFrame.refreshComplete();
            }
            super.handleMessage(msg);
        }
    }

    @Override
    public void onActivityResult(int reqCode, int resCode, Intent data) {
        super.onActivityResult(reqCode, resCode, data);
        // The LOGIN branch only reads the login result from the extras.
        if (reqCode == AppConstant.LOGIN) {
            if (data != null) {
                LoginResultVO loginResultVO = (LoginResultVO) data.getExtras().getSerializable("loginResultVO");
            }

        } else if (reqCode == AppConstant.SELECT_CITY) {
            // SELECT_CITY updates the location label, saves the city code and name, and reloads
            // the shops with the stored coordinates. The new city code reaches the query through
            // getYmd.
            if (data != null) {
                DivisionVO divisionVO = (DivisionVO) data.getExtras().getSerializable("divisionVO");
                // The label is looked up in the activity's view tree, not in the fragment's view.
                TextView location_textView = (TextView) getActivity().findViewById(R.id.location_textView);
                location_textView.setText(divisionVO.getName());
                SharedPreferences mySharedPreferences = getActivity().getSharedPreferences("YCH", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = mySharedPreferences.edit();
                editor.putString("city_code", divisionVO.getCode());
                editor.putString("city_name", divisionVO.getName());
                editor.commit();
                String lat = mySharedPreferences.getString("lat", "");
                String lng = mySharedPreferences.getString("lng", "");
                getYmd(lat, lng);
            }
        }
    }

    /**
     * Unlike initAd and initIntr, this request shows no loading dialog.
     */
    private void hlink() {
        RequestUtil instance = new RequestUtil();
        Map<String, String> map = new HashMap<String, String>();
        HlinkHandler handler = new HlinkHandler(this);
        map.put("api", "ych.coldoc.hlink.query");
        instance.request("http://api.carservice.example:8080/service/", map, handler, getActivity());
    }

    /**
     * Wires three link tiles. Each opens AdActivity with its label as the title and the URL stored
     * under that label, which is null if the reply lacked it.
     */
    private void inithlink() {
        LinearLayout bao_xian_layout = (LinearLayout) view.findViewById(R.id.bao_xian_layout);
        LinearLayout xinchetemai_layout = (LinearLayout) view.findViewById(R.id.xinchetemai_layout);
        LinearLayout gaojiamaiche_layout = (LinearLayout) view.findViewById(R.id.gaojiamaiche_layout);
        bao_xian_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AdActivity.class);
                intent.putExtra("title", "购买保险");
                intent.putExtra("url", hlinkMap.get("购买保险"));
                startActivity(intent);
            }
        });
        xinchetemai_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AdActivity.class);
                intent.putExtra("title", "新车特卖");
                intent.putExtra("url", hlinkMap.get("新车特卖"));
                startActivity(intent);
            }
        });
        gaojiamaiche_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AdActivity.class);
                intent.putExtra("title", "高价卖车");
                intent.putExtra("url", hlinkMap.get("高价卖车"));
                startActivity(intent);
            }
        });
    }

    /**
     * Parses the "response" field as a nested object and copies each of five known labels into
     * hlinkMap when present, then wires the tiles.
     */
    class HlinkHandler extends Handler {

        WeakReference<HomeFragment> mActivity;

        HlinkHandler(HomeFragment activity) {
            mActivity = new WeakReference<HomeFragment>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            HomeFragment theActivity = mActivity.get();
            if (theActivity == null || theActivity.getActivity() == null) return;
            theActivity.dismissLoadingDialog();
            switch (msg.what) {
                case 1: {
                    String response = msg.getData().get("response").toString();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.has("response")) {
                            String resp = jsonObject.getString("response");
                            JSONObject jo = new JSONObject(resp);
                            if (jo.has("违章查询")) {
                                hlinkMap.put("违章查询", jo.getString("违章查询"));
                            }
                            if (jo.has("新车特卖")) {
                                hlinkMap.put("新车特卖", jo.getString("新车特卖"));
                            }
                            if (jo.has("优惠加油")) {
                                hlinkMap.put("优惠加油", jo.getString("优惠加油"));
                            }
                            if (jo.has("高价卖车")) {
                                hlinkMap.put("高价卖车", jo.getString("高价卖车"));
                            }
                            if (jo.has("购买保险")) {
                                hlinkMap.put("购买保险", jo.getString("购买保险"));
                            }

                            inithlink();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                break;
            }

            if (theActivity.ptrFrame != null) {
                // 刷新完毕
                theActivity.ptrFrame.refreshComplete();
            }
            super.handleMessage(msg);
        }
    }

    /**
     * The "response" field holds an object whose "list" array Gson turns into List<YmdVO>. This
     * replaces ymdList and rebuilds the list view.
     */
    class YmdHandler extends Handler {

        WeakReference<HomeFragment> mActivity;

        YmdHandler(HomeFragment activity) {
            mActivity = new WeakReference<HomeFragment>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            HomeFragment theActivity = mActivity.get();
            if (theActivity == null || theActivity.getActivity() == null) return;
            theActivity.dismissLoadingDialog();
            switch (msg.what) {
                case 1: {
                    String response = msg.getData().get("response").toString();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.has("response")) {
                            String resp = jsonObject.getString("response");
                            JSONObject jsonObject2 = new JSONObject(resp);
                            Gson gson = new Gson();
                            String list = jsonObject2.getString("list");
                            theActivity.ymdList = gson.fromJson(list, new TypeToken<List<YmdVO>>() {
                            }.getType());

                            initYmdData();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                break;
            }

            if (theActivity.ptrFrame != null) {
                // 刷新完毕
                theActivity.ptrFrame.refreshComplete();
            }
            super.handleMessage(msg);
        }
    }


    /**
     * Gson turns the "response" array into adList. The banner is built only when the list is not
     * empty, because every later index is taken modulo its size.
     */
    class AdHandler extends Handler {

        WeakReference<HomeFragment> mActivity;

        AdHandler(HomeFragment activity) {
            mActivity = new WeakReference<HomeFragment>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            HomeFragment theActivity = mActivity.get();
            if (theActivity == null || theActivity.getActivity() == null) return;
            theActivity.dismissLoadingDialog();
            switch (msg.what) {
                case 1: {
                    String response = msg.getData().get("response").toString();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.has("response")) {
                            String resp = jsonObject.getString("response");
                            Gson gson = new Gson();
                            theActivity.adList = gson.fromJson(resp, new TypeToken<List<AdVO>>() {
                            }.getType());
                            if (!theActivity.adList.isEmpty()) {
                                initData();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                break;
            }

            if (theActivity.ptrFrame != null) {
                // 刷新完毕
                theActivity.ptrFrame.refreshComplete();
            }
            super.handleMessage(msg);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Location stops whenever the fragment pauses. onResume does not restart it; only pull-up or a
     * new view creation does.
     */
    @Override
    public void onPause() {
        super.onPause();
        stopLocation();//停止定位
    }

    /**
     * 销毁定位
     */
    private void stopLocation() {
        if (aMapLocManager != null) {
            aMapLocManager.removeUpdates(this);
            aMapLocManager.destory();
        }
        aMapLocManager = null;
    }

    /**
     * The android.location.Location callback does nothing; fixes arrive through the AMapLocation
     * overload below.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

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
     * Handles the first usable fix. It records it for the timeout check, saves it, stops location
     * and loads nearby shops.
     */
    @Override
    public void onLocationChanged(AMapLocation location) {
        if (location != null) {
            aMapLocation = location;// 判断超时机制
            Double geoLat = location.getLatitude();
            Double geoLng = location.getLongitude();
            // A latitude of exactly 0 is treated as no fix, and nothing is saved.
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
                        + "\n区(县):" + location.getDistrict() + "\n区域编码:"
                        + location.getAdCode());
                Log.i("latlng", str);
                // Removes the city suffix character from the city name before storing it.
                String cityName = location.getCity().replace("市", "");

                SharedPreferences sp = ((AppContext)getActivity().getApplication()).getPreferences();
                SharedPreferences.Editor et = sp.edit();
                // Coordinates are stored as strings, together with the city name and the fix time.
                // One fix is enough, so location is stopped before the shop query.
                et.putString("lat", geoLat + "");
                et.putString("lng", geoLng + "");
                et.putString("locationCityName", cityName);
                et.putString("lastLocationTime", CommonUtil.getCurrentDateTime());
                et.commit();
                stopLocation();
                getYmd(geoLat + "", geoLng + "");
            }
        }
    }

    /**
     * The 30-second timeout. It stops location only if no fix has been received; otherwise
     * onLocationChanged has already stopped it.
     */
    @Override
    public void run() {
        if (aMapLocation == null) {
            stopLocation();// 销毁掉定位
        }
    }


}
