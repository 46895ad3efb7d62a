/*
 * Shows a static technical consulting screen: it sets the title bar text and makes the left title
 * button finish the activity.
 */
package com.galrirex.galrirex.kefu;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrirex.galrirex.R;

public class TechnicalConsultingActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_technical_consulting);
        TextView tv_top_title = (TextView)findViewById(R.id.tv_top_title);
        tv_top_title.setText("技术咨询");
        LinearLayout btn_title_left = (LinearLayout) findViewById(R.id.btn_title_left);
        // Finishing returns to whichever screen started this activity.
        btn_title_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TechnicalConsultingActivity.this.finish();
            }
        });
    }
}
