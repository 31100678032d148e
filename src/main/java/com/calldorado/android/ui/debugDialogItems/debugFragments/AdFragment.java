package com.calldorado.android.ui.debugDialogItems.debugFragments;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.ClientConfig;
import com.calldorado.android.ui.debugDialogItems.DebugUtils;

/**
 * Ads page of the debug screen: runs the ad waterfall on demand, shows its status and tells the
 * Overview page (AD_DEBUG_BROADCAST_ACTION) to refresh.
 */
public class AdFragment extends BaseDebugFragment {

    private TextView status;

    public static AdFragment newInstance() {
        Bundle bundle = new Bundle();
        bundle.putString("PAGE_NAME_KEY", "Ads");
        AdFragment fragment = new AdFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int setLayout() {
        return -1;
    }

    @Override
    public String getFragmentName() {
        return "Ads";
    }

    @Override
    public void onPageSelected() {
        showStatus();
    }

    @Override
    protected View getView(View rootView) {
        ViewGroup container = DebugUtils.createContainer(getContext());
        LinearLayout column = new LinearLayout(getContext());
        column.setOrientation(LinearLayout.VERTICAL);
        status = new TextView(getContext());
        status.setTextColor(Color.BLACK);
        Button load = new Button(getContext());
        load.setText("Run waterfall");
        load.setOnClickListener(v -> {
            ClientConfig config = CalldoradoApplication.getInstance(getContext()).getClientConfig();
            CalldoradoApplication.getInstance(getContext()).getAdLoader().init(config);
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("AD_DEBUG_BROADCAST_ACTION"));
            showStatus();
        });
        column.addView(load);
        column.addView(drawSeparator());
        column.addView(status);
        container.addView(column);
        showStatus();
        return container;
    }

    private void showStatus() {
        if (status != null) {
            ClientConfig config = CalldoradoApplication.getInstance(getContext()).getClientConfig();
            status.setText("Waterfall status: " + config.getWaterfallStatus()
                    + "\nAds loaded: " + config.getAdsLoadedCount());
        }
    }
}
