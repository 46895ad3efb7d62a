/*
 * Shows the entries for the item id passed in the launching intent and opens a detail screen for
 * the tapped entry. onCreate sets the title from the "title" extra and calls queryItemByType. That
 * method sends one request through RequestUtil with AdHandler as the callback. AdHandler parses
 * the reply into the list field and calls initData, which binds the adapter and the click handler
 * to that list, so the list must be filled before initData runs.
 */
package com.galrirex.galrirex.meirong;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brarero.broodon.base.BaseActivity;
import com.brarero.broodon.util.RequestUtil;
import com.galrirex.galrirex.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MeiRongActivity extends BaseActivity {
    ListView listView;
    List<ItemVO> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mei_rong);
        TextView tv_top_title = (TextView) findViewById(R.id.tv_top_title);
        tv_top_title.setText(getIntent().getStringExtra("title"));

        LinearLayout btn_title_left = (LinearLayout) findViewById(R.id.btn_title_left);
        btn_title_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listView = (ListView) findViewById(R.id.listView);
        // Needs listView already found, because the reply handler ends in initData, which sets the
        // adapter on it.
        queryItemByType();



    }



    private void queryItemByType() {
        RequestUtil requestUtil = new RequestUtil();
        showLoadingDialog("请稍候");
        Map<String, String> params = new HashMap<>();
        // item_id is forwarded unchanged from the intent; offset 0 with limit 100 asks for one
        // page of at most 100 entries, and this screen never asks for a second page.
        params.put("item_id",getIntent().getStringExtra("item_id"));
        params.put("offset", "0");
        params.put("limit", "100");

        AdHandler addHandler = new AdHandler(this);
        params.put("api", "ych.item.queryItemById");

        requestUtil.request("http://app.example:8080/service/", params,addHandler,this);

    }
    /**
     * Built in queryItemByType on the thread that calls it, so messages are handled on that
     * thread's looper; the weak reference lets a reply that arrives after the activity is gone be
     * dropped.
     */
    class AdHandler extends Handler {
        WeakReference<MeiRongActivity> mActivity;

        AdHandler(MeiRongActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            MeiRongActivity theActivity = mActivity.get();
            if (theActivity == null) return;
            theActivity.dismissLoadingDialog();
            // Only what == 1 is parsed; any other code just closes the loading dialog. The
            // payload's "response" field is itself a JSON string, so it is parsed twice before
            // "list" is turned into ItemVO objects by Gson.
            switch (msg.what) {
                case 1:

                    try {
                        String response = msg.getData().get("response").toString();
                        JSONObject jsonObject = new JSONObject(response);
                        if(jsonObject.has("response")){
                            String responseStr = jsonObject.getString("response");

                            JSONObject jsonObject1 = new JSONObject(responseStr);
                            String list = jsonObject1.getString("list");
                            Gson gson = new Gson();
                            theActivity.list  = gson.fromJson(list, new TypeToken<List<ItemVO>>() {
                            }.getType());


                            initData();

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
            // ptrFrame comes from BaseActivity; it is completed only when set, and this also runs
            // when parsing threw or the code was not 1.
            if (theActivity.ptrFrame != null) {
                theActivity.ptrFrame.refreshComplete();
            }
            super.handleMessage(msg);
        }
    }

    private void initData() {

        // The click passes the tapped ItemVO, serialized into the bundle, together with the same
        // item_id this screen received; the next screen reads both.
        listView.setAdapter(new YouMengItemAdapter(list,this));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(MeiRongActivity.this, MeiRongItemActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("itemVO", list.get(position));
                bundle.putString("item_id",getIntent().getStringExtra("item_id"));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }
}
