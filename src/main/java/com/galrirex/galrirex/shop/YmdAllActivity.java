/*
 * Lists nearby sellers. On create it sends ych.ymd.query for the current city, ordered by
 * distance, and YmdHandler fills the list when the reply arrives. The coordinates come from the
 * app preferences, with the province defaults as fallback. ymdList is shared between the handler,
 * which replaces it, and the click listener, which opens YmdDetailActivity for the tapped row.
 * Rebuilding the adapter on each new list keeps row positions aligned with it.
 */
package com.galrirex.galrirex.shop;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.brarero.broodon.base.AppContext;
import com.brarero.broodon.base.BaseActivity;
import com.brarero.broodon.util.RequestUtil;
import com.brarero.util.AppConstant;
import com.brarero.util.CommonUtil;
import com.galrirex.galrirex.R;
import com.galrirex.galrirex.home.YmdVO;
import com.galrirex.galrirex.home.YouMengAdapter;
import com.galrirex.galrirex.ymd.YmdDetailActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 附近的全部商家（首页“更多”）
 */
public class YmdAllActivity extends BaseActivity {

    private ListView listView;
    /**
     * Replaced as a whole by YmdHandler and indexed by the click listener with the row position.
     */
    private List<YmdVO> ymdList = new ArrayList<YmdVO>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ymd_all);
        ((TextView) findViewById(R.id.tv_top_title)).setText("附近商家");
        findViewById(R.id.btn_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView = (ListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                YmdVO ymdVO = ymdList.get(position);
                Intent intent = new Intent(YmdAllActivity.this, YmdDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("ymdVO", ymdVO);
                // The seller id is also sent as a separate string extra, next to the whole ymdVO.
                bundle.putString("seller_id", ymdVO.getSeller_id() + "");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        getYmd();
    }

    private void getYmd() {
        String lat = ((AppContext) getApplication()).getPreferences().getString("lat", "");
        String lng = ((AppContext) getApplication()).getPreferences().getString("lng", "");
        // Only lat is checked; when it is empty, both coordinates switch to the province defaults.
        if (CommonUtil.isEmpty(lat)) {
            lat = AppConstant.PROVINCE_LAT;
            lng = AppConstant.PROVINCE_LNG;
        }
        Map<String, String> map = new HashMap<String, String>();
        // The dialog is dismissed at the top of handleMessage, whatever the reply.
        showLoadingDialog("请稍候");
        map.put("city_id", CommonUtil.getCityCode(this));
        map.put("orderby", "distance");
        // A fixed offset of 0 is sent, and this screen makes no further requests.
        map.put("offset", "0");
        map.put("lat", lat);
        map.put("lng", lng);
        map.put("api", "ych.ymd.query");
        // The handler holds the activity only weakly, so a pending reply does not keep a finished
        // activity alive.
        new RequestUtil().request("http://api.carservice.example:8080/service/", map, new YmdHandler(this), this);
    }

    /**
     * Static, so it carries no implicit reference to the activity; the WeakReference is its only
     * link.
     */
    static class YmdHandler extends Handler {
        WeakReference<YmdAllActivity> mActivity;

        YmdHandler(YmdAllActivity activity) {
            mActivity = new WeakReference<YmdAllActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            YmdAllActivity theActivity = mActivity.get();
            // The reply is dropped if the activity has already been collected.
            if (theActivity == null) return;
            theActivity.dismissLoadingDialog();
            // Only what == 1 is parsed; any other message just closes the dialog.
            if (msg.what == 1) {
                try {
                    // The body is JSON whose "response" field holds a JSON string with a "list"
                    // array of sellers. A reply without "response" leaves the list unchanged.
                    JSONObject jsonObject = new JSONObject(msg.getData().get("response").toString());
                    if (jsonObject.has("response")) {
                        JSONObject resp = new JSONObject(jsonObject.getString("response"));
                        // Gson maps each list element onto YmdVO by field name, and a new adapter
                        // is set on the new list so rows and clicks match.
                        theActivity.ymdList = new Gson().fromJson(resp.getString("list"), new TypeToken<List<YmdVO>>() {
                        }.getType());
                        theActivity.listView.setAdapter(new YouMengAdapter(theActivity.ymdList, theActivity));
                    }
                } catch (JSONException e) {
                    // Malformed JSON is only logged, and the list keeps its previous content.
                    e.printStackTrace();
                }
            }
            super.handleMessage(msg);
        }
    }
}
