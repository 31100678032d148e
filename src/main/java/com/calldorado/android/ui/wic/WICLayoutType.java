package com.calldorado.android.ui.wic;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * The in-call window's content, the first child of the WIC container: its views one under the
 * other.
 */
public class WICLayoutType extends LinearLayout {

    public WICLayoutType(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }
}
