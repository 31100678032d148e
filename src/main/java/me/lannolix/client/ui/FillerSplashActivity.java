/*
 * Splash screen that starts loading an interstitial ad at once, waits SPLASH_DELAY milliseconds,
 * then either shows the ad or moves on. The splash layout is only set when the acceptance flag in
 * the "checker" preferences is true or the launching intent carries a true "close" extra;
 * otherwise the screen stays blank and opens AppActivity after the delay. With "close" set, the
 * activity finishes instead of opening AppActivity, either after the ad is closed or straight away
 * when no ad is shown. Crash reporting through Fabric is only started once the flag is set.
 */
package me.lannolix.client.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import io.fabric.sdk.android.Fabric;
import me.lannolix.free.R;
import com.crashlytics.android.Crashlytics;
import me.lannolix.client.ui.widget.AdCounter;

public class FillerSplashActivity extends Activity {
    // Splash screen timer
    private final int SPLASH_DELAY = 2000;

    private InterstitialAd interstitialAd;
    /**
     * Read from the launching intent's "close" extra; at every exit point it decides between
     * finishing and opening AppActivity.
     */
    boolean closeRequested = false;
    /**
     * Records that onCreate already set the splash layout, so the close path does not set it a
     * second time.
     */
    private boolean splashShown = false;
    SharedPreferences prefs;
    private ProgressBar progressBar;


    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d("FillerSplashActivity", "onResume() 1");
        loadInterstitial();

        if (isCalldoradoAccepted()) {
            Log.d("FillerSplashActivity", "onResume() 2");
            Fabric.with(FillerSplashActivity.this, new Crashlytics());
            setContentView(R.layout.splash_layout);
            splashShown = true;
        }

        if (getIntent() != null) {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                closeRequested = extras.getBoolean("close");
                if (closeRequested) {
                    if (!splashShown) {
                        setContentView(R.layout.splash_layout);
                    }
                }
            }
        }
        Log.d("FillerSplashActivity", "close = " + closeRequested);

        prefs = getApplicationContext().getSharedPreferences(
                "checker", MODE_PRIVATE);
        // The Handler binds to the UI thread's looper here, so the check runs on that thread after
        // SPLASH_DELAY; the preference is read again then, so acceptance granted during the delay
        // still counts.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (closeRequested) {
                    showProgressBar();
                    showInterstitialOrProceed();
                } else if (isCalldoradoAccepted()) {
                    Fabric.with(FillerSplashActivity.this, new Crashlytics());
                    showProgressBar();
                    showInterstitialOrProceed();
                } else {
                    if (!closeRequested) {
                        openAppActivity();
                    }
                }
            }
        }, SPLASH_DELAY);
    }

    private boolean isCalldoradoAccepted() {
        SharedPreferences prefs = getSharedPreferences("checker", MODE_PRIVATE);
        return prefs.getBoolean("calldoradoAccepted", false);
    }

    private void showProgressBar() {
        // findViewById returns null when the splash layout was never set, so the bar is only shown
        // when that layout is present.
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        if (null != progressBar) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so with the flag set the layout is set again
        // here and Fabric is initialised again.
        if (isCalldoradoAccepted()) {
            Log.d("FillerSplashActivity", "onResume() 3");
            Fabric.with(this, new Crashlytics());
            setContentView(R.layout.splash_layout);

        }
    }

    public void loadInterstitial() {
        // Create an InterstitialAd and set the adUnitId.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");

        // Create ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Begin loading your interstitial.
        interstitialAd.loadAd(adRequest);
    }

    public void showInterstitialOrProceed() {
        // The ad is only shown if it finished loading within the delay and AdCounter reads 0;
        // otherwise the flow continues at once without waiting for it.
        if (interstitialAd != null && interstitialAd.isLoaded() && AdCounter.get() == 0) {
            Log.d("FillerSplashActivity", "Showing interstitial");
            AdCounter.set(AdCounter.get());
            interstitialAd.show();
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    if (!closeRequested) {
                        openAppActivity();
                    } else {
                        Log.d("FillerSplashActivity", "finish1");

                        // When closing, the activity stays up another SPLASH_DELAY after the ad is
                        // dismissed before finishing.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, SPLASH_DELAY);

                    }
                }
            });
        } else if (!closeRequested) {
            openAppActivity();
        } else {
            Log.d("FillerSplashActivity", "finish2");
            finish();
        }
    }

    private void openAppActivity() {
        Intent i1 = new Intent(FillerSplashActivity.this,
                AppActivity.class);

        // Finishing right after startActivity removes the splash from the back stack, so Back from
        // AppActivity does not return here.
        startActivity(i1);


        Log.d("FillerSplashActivity", "finish3");
        finish();
    }

}
