package com.calldorado.android.ui.wic;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * A dialog shown inside the in-call window in place of the caller view.
 */
public class DialogLayout extends LinearLayout {

    public DialogLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }
}
