/*
 * Shows the user's cars as a plain text list. onCreate sets up the title bar and calls queryMyCar,
 * which shows a loading dialog and requests the queryCar API for at most 100 cars from offset 0.
 * CarInfoHandler receives the reply on the main thread, closes the dialog, and parses the nested
 * JSON into myCarList with Gson. It then calls initMyCar, which turns each car into one line for
 * an ArrayAdapter.
 */
package com.galrirex.galrirex.mine.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brarero.broodon.base.BaseActivity;
import com.brarero.broodon.login.UserUtil;
import com.brarero.broodon.util.RequestUtil;
import com.galrirex.galrirex.R;
import com.galrirex.galrirex.mine.vo.MyCarVO;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarInfoActivity extends BaseActivity {

    /**
     * Filled only by CarInfoHandler, and only when the list is non-empty, so it stays null when
     * the user has no cars.
     */
    List<MyCarVO> myCarList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_info);
        TextView title_textView = (TextView) findViewById(R.id.tv_top_title);
        title_textView.setText("爱车信息");

        LinearLayout btn_title_left = (LinearLayout) findViewById(R.id.btn_title_left);
        btn_title_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        LinearLayout layout_title_right = (LinearLayout) findViewById(R.id.layout_title_right);
        // Makes the right title area visible, but no text or click listener is set on it here.
        layout_title_right.setVisibility(View.VISIBLE);
        queryMyCar();
    }

    private void queryMyCar() {
        RequestUtil requestUtil = new RequestUtil();
        Map<String, String> params = new HashMap<String, String>();
        showLoadingDialog("请稍候");
        params.put("user_id", UserUtil.getLoginResult(this).getUser_id());
        params.put("offset", "0");
        params.put("limit", "100");
        CarInfoHandler carInfoHandler = new CarInfoHandler(this);
        params.put("api", "ych.my.queryCar");
        requestUtil.request("http://service.example:8080/service/", params, carInfoHandler, this);
    }

    /**
     * Joins brand, item, volume and year with spaces; for example "A", "B", "1.6" and "2015"
     * become "A B 1.6 2015".
     */
    private void initMyCar() {
        List<String> cars = new ArrayList<String>();
        for (MyCarVO car : myCarList) {
            cars.add(car.getCarbrand() + " " + car.getCaritem() + " " + car.getVolume() + " " + car.getMakeyear());
        }
        ((ListView) findViewById(R.id.listView)).setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, cars));
    }

    /**
     * Holds the activity through a weak reference so a late reply does nothing once the screen is
     * gone.
     */
    class CarInfoHandler extends Handler {

        WeakReference<CarInfoActivity> mActivity;

        CarInfoHandler(CarInfoActivity activity) {
            mActivity = new WeakReference<CarInfoActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            CarInfoActivity theActivity = mActivity.get();
            if (theActivity == null) return;
            theActivity.dismissLoadingDialog();
            switch (msg.what) {
                case 1:
                    JSONObject jsonObject;
                    try {
                        String response = msg.getData().get("response").toString();
                        Log.v("test",response);
                        jsonObject = new JSONObject(response);
                        // The "response" value is itself parsed as a JSON object that holds the
                        // "list" array.
                        if (jsonObject.has("response")) {
                            String responseStr = jsonObject.getString("response");
                            JSONObject jsonObject1 = new JSONObject(responseStr);
                            // "list" is read as text for Gson and as an array for the size check;
                            // if it is missing, the JSONException is caught and the list stays
                            // empty.
                            String listStr = jsonObject1.getString("list");
                            JSONArray array = jsonObject1.getJSONArray("list");
                            // An empty list creates no adapter, so the ListView stays blank.
                            if (array.length() > 0) {
                                Gson gson = new Gson();
                                theActivity.myCarList = gson.fromJson(listStr, new TypeToken<List<MyCarVO>>() {
                                }.getType());
                                initMyCar();
                            }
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
