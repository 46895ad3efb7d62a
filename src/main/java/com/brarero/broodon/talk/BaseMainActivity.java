/*
 * Main screen that adds MainFragment into main_content and then, on start, switches to the tab
 * named by the tabIndex extra by clicking that tab's button.
 */
package com.brarero.broodon.talk;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.brarero.broodon.MainFragment;
import com.galrirex.galrirex.R;

/**
 * 主界面：底部标签（首页、车历、客服、我的）由 MainFragment 管理。
 * 附加参数 tabIndex 打开对应的标签（1 为车历）。
 */
public class BaseMainActivity extends FragmentActivity {

    private static final int[] TAB_BUTTONS = {R.id.rb_home, R.id.rb_notes, R.id.rb_walk, R.id.rb_task};
    private int pendingTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_main);
        getSupportFragmentManager().beginTransaction().add(R.id.main_content, new MainFragment()).commit();
        // With no extra the value is 0, the home tab, which needs no click.
        pendingTab = getIntent().getIntExtra("tabIndex", 0);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Only indexes 1 to 3 are acted on; for example, tabIndex 1 clicks rb_notes. Any other
        // value is ignored.
        if (pendingTab > 0 && pendingTab < TAB_BUTTONS.length) {
            findViewById(TAB_BUTTONS[pendingTab]).performClick();
        }
        // Reset so a later onStart, after returning from another screen, does not switch tabs
        // again.
        pendingTab = 0;
    }
}
