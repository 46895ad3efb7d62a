/*
 * Drives a resend-verification-code button through a countdown. On each tick it disables the
 * TextView, shows the whole seconds remaining and greys the background; onFinish re-enables the
 * button with resend text. The newRegister value, empty by default, selects the colour scheme.
 * Empty gives white countdown digits and a title-bar background on finish; non-empty gives red
 * digits, then red text on a transparent background. The activity is only used to resolve colour
 * resources.
 */
package com.brarero.broodon.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.brarero.util.CommonUtil;
import com.galrirex.galrirex.R;

/**
 * 获取验证码倒计时
 * 
 */
public class TimeCountUtil extends CountDownTimer {
	private Activity mActivity;
	private TextView btn;
	private String newRegister="";// 是否是新注册

	public TimeCountUtil(Activity mActivity, long millisInFuture,
			long countDownInterval, TextView btn) {
		super(millisInFuture, countDownInterval);
		this.mActivity = mActivity;
		this.btn = btn;
	}

	public TimeCountUtil(Activity mActivity, long millisInFuture,
			long countDownInterval, TextView btn,String newRegister) {
		super(millisInFuture, countDownInterval);
		this.mActivity = mActivity;
		this.btn = btn;
		this.newRegister=newRegister;
	}

	@SuppressLint("NewApi")
	@Override
	public void onTick(long millisUntilFinished) {
		btn.setEnabled(false);// 设置不可点击
		// Integer division truncates, so 59,999 ms remaining shows 59.
		btn.setText(millisUntilFinished / 1000 + "秒后可重发");// 设置倒计时时间

		// 设置按钮为灰色，这时是不会响应点击事件的
		btn.setBackgroundColor(mActivity.getResources().getColor(
				R.color.white_level_3));
		// Rebuilds a span from the text just set so its first two characters can be recoloured; at
		// 45 s left the span covers "45".
		Spannable span = new SpannableString(btn.getText().toString());// 获取按钮的文字
		if (CommonUtil.isEmpty(newRegister)) {
			span.setSpan(new ForegroundColorSpan(Color.WHITE), 0, 2,
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE);// 将倒计时时间显示为白色字体
		}else{
			span.setSpan(new ForegroundColorSpan(Color.RED), 0, 2,
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE);// 将倒计时时间显示为红色字体
		}
		btn.setText(span);
	}

	@SuppressLint("NewApi")
	@Override
	public void onFinish() {
		btn.setText("重新发送");
		btn.setEnabled(true);// 重新获得点击
		// Restores the look that matches the scheme chosen at construction, since onTick overwrote
		// the background on every tick.
		if (CommonUtil.isEmpty(newRegister)) {
			btn.setBackgroundColor(mActivity.getResources().getColor(
					R.color.titlebar_color));
		}else{
			btn.setTextColor(mActivity.getResources().getColor(
					R.color.red));
			btn.setBackgroundColor(mActivity.getResources().getColor(
					R.color.transparent));
		}
		
	}

}
