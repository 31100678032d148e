/*
 * Abstract base fragment for the opt-in pages. Subclasses supply the layout id, take the binding,
 * fill their views and decide whether they show and how back behaves. This class inflates and
 * caches a data binding, styles the progress bar, image and call-to-action button, and answers
 * permission questions. onCreateView inflates only once, hands the binding to layoutCreated and
 * reuses it later. onViewCreated then runs layoutReady before the progress bar, image scale and
 * button styling. Call setOptinActivity and setValuesForProgressBar before the view is created,
 * because those later steps read them.
 */
package com.calldorado.optin.pages;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.calldorado.Calldorado;
import com.calldorado.optin.OptinActivity;
import com.calldorado.optin.OptinApi;
import com.calldorado.optin.OptinCallback;
import com.calldorado.optin.PreferencesManager;
import com.calldorado.optin.R;
import com.calldorado.optin.Utils;
import com.calldorado.optin.databinding.PageGenericBinding;
import com.calldorado.optin.databinding.PageWelcomeBinding;
import com.calldorado.optin.progressbar.StateProgressBar;

public abstract class BasePage extends Fragment {

    private static final String TAG = BasePage.class.getSimpleName();
    /**
     * Sentinel that setLayout can return: onCreateView then inflates nothing and returns a null
     * view.
     */
    protected final int NO_RESOURCE_LAYOUT = -1;

    /**
     * Subclasses set this once their CTA starts a permission or settings request; the host reads
     * it through isPageRequestingPermission.
     */
    protected boolean isPageRequestingPermission = false;
    protected boolean ranAnimationIn = false;

    private OptinActivity activity;
    /**
     * curPosition indexes this page's step in the progress bar and screens is the total number of
     * steps; both come from setValuesForProgressBar and default to zero.
     */
    private int curPosition = 0, screens = 0;
    /**
     * Latches true the first time the page becomes visible, through setMenuVisibility(true) or
     * onHiddenChanged(false); nothing here resets it.
     */
    protected boolean pageVisibilityCalled = false;
    protected boolean isPageVisible = false;
    protected boolean pageMoving = false;
    private boolean isFragmentAttachedToActivity = false;
    /**
     * Cached so a recreated view returns the same root instead of inflating again; every cast
     * below assumes one of the two named types.
     */
    private Object binding; // PageWelcomeBinding or PageGenericBinding


    protected OptinActivity getOptinActivity() {
        return activity;
    }

    protected PreferencesManager getPrefManager() {
        return PreferencesManager.getInstance(getOptinActivity());
    }

    public int getScreens() {
        return screens;
    }

    /**
     * READ_CALL_LOG counts as granted when the app manifest does not declare it, so pages never
     * wait on a permission that cannot be granted; any other permission uses the runtime check.
     */
    protected boolean granted(String perm) {
        if (perm.equals(Manifest.permission.READ_CALL_LOG) && !Utils.isPermissionInManifest(getOptinActivity(), Manifest.permission.READ_CALL_LOG)) {
            return true;
        }
        return ContextCompat.checkSelfPermission(getOptinActivity(), perm) == PackageManager.PERMISSION_GRANTED;
    }

    protected boolean isDeviceLocked() {
        return Utils.isDeviceLocked(activity);
    }

    /**
     * Infers "never ask again": the page has made its request before, the permission is still
     * denied, and the system no longer offers a rationale. Example: the welcome request was shown,
     * then denied with do-not-ask checked, so rationale is false and the result is true. For the
     * overlay and Chinese pages, isGranted and permRecAsked stay false, so the result is just the
     * stored flag. An unknown name returns false.
     */
    protected boolean isNeverAskAgain(String fragmentName, String perm) {
        boolean isFirstTime;
        boolean permRecAsked = false;
        boolean shown = false;
        boolean isGranted = false;

        switch (fragmentName) {
            case "WelcomePage":
                permRecAsked = ActivityCompat.shouldShowRequestPermissionRationale(getOptinActivity(), perm);
                shown = getPrefManager().isOptinWelcomeRequestedShown();
                isGranted = granted(perm);
                break;
            case "LocationPage":
                permRecAsked = ActivityCompat.shouldShowRequestPermissionRationale(getOptinActivity(), perm);
                shown = getPrefManager().isOptinLocationRequestedFirst();
                isGranted = granted(perm);
                break;
            case "OverlayPage":
                isFirstTime = getPrefManager().isOptinOverlayRequested();
                shown = isFirstTime;
                break;
            case "ChinesePage":
                // Inverted because ChinesePage clears the first-CTA flag when its button is
                // pressed, so a false preference means the request was already made.
                isFirstTime = !getPrefManager().isFirstChineseCTA();
                shown = isFirstTime;
                break;
        }

        Log.d(TAG, "isNeverAskAgain: " + "shown: " + shown + "\n" + isGranted + "\n" + permRecAsked);

        return shown && !isGranted && !permRecAsked;
    }

    public boolean isPageRequestingPermission() {
        return this.isPageRequestingPermission;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        isFragmentAttachedToActivity = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "layoutCreated() for " + this.getFragmentName());

        // Reuse path: layoutCreated is not called again, so subclasses keep the binding from the
        // first inflation.
        if (binding != null) {
            // binding not null, reuse
            if (binding instanceof PageGenericBinding) {
                return ((PageGenericBinding) binding).getRoot();
            } else {
                return ((PageWelcomeBinding) binding).getRoot();
            }
        }

        // binding null
        View root = null;
        // setLayout is called twice, so it must return the same id each time.
        if (setLayout() != NO_RESOURCE_LAYOUT) {
            // inflate a new binding
            binding = DataBindingUtil.inflate(inflater, setLayout(), container, false);
            if (binding instanceof PageGenericBinding) {
                root = ((PageGenericBinding) binding).getRoot();
            } else if (binding instanceof PageWelcomeBinding) {
                root = ((PageWelcomeBinding) binding).getRoot();
            }
            // Runs before onViewCreated, so the subclass has stored its binding before layoutReady
            // uses it.
            layoutCreated(binding);
        }

        // Only a fresh inflation or a missing layout clears pageMoving, because the reuse path
        // returns early above.
        pageMoving = false;
        return root;
    }

    @Override
    public void onDetach() {
        this.isFragmentAttachedToActivity = false;
        super.onDetach();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.d(TAG, "onHiddenChanged: hidden=" + hidden + " for " + getFragmentName());

        // Only the transition to shown sets the latch; hiding leaves it as it was.
        if (!hidden) this.pageVisibilityCalled = true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // layoutReady runs first, so setBtn afterwards resets the CTA background whatever the
        // subclass set.
        layoutReady(view);
        setupProgressBar();
        setupImageScale();
        setBtn();
    }

    protected String optinHeader() {
        return Utils.getOptinHeader(activity);
    }

    /**
     * result is used as an ordinal of OptinCallback.Status, so it must lie within that enum or the
     * array access throws; nothing is reported when no callback is registered.
     */
    protected void reportResultToCallback(String fragName, int result) {
        if (OptinApi.callback != null) {
            OptinCallback.Status[] status = OptinCallback.Status.values();
            OptinApi.callback.onPermissionResult(fragName, status[result]);
        }
    }

    /**
     * Sends the first-time variant only when the activity was opened from a notification and the
     * shared first-stat check allows it.
     */
    public void sendFirstNotificationStatsIfNeeded(String event) {
        if (getOptinActivity() != null && getOptinActivity().isFromNotification() && shouldSendFirstTypeStat()) {
            getOptinActivity().sendFirstStat(event);
        }
    }

    public void sendNotificationStatsIfNeeded(String event) {
        if (getOptinActivity() != null && getOptinActivity().isFromNotification()) {
            Calldorado.sendStat(getOptinActivity(), event);
        }
    }

    /**
     * Any error while styling is caught and ignored so view setup carries on, for example a null
     * binding, where the welcome-binding branch dereferences null.
     */
    protected void setBtn() {
        try {
            Button ctaBtn = null;
            if (binding instanceof PageGenericBinding) {
                ctaBtn = ((PageGenericBinding) binding).optinThemeCtaBtn;
            } else {
                ctaBtn = ((PageWelcomeBinding) binding).contentAcceptBtn;
            }
            if (ctaBtn != null && getOptinActivity() != null) {
                ctaBtn.setBackground(getOptinActivity().getResources().getDrawable(R.drawable.shape_soft_corner));
            }
        } catch (Exception e) {

        }
    }

    /**
     * Enabled means clickable, a filled background and white text; disabled means not clickable, a
     * hollow background and accent-colored text. Unlike setBtn, this has no try or null-activity
     * guard, so it needs both the binding and the activity.
     */
    protected void setBtnStateAndUI(boolean isEnabled) {
        Button ctaBtn = null;
        if (binding instanceof PageGenericBinding) {
            ctaBtn = ((PageGenericBinding) binding).optinThemeCtaBtn;
        } else {
            ctaBtn = ((PageWelcomeBinding) binding).contentAcceptBtn;
        }
        if (ctaBtn == null) return;

        if (isEnabled) {
            ctaBtn.setClickable(true);
            ctaBtn.setBackground(getOptinActivity().getResources().getDrawable(R.drawable.shape_soft_corner));
            ctaBtn.setTextColor(getOptinActivity().getResources().getColor(android.R.color.white));
        } else {
            ctaBtn.setClickable(false);
            ctaBtn.setBackground(getOptinActivity().getResources().getDrawable(R.drawable.shape_soft_corner_hallow));
            ctaBtn.setTextColor(getOptinActivity().getResources().getColor(R.color.optin_theme_accent_color));
        }
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        Log.d(TAG, "setMenuVisibility: visible=" + menuVisible + " for " + getFragmentName());
        // isPageVisible follows the latest value in both directions, while pageVisibilityCalled
        // only latches on true.
        this.isPageVisible = menuVisible;
        if (menuVisible) this.pageVisibilityCalled = true;
    }

    public void setOptinActivity(OptinActivity activity) {
        this.activity = activity;
    }

    public void setValuesForProgressBar(int curPosition, int screens) {
        this.curPosition = curPosition;
        this.screens = screens;
    }

    protected void setupImageScale() {
        if (binding instanceof PageWelcomeBinding) {
            ((PageWelcomeBinding) binding).optinThemeImage.setScaleType(getPrefManager().getOptinThemeImageScaleType());
        } else if (binding instanceof PageGenericBinding) {
            ((PageGenericBinding) binding).optinThemeImage.setScaleType(getPrefManager().getOptinThemeImageScaleType());
        }
    }

    protected void setupProgressBar() {
        Log.d(TAG, "setupProgressBar: " + curPosition + " out of " + screens + ", binding = " + binding);
        StateProgressBar progressBar = null;
        if (binding instanceof PageWelcomeBinding) {
            progressBar = ((PageWelcomeBinding) binding).optinProgressBar;
        } else if (binding instanceof PageGenericBinding) {
            progressBar = ((PageGenericBinding) binding).optinProgressBar;
        }
        if (progressBar == null) return;

        progressBar.setStateNumberForegroundColor(Color.parseColor(Utils.getProgressBarTextColor(getContext())));
        progressBar.setForegroundColor(Color.parseColor(Utils.getProgressBarForegroundColor(getContext())));
        progressBar.setBackgroundColor(Color.parseColor(Utils.getProgressBarBackgroundColor(getContext())));
        // The maximum step is values()[screens - 1]; for example screens = 3 selects values()[2].
        // Zero falls back to index 0 so the index never goes negative. curPosition is used
        // directly as an index and must stay within the enum's range.
        if (screens == 0) {
            progressBar.setMaxStateNumber(StateProgressBar.StateNumber.values()[screens]);
        } else {
            progressBar.setMaxStateNumber(StateProgressBar.StateNumber.values()[screens - 1]);
        }
        progressBar.setCurrentStateNumber(StateProgressBar.StateNumber.values()[curPosition]);
        progressBar.enableAnimationToCurrentState(true);
        progressBar.setAnimationDuration(500);
        // Hides the bar when it would show fewer than two steps.
        if (progressBar.getMaxStateNumber() < 2) {
            progressBar.setVisibility(View.GONE);
        }
    }

    protected boolean shouldSendFirstTypeStat() {
        return Utils.shouldSendFirstStat(this.activity);
    }

    public abstract boolean back();

    public abstract String getFragmentName();

    /**
     * Receives each newly inflated binding (either generated type); implementations cast it and
     * store it for their own view access.
     */
    protected abstract void layoutCreated(Object binding);

    protected abstract void layoutReady(View view);

    /**
     * Returns a layout resource id, or NO_RESOURCE_LAYOUT for a page without a view.
     */
    protected abstract int setLayout();

    public abstract void setupForCustomViews();

    public abstract boolean shouldShow(OptinActivity activity);
}
