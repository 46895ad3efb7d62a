/*
 * Guide screen that, from enter(), opens the main screen and closes itself.
 */
package com.brarero.broodon.welcome;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.brarero.broodon.talk.BaseMainActivity;
import com.galrirex.galrirex.R;

/**
 * 首次启动的引导页
 */
public class LeadActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lead);
    }

    public void enter(View v) {
        startActivity(new Intent(this, BaseMainActivity.class));
        // Finishing removes the guide, so Back from the main screen does not return here.
        finish();
    }
}
