package com.brarero.broodon.talk;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * 圆形的网络图片（头像）
 */
public class CircleNetworkImageView extends NetworkImageView {

    private final Path clip = new Path();

    public CircleNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clip.reset();
        clip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        canvas.clipPath(clip);
        super.onDraw(canvas);
    }
}
