/*
 * Lets the user pick a city and hands it back to the calling activity as a DivisionVO result. On
 * creation it starts a network-based location request with a 30-second timeout and fetches the
 * full division list. CheckSmsCode then prepends a placeholder row, initDivision assigns pinyin
 * and sorts, and DivisionAdapter shows a location header at position 0 followed by letter-grouped
 * cities. The letter sidebar jumps through alphaIndexer and briefly shows a floating letter, while
 * the search box filters by name, second name or pinyin. Location fixes, the timeout run() and the
 * header row share lngCityName, whose three states decide what the header shows.
 */
package com.galrirex.galrirex.location;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brarero.broodon.base.AppContext;
import com.brarero.broodon.base.BaseActivity;
import com.brarero.broodon.util.RequestUtil;
import com.brarero.broodon.util.ToastUtil;
import com.brarero.util.CommonUtil;
import com.brarero.util.DivisionVO;
import com.galrirex.galrirex.R;
import com.galrirex.galrirex.util.PingYinUtil;
import com.galrirex.galrirex.util.PinyinComparator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own timeout Runnable, posted on handler, and as the AMap location listener, so one
 * instance receives both the location fix and the 30-second expiry.
 */
public class LocationActivity extends BaseActivity implements Runnable, AMapLocationListener {

    public static final String TAG = "LocationActivity";
    private ListView personList;
    private List<DivisionVO> divisionList;
    /**
     * Section letter for each list position, set only at the first row of each letter and null
     * elsewhere; it is indexed by the positions stored in alphaIndexer.
     */
    private String[] sections;
    private TextView overlay; //弹出的拼音首字母提示
    private OverlayThread overlayThread;
    /**
     * Main-thread handler that runs both the delayed overlay hide and the location timeout.
     */
    private Handler handler = new Handler();
    private MyLetterListView letterListView;
    /**
     * Maps a section letter to the first list position carrying it; DivisionAdapter rebuilds it
     * from the sorted list, and the sidebar ignores letters without an entry.
     */
    private HashMap<String, Integer> alphaIndexer;
    /**
     * Holds the header row's views, set only once DivisionAdapter draws position 0; GetCityName
     * treats it as the sign that a redraw is worth requesting.
     */
    DivisionAdapter.TopViewHolder topViewHolder;
    DivisionAdapter.HotViewHolder hotViewHolder;
    ListViewAdapter listAdapter;
    DivisionAdapter divisionAdapter;
    private EditText cityNameEditText;
    private List<DivisionVO> searchCityList;
    /**
     * Header state: "正在定位" while waiting, "未定位到城市" after the timeout, and any other value is taken
     * as the located city name.
     */
    private String lngCityName = "正在定位";
    /**
     * Set to null by stopLocation, so each new request must fetch a fresh instance.
     */
    private LocationManagerProxy aMapLocManager = null;
    /**
     * Stays null until the first fix arrives; run() reads it after 30 seconds to decide whether
     * location failed.
     */
    private AMapLocation aMapLocation;            //用于判断定位超时


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);
        TextView titleText = (TextView) findViewById(R.id.tv_top_title);
        titleText.setText("选择城市");
        LinearLayout button = (LinearLayout) findViewById(R.id.btn_title_left);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LocationActivity.this.finish();
            }
        });
        personList = (ListView) findViewById(R.id.list_view);
        letterListView = (MyLetterListView) findViewById(R.id.MyLetterListView01);
        letterListView.setOnTouchingLetterChangedListener(new LetterListViewListener());
        alphaIndexer = new HashMap<String, Integer>();
        handler = new Handler();
        overlayThread = new OverlayThread();
        // Tapping a list row returns the DivisionVO at that position directly, without another
        // server call.
        personList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                selectCity(divisionList.get(arg2));
            }

        });
        //lbs代表的是基于基站的定位，gps代表基于卫星的定位
        aMapLocManager = LocationManagerProxy.getInstance(this);
        // Requests base-station updates with 2000 and 10 as the time and distance thresholds;
        // results arrive in onLocationChanged(AMapLocation).
        aMapLocManager.requestLocationUpdates("lbs", 2000, 10, this);
        //设置30秒的超时时间
        handler.postDelayed(this, 30000);
        // The list loads asynchronously; the adapters, overlay and search box are set up only when
        // CheckSmsCode receives it, so personList has no adapter until then.
        getAllDivision();

    }

    /**
     * Posts the getAllDivision request; CheckSmsCode handles the reply on this handler's thread
     * and calls initDivision on success.
     */
    public void getAllDivision() {
        Map<String, String> params = new HashMap<String, String>();
        RequestUtil requestUtil = new RequestUtil();
        CheckSmsCode myHandler = new CheckSmsCode(this);
        String url = "http://app.carservice.example:8080/service/";
        params.put("api", "ych.division.getAllDivision");
        requestUtil.request(url, params, myHandler, this);
    }

    /**
     * Must run after divisionList is filled: it gives every division a pinyin, sorts by it, then
     * builds the overlay and adapters that depend on that order.
     */
    private void initDivision() {
        for (DivisionVO divisionVO : this.divisionList) {
            String pinyin = PingYinUtil.getPingYin(divisionVO.getName());
            // The pinyin helper yields "zhangshashi" for that name, so it is replaced with
            // "changshashi" and is searched and indexed under C.
            if ("zhangshashi".equals(pinyin)) {
                divisionVO.setPinyin("changshashi");
            } else {
                divisionVO.setPinyin(pinyin);
            }
        }
        // Sorting must come before DivisionAdapter is created, because its constructor records the
        // first position of each letter in this order.
        Collections.sort(this.divisionList, new PinyinComparator());

        initOverlay();
        hotCityInit();
    }

    /**
     * Creates both adapters and wires the search box; it is called once per successful list load,
     * after sorting.
     */
    public void hotCityInit() {
        searchCityList = new ArrayList<DivisionVO>();
        cityNameEditText = (EditText) findViewById(R.id.cityNameEditText);
        final ListView search_list_view = (ListView) findViewById(R.id.search_list_view);
        search_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(
                    AdapterView<?> arg0, View arg1, int arg2,
                    long arg3) {
                selectCity(searchCityList.get(arg2));
            }
        });
        // Building this adapter also rebuilds alphaIndexer and sections from divisionList.
        divisionAdapter = new DivisionAdapter(this, divisionList);
        personList.setAdapter(divisionAdapter);
        // The search adapter holds the same searchCityList instance, which is cleared and refilled
        // in place so that notifyDataSetChanged picks up the change.
        listAdapter = new ListViewAdapter(searchCityList, LocationActivity.this);
        search_list_view.setAdapter(listAdapter);
        cityNameEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(
                    CharSequence s, int arg1, int arg2,
                    int arg3) {
                // Non-empty text shows the result list and the clear button; empty text clears the
                // results and hides both, so queryDivision never gets an empty string from here.
                if ((s.toString() != null) && !("".equals(s.toString()))) {
                    search_list_view.setVisibility(View.VISIBLE);
                    List<DivisionVO> list = queryDivision(s.toString());
                    searchCityList.clear();
                    searchCityList.addAll(list);
                    findViewById(R.id.clear).setVisibility(View.VISIBLE);
                } else {
                    searchCityList.clear();
                    search_list_view.setVisibility(View.GONE);
                    findViewById(R.id.clear).setVisibility(View.INVISIBLE);
                }
                // Called in both branches, so the result list matches searchCityList after every
                // edit.
                listAdapter.notifyDataSetChanged();
            }

            @Override
            public void beforeTextChanged(
                    CharSequence s, int arg1, int arg2,
                    int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });
    }

    /**
     * Returns divisions whose name, name2 or pinyin contains str, case-sensitively and in
     * divisionList order; the else-if chain adds each division at most once even when several
     * fields match. For example "chang" matches a division whose pinyin is "changshashi".
     */
    public List<DivisionVO> queryDivision(String str) {
        List<DivisionVO> list = new ArrayList<DivisionVO>();
        for (DivisionVO divisionVO : divisionList) {
            if (divisionVO.getName() != null && divisionVO.getName().contains(str)) {
                list.add(divisionVO);
            } else if (divisionVO.getName2() != null && divisionVO.getName2().contains(str)) {
                list.add(divisionVO);
            } else if (divisionVO.getPinyin() != null && divisionVO.getPinyin().contains(str)) {
                list.add(divisionVO);
            }
        }
        return list;
    }

    /**
     * 初始化汉语拼音首字母弹出提示框
     */
    private void initOverlay() {
        // The overlay lives in its own window rather than in the layout, so it floats over the
        // list; it starts invisible until a letter is touched.
        overlay = (TextView) LayoutInflater.from(this).inflate(R.layout.overlay, null);
        overlay.setVisibility(View.INVISIBLE);
        // Not focusable and not touchable, so touches pass through to the list and sidebar below;
        // the window must be removed in onDestroy.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        wm.addView(overlay, lp);
    }

    /**
     * Jumps the list to the first row of the touched letter and shows that letter in the overlay.
     */
    private class LetterListViewListener implements MyLetterListView.OnTouchingLetterChangedListener {

        @Override
        public void onTouchingLetterChanged(final String s) {
            // Letters with no city are ignored, so sections[position] is only read where a letter
            // was stored.
            if (alphaIndexer.get(s) != null) {
                int position = alphaIndexer.get(s);
                personList.setSelection(position);
                overlay.setText(sections[position]);
                overlay.setVisibility(View.VISIBLE);
                // Removing the pending hide first restarts the 1.5-second countdown on every
                // letter change, so the overlay stays up while the finger moves.
                handler.removeCallbacks(overlayThread);
                //延迟1.5秒后执行，让overlay为不可见
                handler.postDelayed(overlayThread, 1500);
            }
        }
    }

    //设置overlay不可见
    private class OverlayThread implements Runnable {

        @Override
        public void run() {
            // Runs on handler's looper when posted, not on a separate thread.
            overlay.setVisibility(View.GONE);
        }
    }

    /**
     * Adapter for the main list: position 0 is the location header, and every other position is a
     * city row with an optional letter header.
     */
    class DivisionAdapter extends BaseAdapter {

        /**
         * Returned by getViewTypeCount; getItemViewType yields 0, 1 or 2, all below this count, as
         * ListView requires.
         */
        final int VIEW_TYPE = 3;
        private LayoutInflater inflater;
        private List<DivisionVO> list;
        private Context context;

        public DivisionAdapter(Context context, List<DivisionVO> list) {
            this.inflater = LayoutInflater.from(context);
            this.list = list;
            this.context = context;
            // Rebuilds the activity's shared index on each construction. Example with pinyins "-",
            // "anqing", "anshan", "beijing": the letters are 定位, A, A, B, giving alphaIndexer
            // {定位=0, A=1, B=3} and sections [定位, A, null, B].
            alphaIndexer = new HashMap<String, Integer>();
            sections = new String[list.size()];
            for (int i = 0; i < list.size(); i++) {
                //当前汉语拼音首字母
                String currentStr = getAlpha(list.get(i).getPinyin());
                //上一个汉语拼音首字母，如果不存在为" "
                String previewStr = (i - 1) >= 0 ? getAlpha(list.get(i - 1).getPinyin()) : " ";
                // An entry is recorded only where the letter differs from the previous row's, so
                // each letter maps to its first position in the sorted list.
                if (!previewStr.equals(currentStr)) {
                    String name = getAlpha(list.get(i).getPinyin());
                    alphaIndexer.put(name, i);
                    sections[i] = name;
                }
            }
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // Position 0 is type 1 (the header) and position 1 is type 2; getView gives type 2 the
            // same city-row layout as type 0.
            int type = 0;
            if (position == 0)
                type = 1;
            else if (position == 1)
                type = 2;
            return type;
        }

        @Override
        public int getViewTypeCount() {
            return VIEW_TYPE;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            int viewType = getItemViewType(position);
            // The header's state comes from lngCityName, so redraws triggered by GetCityName
            // switch it between loading, located and failed.
            if (viewType == 1) {
                if (convertView == null) {
                    topViewHolder = new TopViewHolder();
                    convertView = inflater.inflate(R.layout.loaction_first_item, null);
                    topViewHolder.location_description = (TextView) convertView.findViewById(R.id.location_description);
                    topViewHolder.cityName = (Button) convertView.findViewById(R.id.city_name);
                    topViewHolder.loadingBtn = (Button) convertView.findViewById(R.id.loadingBtn);
                    convertView.setTag(topViewHolder);
                    // The spinning animation starts only when the header view is first inflated;
                    // the located and failed branches clear it.
                    Animation anim = AnimationUtils.loadAnimation(LocationActivity.this, R.anim.round_loading);
                    convertView.findViewById(R.id.loadingBtn).startAnimation(anim);
                } else {
                    topViewHolder = (DivisionAdapter.TopViewHolder) convertView.getTag();
                }
                // Shown by default, which is the loading state; the branches below hide it once a
                // result exists.
                topViewHolder.loadingBtn.setVisibility(View.VISIBLE);
                // A real city name: the button looks the city up on the server by name through
                // selectCity(String) instead of returning a local entry.
                if (!"正在定位".equals(lngCityName) && !"未定位到城市".equals(lngCityName)) {
                    topViewHolder.location_description.setText("当前定位城市");
                    topViewHolder.cityName.setVisibility(View.VISIBLE);
                    topViewHolder.cityName.setText(lngCityName);
                    topViewHolder.loadingBtn.setVisibility(View.GONE);
                    convertView.findViewById(R.id.loadingBtn).clearAnimation();
                    topViewHolder.cityName.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            selectCity(((Button) v).getText().toString());
                        }
                    });
                } else if ("未定位到城市".equals(lngCityName)) {
                    topViewHolder.location_description.setText("未定位到城市");
                    topViewHolder.cityName.setVisibility(View.VISIBLE);
                    topViewHolder.cityName.setText("重新定位");
                    topViewHolder.loadingBtn.setVisibility(View.GONE);
                    convertView.findViewById(R.id.loadingBtn).clearAnimation();
                    convertView.findViewById(R.id.city_name).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // A new manager is needed because stopLocation destroyed and cleared
                            // the previous one.
                            aMapLocManager = LocationManagerProxy.getInstance(LocationActivity.this);
                            aMapLocManager.requestLocationUpdates("lbs", 2000, 10, LocationActivity.this);
                            // run() still reports failure if aMapLocation is null when this
                            // timeout fires.
                            handler.postDelayed(LocationActivity.this, 30000);
                            topViewHolder.location_description.setText("正在定位");
                            topViewHolder.cityName.setVisibility(View.GONE);
                            topViewHolder.loadingBtn.setVisibility(View.VISIBLE);
                            Animation anim = AnimationUtils.loadAnimation(LocationActivity.this, R.anim.round_loading);
                            topViewHolder.loadingBtn.startAnimation(anim);
                        }
                    });
                }
            } else {
                final ViewHolder holder;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.location_list_item, null);
                    holder = new ViewHolder();
                    holder.alpha = (TextView) convertView.findViewById(R.id.alpha);
                    holder.name = (TextView) convertView.findViewById(R.id.name);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                // A city row's letter header comes from comparing its letter with the previous
                // row's, the same rule that built alphaIndexer; for example the first B row after
                // an A row shows "B", while a second B row hides it.
                if (position >= 1) {
                    holder.name.setText(list.get(position).getName());
                    //当前汉语拼音首字母
                    String currentStr = getAlpha(list.get(position).getPinyin());
                    //上一个汉语拼音首字母，如果不存在为" "
                    String previewStr = (position - 1) >= 0 ? getAlpha(list.get(position - 1).getPinyin()) : " ";
                    if (!previewStr.equals(currentStr)) {
                        holder.alpha.setVisibility(View.VISIBLE);
                        // "热门" is widened to "热门城市" for display; "定位" is shown as is.
                        if (currentStr.equals("热门")) {
                            currentStr = "热门城市";
                        } else if (currentStr.equals("定位")) {
                            currentStr = "定位";
                        }
                        holder.alpha.setText(currentStr);
                    } else {
                        holder.alpha.setVisibility(View.GONE);
                    }
                }
            }
            return convertView;
        }

        /**
         * Cached child views of a city row, stored as the row's tag so that recycled views skip
         * findViewById.
         */
        private class ViewHolder {

            TextView alpha;
            TextView name;
        }

        private class HotViewHolder {

            GridView gridView;
            TextView alpha;
        }

        /**
         * Cached views of the header row; the adapter keeps the latest one in the activity's
         * topViewHolder field.
         */
        private class TopViewHolder {

            TextView alpha;
            Button cityName;
            TextView location_description;
            Button loadingBtn;
        }
    }

    /**
     * Maps a pinyin to its section key: "-" (the placeholder row) gives "定位", null or blank gives
     * "#", a leading ASCII letter gives that letter upper-cased, and any other leading character
     * gives "#". For example "beijingshi" gives "B" and " 2ab" gives "#".
     */
    private String getAlpha(String str) {
        String ret = "";
        // "-".equals is tested first and is null-safe, so a null str falls through to the next
        // check.
        if ("-".equals(str)) {
            ret = "定位";
        } else if (str == null) {
            ret = "#";
        } else if (str.trim().length() == 0) {
            ret = "#";
        } else {

            char c = str.trim().substring(0, 1).charAt(0);
            //正则表达式，判断首字母是否是英文字母
            Pattern pattern = Pattern.compile("^[A-Za-z]+$");
            // The pattern is applied to a single character, so it only checks that this character
            // is A–Z or a–z.
            if (pattern.matcher(c + "").matches()) {
                ret = (c + "").toUpperCase();
            } else {
                ret = "#";
            }
        }
        return ret;

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops location updates whenever the activity is paused, even if no fix has arrived yet.
        stopLocation();
    }

    @Override
    protected void onDestroy() {
        // The overlay exists only once the division list has loaded; the check avoids removing a
        // window that was never added.
        if (overlay != null) {
            ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).removeView(overlay);
        }
        super.onDestroy();
    }

    /**
     * Idempotent: after the first call aMapLocManager is null, so later calls from onPause, run()
     * or onLocationChanged do nothing.
     */
    private void stopLocation() {
        if (aMapLocManager != null) {
            aMapLocManager.removeUpdates(this);
            aMapLocManager.destory();
        }
        aMapLocManager = null;
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }

    /**
     * Plain Android fixes are ignored; only the AMap overload below handles results.
     */
    @Override
    public void onLocationChanged(Location location) {
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // A fix with zero latitude is still kept in aMapLocation, which keeps run() from reporting
        // failure, but is otherwise ignored and updates keep running.
        if (amapLocation != null) {
            aMapLocation = amapLocation;
            Double geoLat = amapLocation.getLatitude();
            Double geoLng = amapLocation.getLongitude();
            if (geoLat != 0) {
                String cityCode = "";
                String desc = "";
                Bundle locBundle = amapLocation.getExtras();
                if (locBundle != null) {
                    cityCode = locBundle.getString("citycode");
                    desc = locBundle.getString("desc");
                }
                // Built only for the console print below.
                String str = ("定位成功:(" + geoLng + "," + geoLat + ")"
                        + "\n精    度    :" + amapLocation.getAccuracy() + "米"
                        + "\n定位方式:" + amapLocation.getProvider() + "\n定位时间:"
                        + AMapUtil.convertToTime(amapLocation.getTime()) + "\n城市编码:" + cityCode
                        + "\n位置描述:" + desc + "\n省:" + amapLocation.getProvince() + "\n市:"
                        + amapLocation.getCity() + "\n区(县):" + amapLocation.getDistrict() + "\n区域编码:" + amapLocation.getAdCode());
                // Drops the "市" character, so the header and stored name read, for example, "长沙"
                // rather than "长沙市".
                String cityName = amapLocation.getCity().replace("市", "");
                GetCityName getCityName = new GetCityName();
                // A fix arriving before the division list loads is shown once the header row is
                // drawn.
                getCityName.getCityName(cityName);
                System.out.println(str);
                // Persists the coordinates, city name and fix time under the yjh_ keys; commit
                // writes synchronously before updates are stopped.
                SharedPreferences sp = ((AppContext) getApplication()).getPreferences();
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("yjh_latitude", geoLat + "");
                editor.putString("yjh_longitude", geoLng + "");
                editor.putString("yjh_locationCityName", cityName);
                editor.putString("yjh_lastLocationTime", CommonUtil.getCurrentDateTime());
                editor.commit();
                // One accepted fix is enough, so updates stop here.
                stopLocation();
            }
        }
    }

    //30秒之后判断监听返回的结果中的AMapLocation为否为空，如果为空的话返回定位失败
    @Override
    public void run() {
        // Posted with a 30-second delay from onCreate and from the retry button; if a fix arrived
        // in that time, aMapLocation is set and this does nothing.
        if (aMapLocation == null) {
            GetCityName getCityName = new GetCityName();
            getCityName.getCityName("未定位到城市");
            stopLocation();
        }
    }

    /**
     * 清除搜索城市EditText
     *
     * @param v
     */
    public void clearSearchCityEditText(View v) {
        // Setting empty text already triggers the empty branch of onTextChanged; the steps below
        // also clear and hide the results directly.
        cityNameEditText.setText("");
        ListView search_list_view = (ListView) findViewById(R.id.search_list_view);
        searchCityList.clear();
        search_list_view.setVisibility(View.GONE);
        findViewById(R.id.clear).setVisibility(View.INVISIBLE);
    }

    /**
     * Callback for delivering a location result string; GetCityName is the implementation used
     * here.
     */
    public interface LocateIn {

        void getCityName(String s);
    }

    /**
     * 返回所选城市
     * @param divisionVO
     */
    public void selectCity(DivisionVO divisionVO) {
        // Ends the screen by returning the division under the "divisionVO" extra with RESULT_OK;
        // the caller receives it as its activity result.
        Log.v("selectCity", divisionVO.getName());
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("divisionVO", divisionVO);
        intent.putExtras(bundle);
        this.setResult(RESULT_OK, intent);
        LocationActivity.this.finish();
    }

    /**
     * Updates the header state and redraws the main list once the header has been drawn.
     */
    private class GetCityName implements LocateIn {

        public void getCityName(String s) {
            lngCityName = s;
            // Without a header view holder there is nothing to refresh yet, and divisionAdapter may
            // not exist; the header shows lngCityName when it is drawn.
            if (topViewHolder != null && topViewHolder.location_description != null) {
                divisionAdapter.notifyDataSetChanged();//通知数据源更新了，刷新定位框数据
            }
        }
    }

    /**
     * Used for the located city, which is only a name: it asks the server for the matching
     * division, and GetDivisionHandler finishes with the same "divisionVO" result as the local
     * overload.
     */
    private void selectCity(String divisionName) {
        Log.v("selectCity", divisionName);
        Map<String, String> params = new HashMap<String, String>();
        params.put("name", divisionName);
        RequestUtil requestUtil = new RequestUtil();
        GetDivisionHandler myHandler = new GetDivisionHandler(this);
        String url = "http://app.carservice.example:8080/service/";
        params.put("api", "ych.division.getDivision");
        requestUtil.request(url, params, myHandler, this);
    }

    /**
     * Handles the getDivision reply; the weak reference lets a finished activity be collected, in
     * which case the reply is dropped.
     */
    static class GetDivisionHandler extends Handler {

        WeakReference<LocationActivity> mActivity;

        GetDivisionHandler(LocationActivity activity) {
            mActivity = new WeakReference<LocationActivity>(activity);
        }

        public void handleMessage(Message msg) {
            LocationActivity theActivity = mActivity.get();
            if (theActivity == null) return;
            theActivity.dismissLoadingDialog();
            // -1 means no connection or a server failure; 1 carries the response body; any other
            // code only dismisses the loading dialog.
            switch (msg.what) {
                case -1:
                    ToastUtil.show(theActivity, "未连接到网络，或连接服务器异常");
                    break;
                case 1:
                    try {
                        String response = msg.getData().get("response").toString();
                        Log.v("ych.division.getDivision", response);
                        JSONObject jsonObject = new JSONObject(response);
                        // A "response" key holds the division JSON; otherwise "error" holds a JSON
                        // string whose error_msg is shown to the user.
                        if (jsonObject.has("response")) {
                            String responseStr = jsonObject.getString("response");
                            Gson gson = new Gson();

                            DivisionVO divisionVO = gson.fromJson(responseStr, new TypeToken<DivisionVO>() {
                            }.getType());
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("divisionVO", divisionVO);
                            intent.putExtras(bundle);
                            theActivity.setResult(RESULT_OK, intent);
                            theActivity.finish();
                        } else {
                            String error = jsonObject.getString("error");
                            JSONObject errorJson = new JSONObject(error);
                            String errorMsg = errorJson.getString("error_msg");
                            ToastUtil.show(theActivity, errorMsg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs whether parsing succeeded, reported a server error or threw
                    // JSONException.
                    theActivity.hiddenRotateLoadingDataLayout();
                    super.handleMessage(msg);
                    break;
            }
        }
    }

    /**
     * Handles the getAllDivision reply and is the only place divisionList is created; its success
     * path triggers the rest of the screen setup.
     */
    static class CheckSmsCode extends Handler {

        WeakReference<LocationActivity> mActivity;

        CheckSmsCode(LocationActivity activity) {
            mActivity = new WeakReference<LocationActivity>(activity);
        }

        public void handleMessage(Message msg) {
            LocationActivity theActivity = mActivity.get();
            if (theActivity == null) return;
            theActivity.dismissLoadingDialog();
            switch (msg.what) {
                case -1:
                    ToastUtil.show(theActivity, "未连接到网络，或连接服务器异常");
                    break;
                case 1:
                    try {
                        String response = msg.getData().get("response").toString();
                        Log.v("ych.division.getAllDivision", response);
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.has("response")) {
                            String responseStr = jsonObject.getString("response");
                            Gson gson = new Gson();
                            theActivity.divisionList = new ArrayList<DivisionVO>();
                            // Placeholder entry with pinyin "-", which getAlpha maps to "定位"; it
                            // is inserted ahead of the server's divisions before sorting.
                            DivisionVO divisionVO = new DivisionVO("", "", "", "", "", 0, 0, "-");
                            theActivity.divisionList.add(divisionVO);
                            List<DivisionVO> divisionList = gson.fromJson(responseStr, new TypeToken<List<DivisionVO>>() {
                            }.getType());
                            theActivity.divisionList.addAll(divisionList);
                            // The previous list is replaced entirely, then initDivision sorts it
                            // and builds the adapters.
                            theActivity.initDivision();
                        } else {
                            String error = jsonObject.getString("error");
                            JSONObject errorJson = new JSONObject(error);
                            String errorMsg = errorJson.getString("error_msg");
                            ToastUtil.show(theActivity, errorMsg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    theActivity.hiddenRotateLoadingDataLayout();
                    super.handleMessage(msg);
                    break;
            }
        }
    }
}
