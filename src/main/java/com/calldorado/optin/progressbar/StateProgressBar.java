package com.calldorado.optin.progressbar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of numbered circles joined by a line: the states up to the current one are filled with the
 * foreground color, the rest are hollow.
 */
public class StateProgressBar extends View {

    public enum StateNumber {
        ONE(1), TWO(2), THREE(3), FOUR(4), FIVE(5);

        private final int value;

        StateNumber(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int maxState = StateNumber.FIVE.getValue();
    private int currentState = StateNumber.ONE.getValue();
    private float shownState = currentState;
    private int foregroundColor = Color.DKGRAY;
    private int stateNumberForegroundColor = Color.WHITE;
    private boolean animateToCurrentState;
    private int animationDuration = 300;

    public StateProgressBar(Context context) {
        super(context);
    }

    public StateProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setForegroundColor(int color) {
        foregroundColor = color;
        invalidate();
    }

    public void setStateNumberForegroundColor(int color) {
        stateNumberForegroundColor = color;
        invalidate();
    }

    public void setMaxStateNumber(StateNumber stateNumber) {
        maxState = stateNumber.getValue();
        invalidate();
    }

    public int getMaxStateNumber() {
        return maxState;
    }

    public void setCurrentStateNumber(StateNumber stateNumber) {
        float from = shownState;
        currentState = stateNumber.getValue();
        if (animateToCurrentState && from != currentState) {
            ValueAnimator animator = ValueAnimator.ofFloat(from, currentState);
            animator.setDuration(animationDuration);
            animator.addUpdateListener(a -> {
                shownState = (float) a.getAnimatedValue();
                invalidate();
            });
            animator.start();
        } else {
            shownState = currentState;
            invalidate();
        }
    }

    public void enableAnimationToCurrentState(boolean animate) {
        animateToCurrentState = animate;
    }

    public void setAnimationDuration(int duration) {
        animationDuration = duration;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (32 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cellWidth = (float) getWidth() / maxState;
        float radius = Math.min(cellWidth, getHeight()) * 0.35f;
        float centerY = getHeight() / 2f;
        paint.setStrokeWidth(radius / 4);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(radius);
        for (int state = 1; state <= maxState; state++) {
            float centerX = cellWidth * (state - 0.5f);
            boolean reached = state <= shownState;
            paint.setColor(foregroundColor);
            if (state < maxState) {
                canvas.drawLine(centerX + radius, centerY, centerX + cellWidth - radius, centerY, paint);
            }
            paint.setStyle(reached ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(centerX, centerY, radius, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(reached ? stateNumberForegroundColor : foregroundColor);
            canvas.drawText(String.valueOf(state), centerX, centerY - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }
}
