package com.calldorado.android.ui.wic.dancing_dots;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

/**
 * Three dots that appear one by one and start over, one full round per period, while the caller
 * is being looked up.
 */
public class DotsTextView extends TextView {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private int period = 1000;
    private int dots;

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            dots = (dots + 1) % 4;
            setText("...".substring(0, dots));
            handler.postDelayed(this, period / 4);
        }
    };

    public DotsTextView(Context context) {
        super(context);
    }

    public void setPeriod(int period) {
        this.period = Math.max(4, period);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        handler.removeCallbacks(step);
        handler.post(step);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(step);
        super.onDetachedFromWindow();
    }
}
