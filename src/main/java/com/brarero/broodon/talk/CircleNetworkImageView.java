/*
 * Network image view drawn through a circular clip fitted to the view, for round pictures.
 */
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

    /** 头像由 ImageLoader 放进来，不经 setImageUrl：布局时不让 NetworkImageView 把它换掉 */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A single Path is reset and reused, so drawing allocates nothing.
        clip.reset();
        // The circle is centred with a radius of half the shorter side: a 100 x 80 view gets
        // centre (50, 40) and radius 40, trimming the sides.
        clip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        canvas.clipPath(clip);
        super.onDraw(canvas);
    }
}
