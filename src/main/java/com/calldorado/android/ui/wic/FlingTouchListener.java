package com.calldorado.android.ui.wic;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

/**
 * Moves the in-call window up and down with the finger. A sideways fling calls onFling, lifting
 * the finger calls onRelease.
 */
public class FlingTouchListener implements View.OnTouchListener {

    private final Window window;
    private final WindowManager.LayoutParams params;
    private final GestureDetector detector;
    private float startRawY;
    private int startY;

    public FlingTouchListener(Context context, Window window, WindowManager.LayoutParams params,
                              RelativeLayout wicView, WICLayoutType wicLayout) {
        this.window = window;
        this.params = params;
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (Math.abs(velocityX) > Math.abs(velocityY)) {
                    FlingTouchListener.this.onFling();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (detector.onTouchEvent(event)) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startRawY = event.getRawY();
                startY = params.y;
                return true;
            case MotionEvent.ACTION_MOVE:
                params.y = startY + (int) (event.getRawY() - startRawY);
                window.setAttributes(params);
                return true;
            case MotionEvent.ACTION_UP:
                onRelease();
                return true;
            default:
                return false;
        }
    }

    public void onFling() {
    }

    public void onRelease() {
    }
}
