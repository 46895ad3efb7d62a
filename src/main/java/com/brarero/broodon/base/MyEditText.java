package com.brarero.broodon.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

public class MyEditText extends EditText {
    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // 按下时先清除焦点
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Action 0 is ACTION_DOWN, so focus is cleared before super handles the same touch.
        if (event.getAction() == 0) {
            clearFocus();
        }
        return super.onTouchEvent(event);
    }
}
