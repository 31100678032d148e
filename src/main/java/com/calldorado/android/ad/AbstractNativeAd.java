package com.calldorado.android.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A native ad view: initViews builds it for a size, populateAd fills it from the ad network's
 * native ad object.
 */
public abstract class AbstractNativeAd extends RelativeLayout {

    public AbstractNativeAd(Context context) {
        super(context);
    }

    public AbstractNativeAd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbstractNativeAd(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract void initViews(int size);

    public abstract void populateAd(Object ad);
}
