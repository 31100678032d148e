/*
 * Runs an opt-in flow as a sequence of page fragments whose order comes from PreferencesManager,
 * then reports a result to the caller. onCreate reads the intent's third-party list and primes
 * preferences. startOptinFlow then builds the page list through firebaseConfigsReady and shows the
 * first page with nextPage, which pages call again to advance while curPageIndex counts the pages
 * passed. Exit routes (back, activity results, the consent dialog, running out of pages,
 * onDestroy) call finishOptin, which packs drop-out data and consent flags into the result intent
 * and calls finish. A third-party consent dialog can sit over the flow, and onPause records away
 * stats for the page on top.
 */
package com.calldorado.optin;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceManager;

import com.calldorado.Calldorado;
import com.calldorado.optin.helperInterfaces.PermissionLogicHandlerInterface;
import com.calldorado.optin.lists.PageList;
import com.calldorado.optin.lists.ThirdPartyList;
import com.calldorado.optin.model.ThirdParty;
import com.calldorado.optin.pages.BasePage;
import com.calldorado.optin.pages.ChinesePage;
import com.calldorado.optin.pages.LocationPage;
import com.calldorado.optin.pages.OverlayPage;
import com.calldorado.optin.pages.WelcomePage;
import com.calldorado.optin.progressbar.StateProgressBar;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Map;

public class OptinActivity extends FragmentActivity implements PermissionLogicHandlerInterface, PreferencesManager.FirebaseRemoteConfigListener {
    /**
     * The three animation codes are compared in addFragment with the value from
     * pm.getOptinDefaultTransition() cast to int; any other value gets the no-animation branch.
     */
    private static final int OPTIN_ANIMATION_FADE = 2;

    private static final int OPTIN_ANIMATION_NONE = 0;
    private static final int OPTIN_ANIMATION_SLIDE = 1;

    private static final String TAG = OptinActivity.class.getSimpleName();

    /**
     * Set in onBackPressed and cleared in onResume.
     */
    private boolean backPressed;
    private Dialog consentDialog;
    private FirebaseAnalytics firebaseAnalytics;
    private PreferencesManager pm;

    /**
     * Index of the next page nextPage will look at, so it also equals the number of pages already
     * passed or skipped; finishOptin uses a nonzero value to tell that the flow got past its
     * start.
     */
    private int curPageIndex = 0;
    private PageList pageList = new PageList();

    /**
     * Set first thing in finishOptin so onDestroy does not call finishOptin a second time.
     */
    private boolean optinFinished = false;
    private boolean finishedCalled = false;
    /**
     * Set when a back press is not consumed by the page, or by pages through setShouldReoptin;
     * checkReoptinNotification reads it to decide whether to post the reminder notification.
     */
    private boolean shouldReoptin = false;
    private StateProgressBar progressBar;

    private boolean fromNotification = false;
    private ConstraintLayout popupContainer;
    private ThirdPartyList thirdPartyList;

    /**
     * Replaces whatever sits in fragment_container with the named page from pageList; the three
     * branches differ only in the custom animations set before replace.
     */
    private void addFragment(String fragmentName, int animationType) {

        if (animationType == OPTIN_ANIMATION_SLIDE) {

            int enterLeftToRight = R.anim.enter_left_to_right;
            int enterRightToLeft = R.anim.enter_right_to_left;
            int exitLeftToRight = R.anim.exit_left_to_right;
            int exitRightToLeft = R.anim.exit_right_to_left;

            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            // setCustomAnimations takes enter, exit, popEnter, popExit: the new page slides in
            // right to left and a popped page comes back left to right.
            fragmentTransaction.setCustomAnimations(
                    enterRightToLeft, exitRightToLeft,
                    enterLeftToRight, exitLeftToRight);
            fragmentTransaction.replace(R.id.fragment_container, pageList.getFragmentByName(fragmentName));
            fragmentTransaction.commit();

        } else if (animationType == OPTIN_ANIMATION_FADE) {
            int animId = R.anim.optin_fade_out;

            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            // No enter animation; the outgoing page fades out, and on pop the returning page uses
            // the fade resource as its enter animation.
            fragmentTransaction.setCustomAnimations(
                    0, animId,
                    animId, 0);
            fragmentTransaction.replace(R.id.fragment_container, pageList.getFragmentByName(fragmentName));
            fragmentTransaction.commit();
        } else {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.fragment_container, pageList.getFragmentByName(fragmentName));
            fragmentTransaction.commit();
        }
    }

    /**
     * from the thirdparty list, find the first thirdparty
     * that has valid urls
     * and save its partners sub list
     */
    private void cacheThirdPartyValue() {
        // thirdPartyList comes from the launching intent and is not checked for null elsewhere, so
        // this guard keeps a missing list from reaching the preferences.
        if (thirdPartyList != null) {
            ThirdParty thirdParty = thirdPartyList.getThirdPartyWithFirstValidUrls();
            if (thirdParty != null) {
                pm.saveThirdPartyPartnersList(thirdParty.getUrls().getPartners());
            }
        }
    }

    /**
     * Reads the one-shot "opened from notification" flag and clears it at once, so a later launch
     * that did not come from the notification does not see a stale true.
     */
    private void checkFromNotifcation() {
        fromNotification = PreferencesManager.getInstance(this).getIsFromNotification(this);
        if (fromNotification) {
            PreferencesManager.getInstance(this).setIsFromNotification(false);
        }
        Log.d(TAG, "checkFromNotifcation: " + fromNotification);
    }

    private void checkReoptinNotification() {
        // The reminder is posted only if the user backed out or a page asked for it, preferences
        // allow it, and some permission is still missing; once all permissions are granted, any
        // earlier reminder is cancelled instead.
        if (shouldReoptin && pm.shouldSendNotification() && !Utils.allPermissionsAccepted(this)) {
            Utils.sendPermissionNotificatioin(this);
        } else if (Utils.allPermissionsAccepted(this)) {
            NotificationManager nm =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            nm.cancel(Utils.REOPTIN_NOTIFICATION_ID);
        }
    }

    /**
     * Removes the current page so the consent dialog appears over an empty screen, and makes sure
     * popupContainer is found if startOptinFlow has not set it.
     */
    private void clearBackground() {
        if (getPageOnTop() != null) {
            popFragment(getPageOnTop());
        }
        if (popupContainer == null) {
            popupContainer = findViewById(R.id.popup_container);
        }
    }

    /**
     * Builds pageList synchronously from the screen order already held in preferences; the same
     * method runs again later as the remote-config callback.
     */
    private void createFragments() {
        firebaseConfigsReady();
    }

    /**
     * If the user has accepted EULA and PP previously,
     * we mark them as accepted for the optin.
     * A previously given location agreement is used as location consent.
     */
    private void hasAcceptedBefore() {
        Map<Calldorado.Condition, Boolean> map = Calldorado.getAcceptedConditions(this);
        PreferencesManager pm = PreferencesManager.getInstance(this);

        // Both values are unboxed from the map, so the EULA and privacy-policy flags are copied
        // only when both were accepted.
        boolean hasAcceptedEula = map.get(Calldorado.Condition.EULA);
        boolean hasAcceptedPP = map.get(Calldorado.Condition.PRIVACY_POLICY);

        if (hasAcceptedEula && hasAcceptedPP) {
            pm.setOptinPrivacyPolicyAcceptedCommit(true);
            pm.setOptinEulaAcceptedCommit(true);
        }

        // A true "accepted_key" in the default shared preferences is carried over as location
        // consent.
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("accepted_key", false)) {
            pm.setLocationConsentGiven(true);
        }
    }

    private void handleOptinFlowFromFirebase() {

    }

    private void migrateBrokenUsers() {
        // Users flagged with "hasAlternativeACBeenAccepted" get all third parties accepted, once
        if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("has_migrated_broken_user", false)) {
            // The one-time check is keyed by "has_migrated_broken_user" in the default
            // preferences, while the trigger flag lives in the separate "cdo_pref_aftercall" file.
            SharedPreferences sp = getSharedPreferences("cdo_pref_aftercall", Activity.MODE_PRIVATE);

            boolean wasFaker = sp.getBoolean("hasAlternativeACBeenAccepted", false);
            if (wasFaker) {
                // Errors while updating or saving the list are logged and swallowed, and the done
                // flag is then not written, so the migration is tried again on the next onCreate.
                try {
                    thirdPartyList.setAllThirdPartiesAcceptance(true);
                    ThirdPartyList.saveListToPref(this, thirdPartyList);

                    PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("has_migrated_broken_user", true).apply();
                } catch (Exception e) {
                    Log.e(TAG, "migrateBrokenUsers: " + e.getMessage());
                }
            }
        }
    }

    /**
     * Returns the shown dialog so onPause can tell whether it is still visible; isNeverAgain is
     * passed through to ThirdPartyConsentDialog unchanged.
     */
    private Dialog showConsentDialog(final ThirdPartyList list, boolean isNeverAgain) {
        return ThirdPartyConsentDialog.showDialog(this, list, isNeverAgain,
                new ThirdPartyConsentDialog.ThirdPartyUpdateListener() {
                    @Override
                    public void onAccepted(ThirdPartyList list1) {
                        Log.d(TAG, "onAccepted: ");
                        // These callbacks finish the activity only when every page has been
                        // passed. Otherwise the flow goes on behind the dialog.
                        // Accepting marks every third party as accepted and stores the list.
                        list1.setAllThirdPartiesAcceptance(true);
                        ThirdPartyList.saveListToPref(OptinActivity.this, list1);
                        if (curPageIndex >= pageList.size()) {
                            finishOptin(ActivityFinishingSource.BY_REOPTIN, RESULT_OK, TAG + "'s" + " consent dialog onAccepted()");
                        }
                    }

                    @Override
                    public void onLater(ThirdPartyList list1) {
                        // Unlike onAccepted, this path does not change or save the list; it only
                        // sends a stat.
                        Log.d(TAG, "onLater: ask when doing reoptin");
                        Calldorado.sendStat(OptinActivity.this, "optin_consent_dialog_update_later");

                        if (curPageIndex >= pageList.size()) {
                            finishOptin(ActivityFinishingSource.BY_REOPTIN, RESULT_CANCELED, TAG + "'s" + " consent dialog onLater()");
                        }
                    }

                    @Override
                    public void onNeverAskAgain(ThirdPartyList list1) {
                        Log.d(TAG, "onNeverAskAgain: never ask again until new consent update");
                        Calldorado.sendStat(OptinActivity.this, "optin_consent_dialog_update_neverask");

                        if (curPageIndex >= pageList.size()) {
                            // Passes 0 as the result, the same value as RESULT_CANCELED.
                            finishOptin(ActivityFinishingSource.BY_REOPTIN, 0, TAG + "'s" + " consent dialog onNeverAskAgain()");
                        }
                    }
                });
    }

    private void startOptinFlow() {
        Log.d(TAG, "startOptinFlow()");
        // popupContainer and progressBar must be looked up before any page is shown, since
        // stackFragment and the pages rely on them.
        popupContainer = findViewById(R.id.popup_container);
        progressBar = findViewById(R.id.optin_progress_bar);
        createFragments();

        PreferencesManager pm = PreferencesManager.getInstance(this);
        // The listener is registered after the first build, so a remote config that arrives later
        // rebuilds the list through firebaseConfigsReady.
        pm.setFirebaseRemoteConfigListener(this);

        // Order matters: nextPage() shows the first page as a side effect, so it runs only when
        // the first check lets the flow through. If it returns false, no page is left to show and
        // nextPage has already finished the optin.
        if (!pm.reoptinIntervalPast() && Utils.termsAccepted(this)) {
            finishOptin(ActivityFinishingSource.ON_DESTROY, RESULT_CANCELED, "");
        } else if (nextPage()) {
            // The shown timestamp and the shown stats are recorded only when a page was actually
            // displayed.
            pm.setOptinShownTimestamp(System.currentTimeMillis());
            if (Utils.shouldSendFirstStat(this)) {
                Log.d(TAG, "onCreate: StatConstants.FIRST_OPTIN_SHOWN recorded");
                sendFirebaseEvent("optin_shown_first");
                sendFirstStat("optin_shown_first");
            }
            Log.d(TAG, "onCreate: StatConstants.OPTIN_SCREEN ");
            Calldorado.sendStat(this, "optin_shown");
            sendFirebaseEvent("optin_shown");
        }
    }

    /**
     * Every exit path funnels through here. The result intent carries the top page's name as
     * drop_out_step when a page is present, the source enum as a string, the stored third-party
     * list, and the EULA and privacy-policy flags. Calling finish() at the end means onDestroy
     * follows.
     */
    public void finishOptin(ActivityFinishingSource who, int status, String from) {

        // Marks the optin as finished so onDestroy does not report it again
        optinFinished = true;
        Log.d(TAG, "finishing optin from " + from + ", status OK = " + (status == RESULT_OK) + ", source = " + who.toString());
        Intent result2 = new Intent();
        // The top page is read before finish(), while the fragment manager still holds it.
        if (getPageOnTop() != null) {
            result2.putExtra("drop_out_step", getPageOnTop().getFragmentName());
        }
        result2.putExtra("drop_out_source", who.toString());
        // The class loader is set so the Parcelable third-party list can be unpacked by the
        // receiver.
        result2.setExtrasClassLoader(ThirdParty.class.getClassLoader());
        result2.putExtra("EXTRA_THIRD_PARTY_LIST", ThirdPartyList.restoreListFromPref(this));
        PreferencesManager pm = PreferencesManager.getInstance(this);
        result2.putExtra("status_consent_eula_granted", pm.isOptinEulaAccepted());
        result2.putExtra("status_consent_pp_granted", pm.isOptinPrivacyPolicyAccepted());
        setResult(status, result2);

        OptinCallback optinCallback = OptinApi.callback;
        // The external callback fires only if nextPage has advanced at least once; an early exit
        // from startOptinFlow or from onCreate's dialog path, before any page, skips it.
        if (optinCallback != null && curPageIndex != 0) {
            optinCallback.onOptinFinished();
        }

        checkReoptinNotification();

        finish();
    }


    @Override
    public void firebaseConfigsReady() {

        // Once two or more pages have been passed, a late config no longer rebuilds the list, so
        // the user's position in it is not moved under them. For example, at index 1 a rebuild can
        // still swap pages from index 1 on.
        if (curPageIndex >= 2) {

            Log.d(TAG, "firebaseConfigsReady: " + curPageIndex);
            return;
        }

        ArrayList<String> retrievedPageNames;
        // API level 29 and above reads a separate screen order from preferences.
        if (Build.VERSION.SDK_INT >= 29) {
            retrievedPageNames = pm.getScreensOrderQ();
        } else {
            retrievedPageNames = pm.getScreensOrder();
        }

        Log.d(TAG, "gotConfig: " + retrievedPageNames);
        // The list is rebuilt from scratch: names not matched below are skipped, and pages whose
        // shouldShow is false are left out here and checked again in nextPage.
        pageList.clear();

        for (String pageName : retrievedPageNames) {
            BasePage basePage = null;
            switch (pageName) {
                case "OverlayPage":
                    basePage = OverlayPage.newInstance();
                    break;

                case "LocationPage":
                    basePage = LocationPage.newInstance();
                    break;

                case "ChinesePage":
                    basePage = ChinesePage.newInstance();
                    break;

                case "WelcomePage":
                    basePage = WelcomePage.newInstance();
                    break;


                default:
                    break;
            }

            if (basePage != null) {
                // The activity is attached before shouldShow, so the page can use it while
                // deciding.
                basePage.setOptinActivity(this);
                if (basePage.shouldShow(this)) {
                    pageList.add(pageList.size(), basePage);
                }
            }
        }
    }

    @Nullable
    public BasePage getPageOnTop() {
        // An empty fragment list means no page has been added yet, as during onCreate before the
        // first nextPage.
        if (getSupportFragmentManager().getFragments().size() == 0) {
            return null;
        }
        // Pages stacked with stackFragment are added after the main page and each adds one
        // back-stack entry, so the entry count indexes the newest one. For example, main page plus
        // one popup gives count 1 and returns the popup at index 1.
        return (BasePage) getSupportFragmentManager().getFragments().get(getSupportFragmentManager().getBackStackEntryCount());
    }

    public ThirdPartyList getThirdPartyList() {
        return thirdPartyList;
    }

    public boolean isFromNotification() {
        return fromNotification;
    }

    /**
     * Returns true if a page was shown and false once the list is exhausted, in which case it has
     * already called finishOptin. Pages whose shouldShow now returns false are skipped by
     * recursion. For example, with [Welcome, Location, Overlay] and Location hidden, the second
     * call moves the index 1 to 2, shows Overlay and leaves the index at 3; the next call
     * finishes.
     */
    public boolean nextPage() {

        Log.d(TAG, "nextPage: curIndex = " + curPageIndex + ", size: " + pageList.size());
        if (curPageIndex >= pageList.size()) {
            Log.d(TAG, "nextPage: Finished pages" + curPageIndex);

            finishOptin(ActivityFinishingSource.ON_DESTROY, RESULT_CANCELED, "");
            return false;
        } else {
            if (pageList.get(curPageIndex).shouldShow(this)) {

                Log.d(TAG, "nextPage: should show page " + pageList.get(curPageIndex).getFragmentName());

                // When we're on the first fragment we don't want any animation
                int animationType = curPageIndex == 0 ? OPTIN_ANIMATION_NONE : (int) pm.getOptinDefaultTransition();
                addFragment(pageList.get(curPageIndex).getFragmentName(), animationType);
                // The page gets its zero-based position and the total so it can draw progress; the
                // total still counts skipped pages.
                pageList.get(curPageIndex).setValuesForProgressBar(curPageIndex, pageList.size());
                curPageIndex++;
                return true;
            } else {
                Log.d(TAG, "nextPage: should not show");
                curPageIndex += 1;
                return nextPage();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Keeps only the lower 16 bits, because FragmentActivity puts fragment routing data in the
        // upper bits of codes started from a fragment; without the mask those codes would miss
        // both cases.
        requestCode = requestCode & 0xffff;

        Log.d(TAG, "onActivityResult: " + requestCode);

        switch (requestCode) {
            case 59732:
                if (resultCode == RESULT_OK) {
                    Calldorado.sendStat(this, "optin_permission_battery_optimized_off");
                    Log.d(TAG, "onActivityResult: BatteryOptimizations disabled, yay!");
                } else {
                    Calldorado.sendStat(this, "optin_permission_battery_optimized_on");
                    Log.d(TAG, "onActivityResult: BatteryOptimizations enabled.. :-(");
                }
                // Either outcome finishes the optin with RESULT_OK; only the stat differs.
                finishOptin(ActivityFinishingSource.BY_BATTERY_OPTIMIZATION, RESULT_OK, TAG + "'s onActivityResult()");
                break;
            case 59731:
                finishOptin(ActivityFinishingSource.BY_PAGE, RESULT_OK, TAG + "'s onActivityResult()");
                break;
        }
    }

    @Override
    public void onBackPressed() {
        backPressed = true;
        if (getPageOnTop() != null) {

            String pageOnTopTag = getPageOnTop().getFragmentName();
            Log.d(TAG, "onBackPressed() pageOnTopTag = " + pageOnTopTag + ", count = " + getSupportFragmentManager().getBackStackEntryCount());
            // back() returning false means the page did not handle the press itself; the activity
            // then marks the flow for a reoptin reminder.
            if (!getPageOnTop().back()) {
                shouldReoptin = true;

                // The optin ends only when no popup is stacked; with a popup present the press
                // does nothing further here.
                if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                    Log.d(TAG, "onBackPressed() back from " + pageOnTopTag);
                    Calldorado.sendStat(this, "optin_click_back");

                    finishOptin(ActivityFinishingSource.ON_BACK, RESULT_CANCELED, pageOnTopTag);
                    popAllFragments();
                }
            }
        } else {
            Log.d(TAG, "onBackPressed() getTopPage is null");
            Calldorado.sendStat(this, "optin_click_back");

            finishOptin(ActivityFinishingSource.ON_BACK, RESULT_CANCELED, TAG);

            popAllFragments();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate()");
        setContentView(R.layout.activity_optin);
        // pm must be assigned before startOptinFlow, since firebaseConfigsReady and nextPage read
        // the field.
        Utils.checkForUserUpgrade(this);
        pm = PreferencesManager.getInstance(this);
        pm.incrementOptinCalls();
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // thirdPartyList is parsed before cacheThirdPartyValue and migrateBrokenUsers, which both
        // read it.
        thirdPartyList = Utils.parseThirdPartyList(getIntent());
        cacheThirdPartyValue();

        OptinApi.activityVisible = true;

        checkFromNotifcation();

        // Runs before startOptinFlow so earlier acceptances are already in preferences when pages
        // run shouldShow and when the terms check decides whether to end early.
        hasAcceptedBefore();

        startOptinFlow();

        migrateBrokenUsers();

        /**
         * Show the dialog if we have accepted eula and pp before
         * and either have not got consent from all the third parties
         * or the terms have been updated
         */
        ThirdPartyList storedThirdPartyList = ThirdPartyList.restoreListFromPref(this);
        // The stored list decides missing consent, while the intent's list is the one compared for
        // updated terms and shown in the dialog.
        if (Utils.termsAccepted(this) && (!storedThirdPartyList.hasConsentFromAllThirdParty() || Utils.termsHasBeenUpdated(this, thirdPartyList))) {
            Log.d(TAG, "onCreate: Show consent dialog");

            // The consent timestamp is recorded before the dialog appears; clearBackground removes
            // the page that startOptinFlow may have just shown.
            pm.setNewConsentTimestamp(System.currentTimeMillis());
            clearBackground();
            consentDialog = showConsentDialog(thirdPartyList, true);
        }
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy()");
        OptinApi.activityVisible = false;
        // The drop-out flag is written on every destroy, including after a normal finishOptin.
        PreferencesManager.getInstance(this).setOptinDropOut(true);
        String tag = null;
        if (getPageOnTop() != null) {
            tag = getPageOnTop().getFragmentName();
        }



        Log.d(TAG, "onDestroy: getPageOnTop() is valid = " + (getPageOnTop() != null) + ", finishedCalled = " + finishedCalled + ", nameOnTop = " + tag);
        // finishOptin runs from here only if no other path has finished the optin, so the caller
        // still gets a cancelled result with ON_DESTROY as source.
        if (!finishedCalled) {
            Log.d(TAG, "onDestroy: finished not called, reporting back from onDestroy");

            if (!optinFinished) {

                finishOptin(ActivityFinishingSource.ON_DESTROY, RESULT_CANCELED, TAG);
            }
        }
        super.onDestroy();
    }

    @Override
    public void onHandleContactPermission(boolean enabled) {

    }

    @Override
    public void onHandleLocationPermission(boolean enabled) {

    }

    @Override
    public void onHandleOverlayPermission(boolean enabled) {

    }

    @Override
    public void onHandlePhonePermission(boolean enabled) {
        Log.d(TAG, "onHandlePhonePermission: " + enabled);
    }

    @Override
    protected void onPause() {
        // A consent dialog still open when the activity pauses counts as a deferred decision. The
        // third party needing consent is marked to be asked later, the first decision is marked as
        // taken, and the list is saved.
        if (consentDialog != null && consentDialog.isShowing()) {
            ThirdParty thirdPartyNeedsConsent = Utils.getThirdpartyThatNeedsConsent(this, thirdPartyList);
            if (thirdPartyNeedsConsent != null) {
                thirdPartyNeedsConsent.setConsentLater(true);
            } else {
                // On a first time user upgrade, mark RaltaTia to be asked again when doing reoptin
                if (pm.firstTimeUserUpgrade()) {
                    // Used only when no third party currently needs consent and this is a
                    // first-time user upgrade.
                    thirdPartyList.getThirdPartyByName(ThirdPartyConstants.Providers.OPEN_SIGNAL.toString()).setConsentLater(true);
                }
                Log.d(TAG, "showDialog: laterBtn thirdPartyNeedsConsent is null");
            }
            pm.setFirstConsentDecisionTaken(true);
            ThirdPartyList.saveListToPref(this, thirdPartyList);
        }

        // Only send away stats for the page on top
        BasePage pageOnTop = getPageOnTop();
        if (pageOnTop != null) {
            String tag = pageOnTop.getFragmentName();

            if (tag != null) {
                // As long as OS permission is pending, do not mark them as away.
                if (!pageOnTop.isPageRequestingPermission()) {
                    Log.d(TAG, "onPause: Adding away stat because for = " + tag);
                    // The tag and the instanceof check must both match before casting.
                    if (tag.equals(WelcomePage.TAG)) {
                        if (pageOnTop instanceof WelcomePage) {
                            WelcomePage page = (WelcomePage) pageOnTop;
                            if (!page.getEulaOrUserAgreementClicked()) {
                                Calldorado.sendStat(this, "optin_screen_intro_away");
                            }
                            // The link flags are reset after each pause, so only the next pause
                            // that follows no link click counts as away.
                            page.setEulaOrUserAgreementClicked(false);
                        }

                    } else if (tag.equals(LocationPage.TAG)) {
                        if (pageOnTop instanceof LocationPage) {
                            LocationPage page = (LocationPage) pageOnTop;
                            if (!page.getPartnerLinkClicked()) {
                                Calldorado.sendStat(this, "optin_screen_location_away");
                            }
                            page.setPartnerLinkClicked(false);
                        }

                    } else if (tag.equals(OverlayPage.TAG)) {
                        if (pageOnTop instanceof OverlayPage) {
                            OverlayPage page = (OverlayPage) pageOnTop;
                            if (!page.getIsCtaClicked()) {
                                Calldorado.sendStat(this, "optin_screen_overlay_away");
                            }
                        }

                    } else if (tag.equals(ChinesePage.TAG)) {
                        Calldorado.sendStat(this, "optin_screen_chinese_away");
                    }
                }
            }
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        backPressed = false;
        super.onResume();
    }

    public void popAllFragments() {
        // Flag 1 is FragmentManager.POP_BACK_STACK_INCLUSIVE; with a null name it pops every
        // stacked popup.
        getSupportFragmentManager().popBackStack(null, 1);
    }

    /**
     * Removes the given fragment and also pops the newest back-stack entry; both are asynchronous
     * commits.
     */
    public void popFragment(BasePage fragment) {
        getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        getSupportFragmentManager().popBackStack();
    }

    public void sendFirebaseEvent(String name) {
        firebaseAnalytics.logEvent(name, null);
    }

    public void sendFirstStat(String stat) {
        // Sends the stat only while Utils.isFirstStatSend reports it as not yet sent.
        if (!Utils.isFirstStatSend(this, stat)) {
            Log.d(TAG, "sendFirstStat: sending first stat = " + stat);
            Calldorado.sendStat(this, stat);
        }
    }

    public void setShouldReoptin(boolean shouldReoptin) {
        this.shouldReoptin = shouldReoptin;
    }

    /**
     * Adds the page over the current one in popupContainer and pushes a back-stack entry named
     * after it, which getPageOnTop and onBackPressed rely on. popupContainer must already be set
     * by startOptinFlow or clearBackground.
     */
    public void stackFragment(BasePage fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        fragmentTransaction.add(popupContainer.getId(), fragment, fragment.getFragmentName());
        fragmentTransaction.addToBackStack(fragment.getFragmentName());
        fragmentTransaction.commit();
    }


    /**
     * Identifies which path ended the optin; finishOptin writes the value's toString() into the
     * result as drop_out_source.
     */
    public enum ActivityFinishingSource {
        ON_DESTROY,
        ON_BACK,
        BY_PAGE,
        BY_CONSENT_UPDATE,
        BY_REOPTIN,
        BY_BATTERY_OPTIMIZATION
    }

}
