package me.lannolix.client.helpers;

import android.content.Context;
import android.view.View;

/**
 * Padding helpers for views drawn below the status bar.
 */
public class ViewPaddingUtil {

    /**
     * Adds the given amounts to the view's current padding.
     */
    public static void setPadding(View view, int left, int top, int right, int bottom) {
        view.setPadding(view.getPaddingLeft() + left, view.getPaddingTop() + top,
                view.getPaddingRight() + right, view.getPaddingBottom() + bottom);
    }

    /**
     * The status bar height in pixels, 0 when the system does not name one.
     */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
