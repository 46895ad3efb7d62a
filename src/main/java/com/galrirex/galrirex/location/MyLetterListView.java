/*
 * Draws a vertical strip of index labels in equal-height rows and maps touches to rows. The
 * listener is called once each time the touched label changes. choose holds the current row and
 * resets to -1 on release or cancel, so touching the same label again reports it again.
 */
package com.galrirex.galrirex.location;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 城市列表右侧的字母索引条：按下或滑动时报告所在的分组
 */
public class MyLetterListView extends View {

	private static final String[] LETTERS = {"定位", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
			"M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	/**
	 * Index of the last reported label, or -1 while the strip is not being touched.
	 */
	private int choose = -1;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MyLetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.DKGRAY);
		paint.setTextSize(24);
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.onTouchingLetterChangedListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Each label sits on the bottom edge of its row: with a height of 560 px and 28 labels,
		// each row is 20 px, so label 0 is drawn at y = 20.
		float singleHeight = getHeight() / (float) LETTERS.length;
		for (int i = 0; i < LETTERS.length; i++) {
			float x = (getWidth() - paint.measureText(LETTERS[i])) / 2;
			canvas.drawText(LETTERS[i], x, singleHeight * (i + 1), paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// y = 95 on a 560 px strip gives 95 / 560 * 28 = 4.75, truncated to 4, which is "D". Any
		// index outside 0..27 is ignored below.
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			choose = -1;
		} else if (index != choose && index >= 0 && index < LETTERS.length) {
			choose = index;
			if (onTouchingLetterChangedListener != null) {
				onTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[index]);
			}
		}
		// Always consumes the event, so the strip keeps receiving the rest of the gesture.
		return true;
	}

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}
}
