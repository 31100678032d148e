package com.calldorado.android.ui.wic;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * A caller's initials drawn centred in the given size, in a square (build) or a circle
 * (buildRound) that clips them.
 */
public class LetterDrawable extends Drawable {

    private final String text;
    private final boolean round;
    private final int width;
    private final int height;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private LetterDrawable(Builder builder, String text, boolean round) {
        this.text = text == null ? "" : text;
        this.round = round;
        this.width = builder.width;
        this.height = builder.height;
        textPaint.setColor(builder.textColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(builder.fontSize);
        textPaint.setTypeface(Typeface.create(builder.font, builder.bold ? Typeface.BOLD : Typeface.NORMAL));
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect r = getBounds();
        int save = canvas.save();
        if (round) {
            android.graphics.Path clip = new android.graphics.Path();
            clip.addOval(r.left, r.top, r.right, r.bottom, android.graphics.Path.Direction.CW);
            canvas.clipPath(clip);
        }
        float y = r.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(text, r.exactCenterX(), y, textPaint);
        canvas.restoreToCount(save);
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    @Override
    public void setAlpha(int alpha) {
        textPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        textPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public String getText() {
        return text;
    }

    public static class Builder {
        private int width = -1;
        private int height = -1;
        private int textColor = 0xFFFFFFFF;
        private Typeface font = Typeface.DEFAULT;
        private int fontSize = -1;
        private boolean bold;

        public Builder beginConfig() {
            return this;
        }

        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public Builder height(int height) {
            this.height = height;
            return this;
        }

        public Builder textColor(int color) {
            this.textColor = color;
            return this;
        }

        public Builder useFont(Typeface font) {
            this.font = font;
            return this;
        }

        public Builder fontSize(int size) {
            this.fontSize = size;
            return this;
        }

        public Builder bold() {
            this.bold = true;
            return this;
        }

        public Builder endConfig() {
            return this;
        }

        public LetterDrawable build(String text) {
            return new LetterDrawable(this, text, false);
        }

        public LetterDrawable buildRound(String text) {
            return new LetterDrawable(this, text, true);
        }
    }
}
