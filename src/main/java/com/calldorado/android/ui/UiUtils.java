package com.calldorado.android.ui;

import android.content.Context;

import com.calldorado.util.DimensionUtils;

public final class UiUtils {

    private UiUtils() {
    }

    /**
     * The side of a caller's photo in pixels (62 dp).
     */
    public static int getContactImageSize(Context context) {
        return DimensionUtils.dpToPx(62, context);
    }
}
