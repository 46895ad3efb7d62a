/*
 * Shows a screen titled 车险预购 from the activity_bao_xian layout; the only behaviour wired up here
 * is the left title button, which closes the screen.
 */
package com.galrirex.galrirex.baoxian;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrirex.galrirex.R;

public class BaoXianActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bao_xian);
		TextView tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		tv_top_title.setText("车险预购");
		LinearLayout btn_title_left = (LinearLayout) findViewById(R.id.btn_title_left);
		btn_title_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// finish() pops this activity and returns to whatever started it; no result is set
				// for the caller.
				BaoXianActivity.this.finish();
			}
		});

	}

}
