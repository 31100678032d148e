package com.calldorado.android.ui.debugDialogItems.debugFragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.calldorado.android.CalldoradoApplication;
import com.calldorado.util.DimensionUtils;

/**
 * A page of the debug screen. A page with a layout (setLayout other than -1) gets it inflated and
 * handed to getView; the others build their views in getView.
 */
public abstract class BaseDebugFragment extends Fragment {

    protected abstract int setLayout();

    protected abstract View getView(View rootView);

    public abstract String getFragmentName();

    public abstract void onPageSelected();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        CalldoradoApplication.getInstance(getContext());
        View root = setLayout() == -1 ? null : inflater.inflate(setLayout(), container, false);
        return getView(root);
    }

    /**
     * A 1 dp grey line with 8 dp above and below.
     */
    protected View drawSeparator() {
        View line = new View(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, DimensionUtils.dpToPx(1, getContext()));
        params.setMargins(0, DimensionUtils.dpToPx(8, getContext()), 0, DimensionUtils.dpToPx(8, getContext()));
        line.setLayoutParams(params);
        line.setBackgroundColor(Color.LTGRAY);
        return line;
    }
}
