/*
 * Shows a small guide panel pinned to the bottom of the screen. It closes on any touch or on the
 * back key, and on the basic layout also after a fixed delay. On API levels above 29 with a
 * positive stored overlay strategy, it inflates the "11" layout and selectRightAnimation fills it
 * for strategy 1, 2 or 3. Otherwise it shows the basic layout and finishes itself after three
 * seconds. Window flags, transitions and bottom gravity are applied to the window around
 * super.onCreate and setContentView.
 */
package com.calldorado.optin;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.transition.Explode;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.calldorado.Calldorado;
import com.google.firebase.analytics.FirebaseAnalytics;

public class OverlayGuideActivity extends AppCompatActivity {

    private static final String TAG = "OverlayGuideActivity";

    private WindowManager.LayoutParams wlp;
    private Window window;
    private ConstraintLayout root;

    /**
     * 3000 ms, used only to auto-finish the basic-layout branch.
     */
    private static final int ACTIVITY_LIFE_TIME = 3000; //millisec

    private void setAppName(TextView tv){
        tv.setText(Utils.getAppName(this));
    }

    /**
     * If the package manager cannot find this package, the image view keeps whatever it had and
     * only the stack trace is printed.
     */
    private void setAppIcon(AppCompatImageView iv){
        Drawable icon;
        try {
            icon = getPackageManager().getApplicationIcon(getPackageName());
            iv.setImageDrawable(icon);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the "app-name" placeholder in the resource text with the real app name and makes
     * the first occurrence of that name bold. For example, a template "Open app-name" with the
     * name "Foo" gives "Open Foo", with indexStart 5 and indexEnd 8. The resulting text must
     * contain the app name so that indexOf returns a valid start.
     */
    private void setupSpannableText(TextView tView) {
        String appName = Utils.getAppName(this);
        String staticString = getString(R.string.overlay_guide_static_1).replace("app-name", appName);

        int indexStart = staticString.indexOf(appName);
        int indexEnd = indexStart + appName.length();

        SpannableStringBuilder spannableContentText =
                new SpannableStringBuilder(staticString);

        spannableContentText.setSpan(new StyleSpan(Typeface.BOLD),
                indexStart, indexEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tView.setText(spannableContentText);
    }

    /**
     * getSystemService may return null, so the clip is set only when a clipboard manager is
     * available.
     */
    private void copyAppNameToClipboard(){
        ClipboardManager clipboard = (ClipboardManager) getSystemService
                (this.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("App name", Utils.getAppName(this));
        if(clipboard != null){
            clipboard.setPrimaryClip(clip);
        }
    }

    /**
     * Checks the preference of the right overlay strategy and displays content respectively.
     */
    private void selectRightAnimation() {
        // These views exist only in activity_overlay_guide_11, so this method must run after that
        // layout is set.
        TextView staticString = findViewById(R.id.overlay_guide_activity_top_tv);
        TextView appName = findViewById(R.id.overlay_guide_app_name_bottom);
        AppCompatImageView appIconTop = findViewById(R.id.overlay_guide_app_icon_top);
        AppCompatImageView appIconBottom = findViewById(R.id.overlay_guide_app_icon_bottom);
        AppCompatImageView constantAsset = findViewById(R.id.overlay_guide_constant_asset_iv);

        // The strategy is stored as a long and cast to int for the switch. Any value other than 1,
        // 2 or 3 leaves the inflated layout as it is, with no views filled.
        long overlayStrategy = PreferencesManager.getInstance(this).getOverlayA11Strategy();
        Log.d(TAG, "selectRightAnimation: " + overlayStrategy);

        switch ((int) overlayStrategy) {
            case 1:
                setAppIcon(appIconBottom);
                setAppName(appName);
                setupSpannableText(staticString);
                break;
            // Strategy 2 hides the bottom name, bottom icon and constant asset, shows the top icon
            // and the animation view, and left-aligns the bolded text.
            case 2:
                appName.setVisibility(View.GONE);
                appIconBottom.setVisibility(View.GONE);
                constantAsset.setVisibility(View.GONE);
                appIconTop.setVisibility(View.VISIBLE);

                setAppIcon(appIconTop);
                staticString.setGravity(Gravity.START);
                setupSpannableText(staticString);

                findViewById(R.id.overlay_guide_activity_animation).setVisibility(View.VISIBLE);


                break;
            // Strategy 3 uses the second static text without bolding, swaps the constant asset for
            // the search drawable, and puts the app name on the clipboard.
            case 3:
                setAppIcon(appIconBottom);
                setAppName(appName);
                staticString.setText(getString(R.string.overlay_guide_static_2));
                constantAsset.setImageResource(R.drawable.ic_optin_overlay_static_search);
                copyAppNameToClipboard();
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Flags and transitions are set before super.onCreate and setContentView.
        // FLAG_NOT_TOUCH_MODAL lets touches outside the window reach windows behind it, while
        // FLAG_WATCH_OUTSIDE_TOUCH still reports them to this window.
        window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);

        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        setFinishOnTouchOutside(true);

        // The same slide-up enter animation is requested both before and after super.onCreate.
        // onDestroy sets the matching slide-down exit animation.
        overridePendingTransition(R.anim.optin_slide_up, 0);

        // Explode transitions need API 21, hence the guard.
        if (Build.VERSION.SDK_INT >= 21) {
            window.setEnterTransition(new Explode());
            window.setExitTransition(new Explode());
        }
        super.onCreate(savedInstanceState);

        overridePendingTransition(R.anim.optin_slide_up, 0);

        // The stat name is built from the numeric strategy; for example, strategy 2 gives
        // "optin2_a11_displayed".
        if (Build.VERSION.SDK_INT > 29) {
            Bundle params = new Bundle();
            params.putString("strategy", PreferencesManager.getInstance(this).getOverlayA11StrategyText());
            FirebaseAnalytics.getInstance(this).logEvent("optin_a11_displayed", params);
            Calldorado.sendStat(getApplicationContext(), "optin" + PreferencesManager.getInstance(this)
                    .getOverlayA11Strategy() + "_a11_displayed");
        }

        long overlayStrategy = PreferencesManager.getInstance(this).getOverlayA11Strategy();

        // API 29 or lower, or a strategy of 0 or below, falls through to the basic layout with the
        // timed auto-finish.
        if ((Build.VERSION.SDK_INT > 29) && overlayStrategy > 0) {
            setContentView(R.layout.activity_overlay_guide_11);

            selectRightAnimation();

        } else {

            setContentView(R.layout.activity_overlay_guide);

            // A Handler made with no arguments runs on the thread that creates it, here the one
            // running onCreate. Any exception thrown by finish inside the runnable is discarded.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        finish();
                    } catch (Exception ignored) {

                    }
                }
            }, ACTIVITY_LIFE_TIME);
        }
        // Places the window at the bottom, full width and only as tall as its content, with a
        // light 0.2 dim behind it.
        wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        wlp.x = 1;
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wlp.dimAmount = 0.2F;
        window.setAttributes(wlp);

        // Both layouts must contain a ConstraintLayout with this id, or the cast or the click
        // listener setup fails.
        root = (ConstraintLayout) findViewById(R.id.overlay_root);

        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Every touch event, starting with the first down event, finishes the activity before it is
     * passed on to the views.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        finish();
        return super.dispatchTouchEvent(ev);
    }


    /**
     * finish is called first, then the default back handling runs.
     */
    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Requests the slide-down exit animation as the activity is destroyed.
        super.onDestroy();
        overridePendingTransition(0, R.anim.optin_slide_down);
    }
}
