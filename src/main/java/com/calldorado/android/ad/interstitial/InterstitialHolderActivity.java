/*
 * Reads the zone and a FROM_SETTINGS flag from the starting intent and resolves that zone's loader
 * through InterstitialManager's list. A null zone, list or loader, or a loader that is not
 * available, ends the activity in onCreate. The flag is only used in a log message.
 */
package com.calldorado.android.ad.interstitial;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.calldorado.android.CalldoradoLogger;

/**
 * Holder activity for the interstitial of the zone passed in the intent. Once the interstitial
 * has finished, its loader is released and removed from the interstitial list. The activity
 * finishes right away if no loader is available for the zone, or when it is tapped.
 */

public class InterstitialHolderActivity extends Activity {
    private static final String TAG = "InterstitialHolderActivity";
    /**
     * Kept as a field because the onFinished callback reads it for its log line after onCreate has
     * returned.
     */
    private boolean fromSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final String zone = getIntent().getStringExtra("INTERSTITIAL_ZONE");
        fromSettings =
                getIntent().getBooleanExtra("FROM_SETTINGS", false);

        CalldoradoLogger.d(TAG, "zone=" + zone);
        CalldoradoLogger.d(TAG, "fromSettings=" + fromSettings);


        if (zone != null) {
            InterstitialManager manager = InterstitialManager.getInstance(this);


            final InterstitialList interstitialList = manager.getInterstitialList();
            // The zone's loader is looked up twice, here and just below, and the second result is
            // null-checked again.
            if (interstitialList != null && interstitialList.getLoader(zone) != null) {

                final InterstitialLoader loader = interstitialList.getLoader(zone);

                if (loader != null) {
                    // The listener is attached before the availability check, so the loader is
                    // registered even when the activity ends right after. onFailed and onShown do
                    // nothing. onFinished only releases the loader and removes it from the list;
                    // it does not end this activity.
                    loader.setListener(new InterstitialListener() {
                        @Override
                        public void onFailed(int errorCode) {
                        }

                        @Override
                        public void onShown() {
                        }

                        @Override
                        public void onFinished() {
                            CalldoradoLogger.d(TAG, "Finishing Interstitial holder activity. Rearranging = "
                                    + fromSettings);
                            loader.release();
                            interstitialList.remove(loader);
                        }
                    });

                    if (!loader.isAvailable()) {

                        finish();
                    }

                } else {
                    CalldoradoLogger.e(TAG, "InterstitialSerialLoader is null. Finishing activity");
                    finish();
                }
            } else {
                CalldoradoLogger.e(TAG, "Interstitial lists zone empty or null. Finishing activity");
                finish();
            }
        } else {
            CalldoradoLogger.e(TAG, "Zone is null, finishing...");
            finish();
        }

        // finish() does not return from onCreate, so this tap-to-close content view is set on
        // every path, including those that have already finished.
        FrameLayout view = new FrameLayout(this);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(view);
    }
}
