/*
 * EditText that gives up focus on every touch-down before normal touch handling runs; its
 * two-argument constructor lets layouts inflate it from XML.
 */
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
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            clearFocus();
        }
        return super.onTouchEvent(event);
    }
}
