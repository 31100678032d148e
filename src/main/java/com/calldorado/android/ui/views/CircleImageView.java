package com.calldorado.android.ui.views;

import android.content.Context;
import android.graphics.Canvas;

/**
 * The round caller image. setcXY moves the circle's centre to width / cXY and height / cXY, which
 * places a small badge image in the upper left part of its holder.
 */
public class CircleImageView extends de.hdodenhof.circleimageview.CircleImageView {

    private float cXY;

    public CircleImageView(Context context) {
        super(context);
    }

    public void setcXY(float cXY) {
        this.cXY = cXY;
        invalidate();
    }

    public boolean hasImage() {
        return getDrawable() != null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (cXY > 0) {
            canvas.translate(getWidth() / cXY - getWidth() / 2f, getHeight() / cXY - getHeight() / 2f);
        }
        super.onDraw(canvas);
    }
}
