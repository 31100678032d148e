package com.calldorado.android.ui.wic;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The in-call window's content, the first child of the WIC container.
 */
public class WICLayoutType extends FrameLayout {

    public WICLayoutType(Context context) {
        super(context);
    }
}
