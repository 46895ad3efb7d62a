/*
 * Shows a screen with the title "Add car" (添加爱车) over the activity_my_ticket_add layout. Its back
 * button closes the screen; nothing is loaded or sent.
 */
package com.galrirex.galrirex.mine.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarero.broodon.base.BaseActivity;
import com.galrirex.galrirex.R;

public class MyTicketAddActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_ticket_add);
        TextView title_textView = (TextView) findViewById(R.id.tv_top_title);
        title_textView.setText("添加爱车");

        LinearLayout btn_title_left = (LinearLayout) findViewById(R.id.btn_title_left);
        btn_title_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
