package com.calldorado.optin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.calldorado.optin.lists.ThirdPartyList;

/**
 * Static entry point for the opt-in flow. Legality and Theme hand every value to
 * PreferencesManager.getInstance(ctx) instead of holding it in this class, apart from the callback
 * and the visibility flag.
 */
public class OptinApi {

    private static final String TAG = OptinApi.class.getSimpleName();
    /**
     * One process-wide listener, shared by the onboarding flow and the CCPA screen. Each call that
     * sets it replaces the previous listener, and nothing in this class clears it afterwards.
     */
    public static OptinCallback callback;

    /**
     * Passed to startActivityForResult in start(). Match it in the caller's onActivityResult to
     * tell this flow's result apart from others.
     */
    public static final int ACTIVITY_REQUEST_CODE = 2800;

    /**
     * Public and mutable. This class only reads it, in isOptinVisible(), and never writes it.
     */
    public static boolean activityVisible = false;

    /**
     * Resolved through the given context, so the text follows that context's locale and
     * configuration.
     */
    public static String getTextOnConsentDialog(Context context) {
        return context.getResources().getString(R.string.consent_dialog_body_text);
    }

    public static String getTextOnLocationScreen(Context context) {
        return context.getResources().getString(R.string.optin_theme_body_location);
    }

    public static boolean isOptinVisible(){
        return  activityVisible;
    }
    /**
     * Starts the onboarding flow in {@link OptinActivity}.
     * @param activity The activity starting the process. The flow is started for result on this object
     *         with {@link #ACTIVITY_REQUEST_CODE}
     * @param thirdPartyList The list of third parties passed on to the flow
     */
    public static void start(Activity activity, @NonNull ThirdPartyList thirdPartyList){
        // Null arguments are dropped silently despite the @NonNull annotation. No activity starts,
        // so onActivityResult never fires for this request code.
        if (activity == null || thirdPartyList == null) {
            Log.d(TAG, "start: null parameters, returning...");
            return;
        }
        Bundle startExtras = new Bundle();
        // The list sits inside its own Bundle: key "EXTRA_THIRD_PARTY_LIST" within extra
        // "THIRD_PARTY_LIST_BUNDLE". Both keys must match what the receiving side reads.
        startExtras.putParcelableArrayList("EXTRA_THIRD_PARTY_LIST", thirdPartyList);
        Intent startIntent = new Intent(activity, OptinActivity.class);
        startIntent.putExtra("THIRD_PARTY_LIST_BUNDLE", startExtras);
        activity.startActivityForResult(startIntent, ACTIVITY_REQUEST_CODE);
    }

    public static void start(Activity activity, @NonNull ThirdPartyList thirdPartyList, OptinCallback callBack){
        // The callback is stored before start() runs its null check. It therefore replaces any
        // earlier listener even when the flow never launches, and passing null clears it.
        callback = callBack;
        start(activity, thirdPartyList);
    }

    public static class Legality {
        public static boolean hasConsentsBeenGiven(Context ctx) {
            // Counts as given only when both the EULA and the privacy policy flags are true. One
            // without the other returns false.
            PreferencesManager manager = PreferencesManager.getInstance(ctx);
            return manager.isOptinEulaAccepted() && manager.isOptinPrivacyPolicyAccepted();
        }

        public static boolean hasLocationScreenBeenShownBefore(Context ctx) {
            return PreferencesManager.getInstance(ctx).isOptinLocationScreenShown();
        }

        public static boolean hasLocationPermissionBeenRequestedBefore(Context ctx) {
            return PreferencesManager.getInstance(ctx).isOptinLocationRequestedFirst();
        }

        /**
         * @param context Android context
         * @param showDialog passed on to {@link Utils#isCCPAUser(Context, boolean)}
         * @return true if this is a CCPA user
         */
        public static boolean isCCPAUser(Context context, boolean showDialog) {
            return Utils.isCCPAUser(context, showDialog);
        }

        /**
         * Use this function to extract the "data sell" flag from a user, if this is a CCPA user
         * @param context Android context
         * @return the value that the user selected
         */
        public static boolean isDataSellDisabled(Context context) {
            return PreferencesManager.getInstance(context).isDataSellDisabled();
        }

        /**
         * Use this function to store the "data sell" param from a CCPA user, if the user consented
         * @param context Android context
         * @param value the value
         */
        public static void setDataSellDisabled(Context context, boolean value) {
            PreferencesManager.getInstance(context).setDataSellDisabled(value);
        }

        /**
         * Use this function to extract the value of consent on location
         * @param context Android context
         * @return the value that the user gave
         */
        public static boolean isLocationConsentGiven(Context context) {
            return PreferencesManager.getInstance(context).isLocationConsentGiven();
        }

        /**
         * Use this function to set Location consent
         * @param context Android context
         * @param value the value
         */
        public static void setLocationConsentGiven(Context context, boolean value) {
            PreferencesManager.getInstance(context).setLocationConsentGiven(value);
        }

        /**
         * Starts the CCPA activity as a standalone activity.<br>
         * Does nothing if the given context is not an activity.
         * @param activity Android activity
         */
        public static void startCcpaActivity(Context activity) {
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, which
            // is not set here, so such contexts are ignored instead.
            if (!(activity instanceof Activity)) {
                return;
            }
            Intent ccpaIntent = new Intent(activity, CcpaActivity.class);
            // Plain startActivity, not for result, so no result code comes back to the caller's
            // onActivityResult.
            activity.startActivity(ccpaIntent);
        }

        /**
         * Starts the CCPA activity as a standalone activity, with a callback listener attached to the result of the screen.<br>
         * Does nothing if the given context is not an activity.
         * @param activity Android activity
         * @param callback callback, if not interested in result you can use {@link Legality#startCcpaActivity(Context)} instead.
         */
        public static void startCcpaActivity(Context activity, OptinCallback callback) {
            if (!(activity instanceof Activity)) {
                return;
            }
            // Unlike start(..., callBack), a null callback leaves whichever listener was
            // registered before in place.
            if (callback != null) {
                OptinApi.callback = callback;
            }
            Intent ccpaIntent = new Intent(activity, CcpaActivity.class);
            activity.startActivity(ccpaIntent);
        }
    }

    /**
     * Setters for colors, texts and images of the flow. String overloads pass the value on
     * unchanged, with or without "#". Int overloads always build a "#"-prefixed hex string first.
     */
    public static class Theme {

        /**
         * Sets the default background color for the screens
         * @param ctx Application context
         * @param colorHex hex value of the color (e.g. "FF0000")
         */
        public static void setBackgroundColor(Context ctx, @NonNull String colorHex) {
            PreferencesManager.getInstance(ctx).setBackgroundColor(colorHex);
        }

        /**
         * Sets the default background color for the screens
         * @param ctx Application context
         * @param colorInt hex value of the color (e.g. Color.RED)
         */
        public static void setBackgroundColor(Context ctx, int colorInt) {
            // "%06X" pads to at least six digits but never truncates, and a negative int prints as
            // its unsigned 32-bit value. Color.RED (0xFFFF0000) becomes "#FFFF0000", alpha
            // included; only a zero alpha byte gives six digits, e.g. 0x00FF0000 becomes
            // "#FF0000".
            String hexColor = String.format("#%06X", colorInt);
            PreferencesManager.getInstance(ctx).setBackgroundColor(hexColor);
        }

        /**
         * Sets the primary color param of the flow.
         * @param ctx Application context
         * @param colorHex hex value of the color (e.g. "FF0000")
         */
        public static void setPrimeColor(Context ctx, @NonNull String colorHex){
            PreferencesManager.getInstance(ctx).setPrimaryColor(colorHex);
        }

        /**
         * Sets the primary color param of the flow.
         * @param ctx Application context
         * @param colorInt hex value of the color (e.g. Color.RED)
         */
        public static void setPrimeColor(Context ctx, @ColorInt int colorInt){
            // Same formatting as setBackgroundColor(Context, int): an opaque color keeps its alpha
            // byte and yields eight hex digits.
            String hexColor = String.format("#%06X", colorInt);
            PreferencesManager.getInstance(ctx).setPrimaryColor(hexColor);
        }

        /**
         * Sets the color for the progress bar.
         * @param ctx Application context
         * @param colorHex hex value of the color (e.g. "FF0000")
         */
        public static void setProgressBackgroundColor(Context ctx, @NonNull String colorHex) {
            PreferencesManager.getInstance(ctx).setProgressBarBackgroundColor(colorHex);
        }

        /**
         * Sets the color for the progress bar.
         * @param ctx Application context
         * @param colorInt hex value of the color (e.g. Color.RED)
         */
        public static void setProgressBackgroundColor(Context ctx, @ColorInt int colorInt) {
            // Opaque input gives "#AARRGGBB", e.g. 0xFF00FF00 becomes "#FF00FF00".
            String hexColor = String.format("#%06X", colorInt);
            PreferencesManager.getInstance(ctx).setProgressBarBackgroundColor(hexColor);
        }

        /**
         * Sets the text color for the progress bar.
         * @param ctx Application context
         * @param colorHex hex value of the color (e.g. "FF0000")
         */
        public static void setProgressTextColor(Context ctx, @NonNull String colorHex) {
            PreferencesManager.getInstance(ctx).setProgressBarTextColor(colorHex);
        }

        /**
         * Sets the text color for the progress bar.
         * @param ctx Application context
         * @param colorInt hex value of the color (e.g. Color.RED)
         */
        public static void setProgressTextColor(Context ctx, @ColorInt int colorInt) {
            // Same "#%06X" rule: alpha is kept whenever it is non-zero.
            String hexColor = String.format("#%06X", colorInt);
            PreferencesManager.getInstance(ctx).setProgressBarTextColor(hexColor);
        }

        /**
         * Set the title text on the header of first screen
         * @param ctx Application context
         * @param text The string of text
         */
        public static void setHeaderTextWelcome(Context ctx, String text){
            PreferencesManager.getInstance(ctx).setHeaderTextWelcome(text);
        }

        /**
         * Set the title text on the header of location screen
         * @param ctx Application context
         * @param text The string of text
         */
        public static void setHeaderTextLocation(Context ctx, String text){
            PreferencesManager.getInstance(ctx).setHeaderTextLocation(text);
        }

        /**
         * Set the title text on the header of contacts screen
         * @param ctx Application context
         * @param text The string of text
         */
        public static void setHeaderTextContacts(Context ctx, String text){
            PreferencesManager.getInstance(ctx).setHeaderTextContacts(text);
        }

        /**
         * Set the title text on the header of phone log screen
         * @param ctx Application context
         * @param text The string of text
         */
        public static void setHeaderTextPhone(Context ctx, String text){
            PreferencesManager.getInstance(ctx).setHeaderTextPhone(text);
        }

        /**
         * Set the title text on the header of overlay screen
         * @param ctx Application context
         * @param text The string of text
         */
        public static void setHeaderTextOverlay(Context ctx, String text){
            PreferencesManager.getInstance(ctx).setHeaderTextOverlay(text);
        }

        /**
         * Set the title text on the header of chinese-thirdparty screen
         * @param ctx Application context
         * @param text The string of text
         */
        public static void setHeaderTextChinese(Context ctx, String text){
            PreferencesManager.getInstance(ctx).setHeaderTextChinese(text);
        }

        /**
         * Set the color of the start and end of the header gradient
         * @param ctx Application Context
         * @param startColor Start color of gradient (hex colors) (example: "#FF0000")
         * @param endColor End color of gradient (hex colors) (example: "#FF0000")
         */
        public static void setCustomHeaderColor(Context ctx,@NonNull String startColor, @NonNull String endColor){
            // Both strings are passed on as given, with no "#" added and no format check here.
            PreferencesManager.getInstance(ctx).setCustomHeaderColor(startColor, endColor);
        }

        /**
         * Set the color of the start and end of the header gradient
         * @param ctx Application Context
         * @param startColor Start color of gradient (hex colors) (example: Color.RED)
         * @param endColor End color of gradient (hex colors) (example: Color.RED)
         */
        public static void setCustomHeaderColor(Context ctx,@ColorInt int startColor, @ColorInt int endColor){
            // Each color is formatted separately, so opaque start and end colors both carry their
            // alpha byte, e.g. "#FFFF0000".
            String hexStartColor = String.format("#%06X", startColor);
            String hexEndColor = String.format("#%06X", endColor);
            PreferencesManager.getInstance(ctx).setCustomHeaderColor(hexStartColor, hexEndColor);
        }

        /**
         * Set the color of the start,start center,end center, and end of the header gradient
         * @param ctx Application Context
         * @param startColor Start color of gradient (hex colors) (example: "#FF0000")
         * @param startCenterColor Start center color of gradient (hex colors) (example: "#FF0000")
         * @param endCenterColor End center color of gradient (hex colors) (example: "#FF0000")
         * @param endColor End color of gradient (hex colors) (example: "#FF0000")
         */
        public static void setCustomHeaderColorGradient(Context ctx,@NonNull String startColor, @NonNull String startCenterColor, @NonNull String endCenterColor, @NonNull String endColor){
            PreferencesManager.getInstance(ctx).setCustomHeaderColorGradient(startColor, startCenterColor, endCenterColor, endColor);
        }

        /**
         * Set the color of the start,start center,end center, and end of the header gradient
         * @param ctx Application Context
         * @param startColor Start color of gradient (hex colors) (example: Color.RED)
         * @param startCenterColor Start center color of gradient (hex colors) (example: Color.RED)
         * @param endCenterColor End center color of gradient (hex colors) (example: Color.RED)
         * @param endColor End color of gradient (hex colors) (example: Color.RED)
         */
        public static void setCustomHeaderColorGradient(Context ctx,@ColorInt int startColor, @ColorInt int startCenterColor, @ColorInt int endCenterColor, @ColorInt int endColor){
            // All four colors go through "#%06X" independently; the order start, start center, end
            // center, end is kept when passing them on.
            String hexStartColor = String.format("#%06X", startColor);
            String hexStartCenterColor = String.format("#%06X", startCenterColor);
            String hexEndCenterColor = String.format("#%06X", endCenterColor);
            String hexEndColor = String.format("#%06X", endColor);
            PreferencesManager.getInstance(ctx).setCustomHeaderColorGradient(hexStartColor, hexStartCenterColor, hexEndCenterColor, hexEndColor);
        }

        /**
         * Defines the ScaleType of the image on top of the screens.
         */
        public static void setOptinThemeImageScaleType(Context context, ImageView.ScaleType scaleType) {
            PreferencesManager.getInstance(context).setOptinThemeImageScaleType(scaleType);
        }

        /**
         * Each image setter stores its resource id under a fixed key: "welcome", "location",
         * "contacts", "overlay" or "background". The reading side must use the same key strings.
         */
        public static void setThemeImageWelcome(Context context, @DrawableRes int resourceId) {
            PreferencesManager.getInstance(context).setHeaderImageResId(resourceId, "welcome");
        }

        public static void setThemeImageLocation(Context context, @DrawableRes int resourceId) {
            PreferencesManager.getInstance(context).setHeaderImageResId(resourceId, "location");
        }

        public static void setThemeImageContacts(Context context, @DrawableRes int resourceId) {
            PreferencesManager.getInstance(context).setHeaderImageResId(resourceId, "contacts");
        }

        public static void setThemeImageOverlay(Context context, @DrawableRes int resourceId) {
            PreferencesManager.getInstance(context).setHeaderImageResId(resourceId, "overlay");
        }

        public static void setThemeImageBackground(Context context, @DrawableRes int resourceId) {
            PreferencesManager.getInstance(context).setHeaderImageResId(resourceId, "background");
        }

        /**
         * The permission and notification text setters below pass the text through unchanged; null
         * is not rejected here.
         */
        public static void setLocationPermissionTitleText(Context context, String text) {
            PreferencesManager.getInstance(context).setLocationPermissionTitleText(text);
        }

        public static void setLocationPermissionBodyText(Context context, String text) {
            PreferencesManager.getInstance(context).setLocationPermissionBodyText(text);
        }

        public static void setPhonePermissionTitleText(Context context, String text) {
            PreferencesManager.getInstance(context).setPhonePermissionTitleText(text);
        }

        public static void setPhonePermissionBodyText(Context context, String text) {
            PreferencesManager.getInstance(context).setPhonePermissionBodyText(text);
        }

        public static void setContactsPermissionTitleText(Context context, String text) {
            PreferencesManager.getInstance(context).setContactsPermissionTitleText(text);
        }

        public static void setContactsPermissionBodyText(Context context, String text) {
            PreferencesManager.getInstance(context).setContactsPermissionBodyText(text);
        }

        public static void setOverlayPermissionTitleText(Context context, String text) {
            PreferencesManager.getInstance(context).setOverlayPermissionTitleText(text);
        }

        public static void setOverlayPermissionBodyText(Context context, String text) {
            PreferencesManager.getInstance(context).setOverlayPermissionBodyText(text);
        }

        public static void setNotificationTitleText(Context context, String text) {
            PreferencesManager.getInstance(context).setNotificationTitleText(text);
        }

        public static void setNotificationBodyText(Context context, String text) {
            PreferencesManager.getInstance(context).setNotificationBodyText(text);
        }

        public static void setChinesePermissionTitleText(Context context, String text) {
            PreferencesManager.getInstance(context).setChinesePermissionTitleText(text);
        }

        public static void setChinesePermissionBodyText(Context context, String text) {
            PreferencesManager.getInstance(context).setChinesePermissionBodyText(text);
        }

        /**
         * Sets the color of the introduction text on the welcome page.
         * @param ctx Application context
         * @param colorHex hex value of the color (e.g. "FF0000")
         */

        public static void setBodyTextColorMain(Context ctx,@NonNull String colorHex) {
            PreferencesManager.getInstance(ctx).setBodyTextColorMain(colorHex);
        }

        /**
         * Sets the color of the introduction text on the welcome page.
         * @param ctx Application context
         * @param colorInt hex value of the color (e.g. Color.RED)
         */
        public static void setBodyTextColorMain(Context ctx,@ColorInt int colorInt) {
            // Opaque input keeps its alpha byte, e.g. Color.BLACK (0xFF000000) becomes
            // "#FF000000".
            String hexColor = String.format("#%06X", colorInt);
            PreferencesManager.getInstance(ctx).setBodyTextColorMain(hexColor);
        }

        /**
         * Sets the color for all other text in the body, except the one on the Welcome page
         * @param ctx Application context
         * @param colorHex hex value of the color (e.g. "FF0000")
         */
        public static void setBodyTextColorSecond(Context ctx,@NonNull String colorHex) {
            PreferencesManager.getInstance(ctx).setBodyTextColorSecond(colorHex);
        }

        /**
         * Sets the color for all other text in the body, except the one on the Welcome page
         * @param ctx Application context
         * @param colorInt hex value of the color (e.g. Color.RED)
         */
        public static void setBodyTextColorSecond(Context ctx,@ColorInt int colorInt) {
            // Same "#%06X" formatting as the other int color setters.
            String hexColor = String.format("#%06X", colorInt);
            PreferencesManager.getInstance(ctx).setBodyTextColorSecond(hexColor);
        }

        /**
         * Sets the color for the text of the main CTA button
         * @param ctx Application context
         * @param colorHex hex value of the color (e.g. "FF0000")
         */
        public static void setCTATextColor(Context ctx,@NonNull String colorHex) {
            // The main CTA text color has only a String overload, unlike the other color setters.
            PreferencesManager.getInstance(ctx).setCTATextColor(colorHex);
        }

        /**
         * Sets the color for the text of all other CTA buttons
         * @param ctx Application context
         * @param colorHex hex value of the color (e.g. "FF0000")
         */
        public static void setButtonTextColor(Context ctx,@NonNull String colorHex) {
            PreferencesManager.getInstance(ctx).setButtonTextColor(colorHex);
        }

        /**
         * Sets the color for the text of all other CTA buttons
         * @param ctx Application context
         * @param colorInt hex value of the color (e.g. Color.RED)
         */
        public static void setButtonTextColor(Context ctx,@ColorInt int colorInt) {
            // Opaque input keeps its alpha byte, e.g. Color.WHITE becomes "#FFFFFFFF".
            String hexColor = String.format("#%06X", colorInt);
            PreferencesManager.getInstance(ctx).setButtonTextColor(hexColor);
        }

        /**
         * Sets the text for the introduction text
         * @param ctx Application context
         * @param text the new text
         */
        public static void setIntroText(Context ctx,@NonNull String text) {
            PreferencesManager.getInstance(ctx).setIntroText(text);
        }

        /**
         * Sets the text for the CTA button on the contacts screen
         * @param ctx Application context
         * @param text the new text
         */
        public static void setCTAButtonContactsText(Context ctx,@NonNull String text){
            PreferencesManager.getInstance(ctx).setCTAButtonContactsText(text);
        }

        public static void setCTAButtonPhoneText(Context ctx,@NonNull String text){
            PreferencesManager.getInstance(ctx).setCTAButtonPhoneText(text);
        }

        public static void setCTAButtonOverlayText(Context ctx,@NonNull String text){
            PreferencesManager.getInstance(ctx).setCTAButtonOverlayText(text);
        }

        public static void setCTAButtonLocationText(Context ctx,@NonNull String text){
            PreferencesManager.getInstance(ctx).setCTAButtonLocationText(text);
        }

        public static void setCTAButtonChineseText(Context ctx,@NonNull String text){
            PreferencesManager.getInstance(ctx).setCTAButtonChineseText(text);
        }
    }
}
