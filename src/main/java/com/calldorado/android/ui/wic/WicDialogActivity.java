/*
 * Shows a floating window above the lock screen and slides it in from the right. The window hosts
 * a container view it takes from the application's WIC controller, placed at a saved or default
 * vertical position. Local broadcasts change its state: "send_sms" swaps in a centered, modal SMS
 * dialog, "restart_wic" puts the container back, "open_keyboard" makes the window focusable, and
 * "stop_activity" and "sms_status" close it. Flings, the back key and outside touches also close
 * it through finishWic. finishWic slides the window out and finishes 200 ms later, but returns
 * early while the SMS dialog is showing.
 */
package com.calldorado.android.ui.wic;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.appcompat.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.CalldoradoLogger;
import com.calldorado.android.ClientConfig;
import com.calldorado.android.R;
import com.calldorado.android.ui.views.custom.CalldoradoCustomView;

@TargetApi(13)
public class WicDialogActivity extends AppCompatActivity
{

    private static final String TAG = "WicDialogActivity";

    private Window window;
    private WindowManager.LayoutParams windowParams;
    /**
     * Read from the "isCollapsed" extra in positionWindow; when true the window rests shifted
     * right by layoutWidth - 100 instead of 0, e.g. 700 px for a width of 800.
     */
    boolean collapsed;
    /**
     * Width of the root layout taken in positionWindow; it is the distance the window slides in
     * from and out to.
     */
    public int layoutWidth;
    private RelativeLayout wicContainerLayout;
    private DialogLayout smsDialogLayout;
    /**
     * While true, finishWic does nothing, so outside touches, the back key and flings cannot close
     * the SMS dialog; "sms_status" and restartWic reset it.
     */
    private boolean smsShowing;
    /**
     * Makes the global layout listener act only on its first call; the listener stays registered
     * and returns early on every later layout pass.
     */
    public boolean layoutInitialized = false;
    private RelativeLayout rootLayout;

    /**
     * First child of the shared container; stays null when the controller returned no container.
     */
    WICLayoutType wicLayout;

    public boolean visible = true;
    private boolean destroyed = false;
    private boolean wicEnabled;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        overridePendingTransition(0, 0);
        window = getWindow();
        // These flags wake the screen, show the window over the keyguard and keep the screen on.
        // FLAG_WATCH_OUTSIDE_TOUCH delivers ACTION_OUTSIDE to dispatchTouchEvent, and
        // FLAG_NOT_TOUCH_MODAL passes touches outside the window to the windows behind it.
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH |
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);

        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // From API 27 these activity methods give the same lock-screen behaviour as the window
        // flags above.
        if (Build.VERSION.SDK_INT >= 27) {
            setShowWhenLocked(true);
            setTurnScreenOn(true);
        }

        setContentView(R.layout.wic_activity);
        // Outside touches are handled in dispatchTouchEvent, which animates the window out instead
        // of finishing at once.
        setFinishOnTouchOutside(false);

        // This attribute object is edited in place by positionWindow and the "send_sms" case, then
        // reapplied with setAttributes.
        windowParams = window.getAttributes();
        rootLayout = findViewById(R.id.rootDialogView);

        wicContainerLayout = CalldoradoApplication.getInstance(this).getWicController().getWicView();
        wicEnabled = CalldoradoApplication.getInstance(this).getClientConfig().isWicEnabled();

        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        // The same receiver handles all five actions; onDestroy unregisters it.
        localBroadcastManager.registerReceiver(actionReceiver, new IntentFilter("stop_activity"));
        localBroadcastManager.registerReceiver(actionReceiver, new IntentFilter("send_sms"));
        localBroadcastManager.registerReceiver(actionReceiver, new IntentFilter("sms_status"));
        localBroadcastManager.registerReceiver(actionReceiver, new IntentFilter("open_keyboard"));
        localBroadcastManager.registerReceiver(actionReceiver, new IntentFilter("restart_wic"));



        if (wicContainerLayout != null) {
            // The cast assumes the container's first child is a WICLayoutType.
            wicLayout = (WICLayoutType) wicContainerLayout.getChildAt(0);
        }

        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rootLayout.removeView(wicContainerLayout);

        CalldoradoLogger.d(TAG, "wicContainerLayout = " + wicContainerLayout);
        if (wicContainerLayout != null) {
            // A view can have only one parent, so the container must leave any earlier parent
            // before addView, or addView throws IllegalStateException.
            if (wicContainerLayout.getParent() != null) {
                ((ViewGroup) wicContainerLayout.getParent()).removeView(wicContainerLayout);
            }

            rootLayout.addView(wicContainerLayout, layoutParams);

             // The root's width is only known after a layout pass, so positioning and the slide-in
             // wait for the first global layout.
             rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public final void onGlobalLayout() {
                    if (!layoutInitialized) {
                        layoutInitialized = true;
                        positionWindow();
                        if (collapsed) {
                            ObjectAnimator animator = ObjectAnimator.ofFloat(window.getDecorView(), "translationX", new float[]{(float) (layoutWidth - 100)});
                            animator.setDuration(1);
                            animator.start();
                        }
                        // Jump off-screen to the right, then slide back in
                        ObjectAnimator.ofFloat(window.getDecorView(), "translationX", new float[]{(float) layoutWidth}).setDuration(0).start();
                        // The window lands at 0 when expanded or at layoutWidth - 100 when
                        // collapsed; with a width of 800 it slides from 800 to 0 or to 700.
                        ObjectAnimator animator = ObjectAnimator.ofFloat(window.getDecorView(), "translationX", new float[]{collapsed ? (float) (layoutWidth - 100) : 0.0f});
                        animator.setDuration(200);
                        // The short delay lets the 0 ms jump to layoutWidth apply first, so the
                        // window slides from layoutWidth to its resting offset over 200 ms.
                        animator.setStartDelay(2);
                        animator.start();
                        // A fling on the root starts the animated exit before the base listener's
                        // own fling handling; releases are ignored.
                        rootLayout.setOnTouchListener(new FlingTouchListener(getApplicationContext(), window, windowParams, wicContainerLayout, wicLayout) {

                            @Override
                            public final void onFling() {
                                CalldoradoLogger.d(WicDialogActivity.TAG, "onFling");
                                finishWic();
                                super.onFling();
                            }


                            @Override
                            public final void onRelease() {
                            }
                        });
                    }
                }
                    });
        }

    }

    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "stop_activity":
                    Log.d(TAG, "onReceive: stop_activity");
                    finishWic();
                    break;
                case "send_sms":
                    Log.d(TAG, "onReceive: send_sms");
                    smsShowing = true;
                    CalldoradoLogger.d(TAG, "Starting sms dialog.");

                    // This also removes the WIC container; restartWic adds it back.
                    rootLayout.removeAllViews();

                    if (smsDialogLayout == null) {
                        Log.d(TAG, "sendSms: setting up the dialog layout");
                        // The dialog comes from the WICLayoutA singleton and is cached for later
                        // "send_sms" broadcasts.
                        smsDialogLayout = WICLayoutA.getInstance().getSmsLayout();
                    }

                    Log.d(TAG, "sendSms smsDialogLayout: " + smsDialogLayout);
                    if (smsDialogLayout != null) {
                        windowParams.gravity = Gravity.CENTER;
                        // Clearing NOT_TOUCH_MODAL makes the window take every touch while the
                        // centered dialog is shown.
                        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
                        window.setAttributes(windowParams);
                        if (smsDialogLayout.getParent() != null) {
                            ((ViewGroup) smsDialogLayout.getParent()).removeView(smsDialogLayout);
                        }
                        smsDialogLayout.setBackgroundColor(Color.TRANSPARENT);
                        rootLayout.addView(smsDialogLayout);
                    }
                    break;
                case "sms_status":
                    Log.d(TAG, "onReceive: sms_status");
                    // The flag must be cleared first, or finishWic would return without closing.
                    smsShowing = false;
                    finishWic();
                    break;
                case "open_keyboard":
                    Log.d(TAG, "onReceive: open_keyboard");
                    openKeyboard();
                    break;
                case "restart_wic":
                    Log.d(TAG, "onReceive: restart_wic");
                    restartWic();
                    break;
            }
        }
    };

    /**
     * Puts the window at the right edge, 5 px in, and reads the collapsed state. The vertical
     * offset comes from the "yLocation" extra, or 0 if missing. Unless the config asks for the
     * default position, the saved lock-screen or saved WIC offset replaces it, chosen by whether
     * the keyguard is showing.
     */
    private void positionWindow() {
        ClientConfig cfg = CalldoradoApplication.getInstance(getApplicationContext()).getClientConfig();
        CalldoradoLogger.d(TAG, "isCfgWindowLastLocationSetFromWIC() = " + cfg.isCfgWindowLastLocationSetFromWIC());

        KeyguardManager kgMgr = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        // True while the keyguard restricts input, which picks the lock-screen offset below.
        boolean show = kgMgr.inKeyguardRestrictedInputMode();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;
        // Called from the first global layout and from restartWic, so the root already has a width
        // here.
        layoutWidth = rootLayout.getWidth();

        windowParams.x = (screenWidth / 2) - (layoutWidth / 2);
        windowParams.y = getIntent().getIntExtra("yLocation", 0);
        windowParams.gravity = Gravity.TOP;
        windowParams.gravity = Gravity.RIGHT;
        windowParams.x = 5;
        // Must be set here, before the slide-in in onGlobalLayout reads it.
        collapsed = getIntent().getBooleanExtra("isCollapsed", false);

        if (!cfg.useDefaultWicPosition()) {
            if (show) {
                windowParams.y = cfg.getCfgWindowLastLockscreenLocation();
            } else {
                CalldoradoLogger.d(TAG, "cfg.getCfgWindowLastWICLocation() = " + cfg.getCfgWindowLastWICLocation());
                windowParams.y = cfg.getCfgWindowLastWICLocation();
            }
        }

        window.setAttributes(windowParams);
    }

    /**
     * Sends "send_sms" to the receiver of a running instance; if none is registered, nothing
     * happens.
     */
    public static void sendSmsBroadcast(Context context) {
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);
        Intent intent = new Intent("send_sms");
        broadcastManager.sendBroadcast(intent);
    }

    public final void openKeyboard()
    {
        // Clearing FLAG_NOT_FOCUSABLE lets the window take input focus so a soft keyboard can
        // open.
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The host app's view in the window looks again at what it may show.
        CalldoradoCustomView customView = CalldoradoApplication.getInstance(this).getCustomView();
        // The host app may not provide a custom view.
        if (customView != null) {
            customView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Since onBackPressed is empty, only finishWic's animated exit closes the window.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWic();
        }

        CalldoradoLogger.d(TAG, "onKeyDown: " + keyCode);
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Slides the window right by layoutWidth, e.g. 800 px, over 200 ms. It calls finish after the
     * same 200 ms so the slide is seen before the window closes.
     */
    public final void finishWic()
    {
        if (smsShowing) {
            return;
        }
        CalldoradoLogger.d(TAG, "finishWic");
        visible = false;

        ObjectAnimator animator = ObjectAnimator.ofFloat(window.getDecorView(), "translationX", new float[]{(float) layoutWidth});
        animator.setDuration(200);
        animator.start();
        (new Handler()).postDelayed(new Runnable() {
            public final void run() {
                finish();
            }
        }, 200);
    }

    @Override
    protected void onDestroy()
    {
        destroyed = true;
        // Without this the local broadcast manager would keep a reference to this finished
        // activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(actionReceiver);
        if (rootLayout != null) {
            if (wicContainerLayout != null) {
                // Detaches the shared container so it can be handed to a later window without an
                // old parent.
                rootLayout.removeView(wicContainerLayout);
            }
        }

        super.onDestroy();
    }



    @Override
    public void onBackPressed() {
    }



    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();

        CalldoradoLogger.d(TAG, "onUserLeaveHint: ");
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        // When touching all areas outside of the window, it gets a MotionEvent.ACTION_OUTSIDE event.
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            finishWic();
            CalldoradoLogger.d(TAG, "dispatchTouchEvent: Detected outside touch.");
            // The outside touch is consumed here and never reaches the base dispatch.
            return false;
        }

        return super.dispatchTouchEvent(event);
    }

    /**
     * Reverses "send_sms": puts the WIC container back and restores NOT_TOUCH_MODAL so touches
     * outside pass through again. It also clears smsShowing so the window can close, then
     * repositions.
     */
    public final void restartWic() {

        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        rootLayout.removeAllViews();
        rootLayout.addView(wicContainerLayout, layoutParams);
        smsShowing = false;
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);

        positionWindow();
    }
}
