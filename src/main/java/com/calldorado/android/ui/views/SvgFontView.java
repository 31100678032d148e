package com.calldorado.android.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.calldorado.android.R;

/**
 * An icon drawn as one glyph of the SDK's icon font (private-use code points). No font file ships,
 * so the glyph is drawn with the default typeface; where that has no glyph for it, the view draws
 * a placeholder in the glyph's place: a solid circle, or the word "Call" for the phone glyph.
 */
public class SvgFontView extends TextView {

    private boolean drawAsCircle;
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint placeholderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** The phone glyph, the call-back button of the after-call and call-log cards. */
    private static final String PHONE_GLYPH = "\uE91E";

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

    private boolean isGlyphMissing() {
        CharSequence glyph = getText();
        return glyph.length() > 0 && !getPaint().hasGlyph(glyph.toString());
    }

    /**
     * A missing glyph keeps the size it would have: one em square inside the padding.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (isGlyphMissing()) {
            int em = Math.round(getTextSize());
            setMeasuredDimension(resolveSize(em + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                    resolveSize(em + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (drawAsCircle) {
            circlePaint.setStyle(Paint.Style.STROKE);
            circlePaint.setColor(getCurrentTextColor());
            float r = Math.min(getWidth(), getHeight()) / 2f;
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.max(0, r - 1), circlePaint);
        }
        if (!isGlyphMissing()) {
            super.onDraw(canvas);
            return;
        }
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float centerY = getPaddingTop() + height / 2f;
        placeholderPaint.setColor(getCurrentTextColor());
        if (PHONE_GLYPH.equals(getText().toString())) {
            // A button in the glyph's colour with the word on it, in black or white, whichever
            // reads on that colour; the word is shrunk to fit the view's width.
            String word = getContext().getString(R.string.cdo_call);
            placeholderPaint.setTypeface(getTypeface());
            placeholderPaint.setTextAlign(Paint.Align.CENTER);
            placeholderPaint.setTextSize(getTextSize());
            placeholderPaint.setTextSize(Math.min(getTextSize(), getTextSize() * getWidth() * 0.7f / placeholderPaint.measureText(word)));
            float half = placeholderPaint.getTextSize() * 0.75f;
            float inset = getWidth() * 0.05f;
            canvas.drawRoundRect(inset, centerY - half, getWidth() - inset, centerY + half, half, half, placeholderPaint);
            placeholderPaint.setColor(ColorUtils.calculateLuminance(getCurrentTextColor()) > 0.5f ? Color.BLACK : Color.WHITE);
            Paint.FontMetrics metrics = placeholderPaint.getFontMetrics();
            canvas.drawText(word, getWidth() / 2f, centerY - (metrics.ascent + metrics.descent) / 2f, placeholderPaint);
        } else {
            // Icon glyphs leave a margin inside their em square.
            canvas.drawCircle(getPaddingLeft() + width / 2f, centerY, Math.min(width, height) * 0.3f, placeholderPaint);
        }
    }
}
