/*
 * A ViewPager whose measuring step catches a NullPointerException thrown by the base
 * ViewPager.onMeasure and prints its stack trace instead of letting the exception propagate.
 */
package com.calldorado.optin;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class OptinViewPager extends ViewPager {
    public OptinViewPager(Context context) {
        super(context);
    }

    public OptinViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        try {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }
}
