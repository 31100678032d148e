package com.calldorado.android.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * An icon drawn as one glyph of the SDK's icon font (private-use code points). No font file ships,
 * so the glyph is drawn with the default typeface.
 */
public class SvgFontView extends TextView {

    private boolean drawAsCircle;
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SvgFontView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setIncludeFontPadding(false);
    }

    public SvgFontView(Context context, String glyph) {
        this(context);
        setIcon(glyph);
    }

    public void setIcon(String glyph) {
        setText(glyph);
    }

    /**
     * The glyph's size in dp.
     */
    public void setSize(int dp) {
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, dp);
    }

    public void setColor(int color) {
        setTextColor(color);
    }

    /**
     * Draws a ring in the glyph's colour around it.
     */
    public void setDrawAsCircle(boolean drawAsCircle) {
        this.drawAsCircle = drawAsCircle;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (drawAsCircle) {
            circlePaint.setStyle(Paint.Style.STROKE);
            circlePaint.setColor(getCurrentTextColor());
            float r = Math.min(getWidth(), getHeight()) / 2f;
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.max(0, r - 1), circlePaint);
        }
        super.onDraw(canvas);
    }
}
