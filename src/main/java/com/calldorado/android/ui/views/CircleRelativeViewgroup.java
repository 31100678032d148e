package com.calldorado.android.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout drawn as a filled circle of the given radius behind its children.
 */
public class CircleRelativeViewgroup extends RelativeLayout {

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mDrawableRadius;

    public CircleRelativeViewgroup(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public void setmDrawableRadius(int radius) {
        mDrawableRadius = radius;
        invalidate();
    }

    public void setFillColor(int color) {
        fillPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, mDrawableRadius, fillPaint);
        super.onDraw(canvas);
    }
}
