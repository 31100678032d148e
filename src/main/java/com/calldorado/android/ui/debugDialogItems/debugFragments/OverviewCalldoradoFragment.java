/*
 * Builds a debug overview page as a vertical column of text rows, each a bold label followed by a
 * value read from ClientConfig or the package manager. The rows cover waterfall state, opt-in,
 * granted dangerous permissions, referral, last call, ad and aftercall counts, SDK version,
 * package name and target SDK. getView stores the context, the config and five row fields; the
 * update methods rewrite those five rows. adReceiver reruns those updates on each local
 * AD_DEBUG_BROADCAST_ACTION broadcast between onResume and onPause. The package name comes from a
 * reflective call whose class and method names decode builds from a static byte table, which
 * initStrings fills during class initialisation.
 */
package com.calldorado.android.ui.debugDialogItems.debugFragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.ClientConfig;
import com.calldorado.android.ui.debugDialogItems.DebugUtils;
import com.calldorado.util.DimensionUtils;

public class OverviewCalldoradoFragment extends BaseDebugFragment {
    /**
     * Byte table read by decode; the static initialiser fills it before any instance exists, so
     * decode never sees it null from these callers.
     */
    private static byte[] stringBytes;
    private static int stringSeed;
    private static final String TAG;

    static {
        initStrings();
        TAG = OverviewCalldoradoFragment.class.getSimpleName();
    }

    private TextView waterfallRunningView;
    private TextView timeSpentView;
    private TextView waterfallStatusView;
    private TextView lastAdLoadedView;
    private TextView totalAdsView;

    private Context context;
    private ClientConfig clientConfig;


    /**
     * Refreshes the five live rows and invalidates them so they redraw. It relies on getView
     * having created those views, which holds because it is registered only between onResume and
     * onPause.
     */
    private BroadcastReceiver adReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateWaterfallTime();
            updateWaterfallRunning();
            updateWaterfallStatus();
            updateLastAdLoaded();
            updateTotalAds();

            timeSpentView.invalidate();
            waterfallRunningView.invalidate();
            waterfallStatusView.invalidate();
            lastAdLoadedView.invalidate();
            totalAdsView.invalidate();
        }
    };


    /**
     * The PAGE_NAME_KEY argument carries the same name that getFragmentName returns.
     */
    public static OverviewCalldoradoFragment newInstance() {
        Bundle bundle = new Bundle();
        bundle.putString("PAGE_NAME_KEY", "Overview");
        OverviewCalldoradoFragment fragment = new OverviewCalldoradoFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    protected int setLayout() {
        return -1;
    }

    @Override
    public void onPageSelected() {

    }

    @Override
    public String getFragmentName() {
        return "Overview";
    }

    @Override
    protected View getView(View insertingView) {

        // context and clientConfig are stored here and read later by onResume, onPause and every
        // update method, so this must run before any of them.
        context = getContext();
        clientConfig = CalldoradoApplication.getInstance(context).getClientConfig();

        ViewGroup calldoradoOverviewLayout = DebugUtils.createContainer(context);

        LinearLayout rl = new LinearLayout(context);
        rl.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        rl.setOrientation(LinearLayout.VERTICAL);


        // Each live row is created before its update method runs, since the update writes into
        // that field.
        waterfallRunningView = new TextView(context);
        updateWaterfallRunning();

        timeSpentView = new TextView(context);
        updateWaterfallTime();

        waterfallStatusView = new TextView(context);
        updateWaterfallStatus();

        lastAdLoadedView = new TextView(context);
        updateLastAdLoaded();

        totalAdsView = new TextView(context);
        updateTotalAds();

        rl.addView(waterfallRunningView);
        rl.addView(timeSpentView);
        rl.addView(waterfallStatusView);
        rl.addView(drawSeparator());

        //Opt-in
        TextView optIn = new TextView(context);
        optIn.setTextColor(Color.BLACK);
        // The shared opt-in counts only when it is both accepted and confirmed; an app with its
        // own opt-in shows that flag instead and ignores the shared one.
        boolean sharedOptIn = clientConfig.isSharedOptInAccepted() && clientConfig.isSharedOptInConfirmed();
        String commonOptIn = sharedOptIn ? "True" : "False";

        String optInStatus;
        if (CalldoradoApplication.getInstance(context).hasOwnOptIn()) {
            optInStatus = clientConfig.isOwnOptInAccepted() ? "True" : "False";
        } else {
            optInStatus = commonOptIn;
        }
        SpannableString ss1 = new SpannableString("OPT-IN Accepted: " + optInStatus);
        // 17 is the length of "OPT-IN Accepted: ", so only the label is bold; the fixed span ends
        // in the other rows are counted the same way.
        ss1.setSpan(new StyleSpan(Typeface.BOLD), 0, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        optIn.setText(ss1, TextView.BufferType.SPANNABLE);
        rl.addView(optIn);

        //Permissions
        rl.addView(buildPermissionsView());
        rl.addView(drawSeparator());

        //Referral
        TextView ref = new TextView(context);
        ref.setTextColor(Color.BLACK);
        ref.setText("Refferal: " + clientConfig.getReferral());

        String referral = clientConfig.getReferral();
        SpannableString ref2 = new SpannableString("Refferal: " + referral);
        ref2.setSpan(new StyleSpan(Typeface.BOLD), 0, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ref.setText(ref2, TextView.BufferType.SPANNABLE);
        rl.addView(ref);

        rl.addView(drawSeparator());
        TextView lastCall = new TextView(context);
        lastCall.setTextColor(Color.BLACK);
        String lastC = DebugUtils.formatTimestamp(clientConfig.getLastCallTime() + "");

        SpannableString spannableString = new SpannableString("Last call: " + lastC);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        lastCall.setText(spannableString, TextView.BufferType.SPANNABLE);
        rl.addView(lastCall);



        rl.addView(lastAdLoadedView);

        rl.addView(drawSeparator());

        TextView aftercallCountText = new TextView(context);
        String aftercallCount = String.valueOf(clientConfig.getAftercallCount());
        aftercallCountText.setTextColor(Color.BLACK);
        aftercallCountText.setText(boldString("Total Aftercalls: ", aftercallCount), TextView.BufferType.SPANNABLE);
        rl.addView(aftercallCountText);

        rl.addView(totalAdsView);

        String aftercallWithAdCount = String.valueOf(clientConfig.getAftercallWithAdCount());
        TextView aftercallWithAdText = new TextView(context);
        aftercallWithAdText.setTextColor(Color.BLACK);
        aftercallWithAdText.setText(boldString("Total aftercalls with Ad loaded: ", aftercallWithAdCount), TextView.BufferType.SPANNABLE);
        rl.addView(aftercallWithAdText);

        rl.addView(drawSeparator());

        rl.addView(buildVersionView());

        rl.addView(buildPackageNameView());

        //Target SDK version
        TextView targetSdkView = new TextView(context);
        String targetSDK = String.valueOf(DimensionUtils.getTargetSdkVersion(context));
        String sdkString = "Target SDK Version: " + targetSDK;
        SpannableString sdkSpannable = new SpannableString(sdkString);
        // The bold ends where the value starts: for target SDK 33 the text has 22 characters and
        // the bold covers the first 20.
        sdkSpannable.setSpan(new StyleSpan(Typeface.BOLD), 0, sdkString.length() - targetSDK.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        targetSdkView.setTextColor(Color.BLACK);
        targetSdkView.setText(sdkSpannable, TextView.BufferType.SPANNABLE);
        rl.addView(targetSdkView);
        calldoradoOverviewLayout.addView(rl);


        return calldoradoOverviewLayout;
    }

    private void updateWaterfallRunning() {
        waterfallRunningView.setTextColor(Color.BLACK);
        String waterfallRuns = clientConfig.isWaterfallRunning() ? "Yes" : "No";
        // The leading newline adds a blank line above the first row and is counted among the 20
        // bold characters.
        SpannableString ss = new SpannableString("\nWaterfall running: " + waterfallRuns);
        ss.setSpan(new StyleSpan(Typeface.BOLD), 0, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        waterfallRunningView.setText(ss, TextView.BufferType.SPANNABLE);
    }

    private void updateWaterfallStatus() {
        waterfallStatusView.setTextColor(Color.BLACK);
        String wS = clientConfig.getWaterfallStatus();
        String waterfallStatus = "Waterfall last known status: " + wS;
        Spannable ss = new SpannableString(waterfallStatus);
        ss.setSpan(new StyleSpan(Typeface.BOLD), 0, 29, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A status containing ERROR turns the value red; otherwise a status containing "Fill "
        // (with its trailing space) turns it green; anything else stays black. ERROR is tested
        // first, so a value matching both is red.
        if (wS.contains("ERROR")) {
            ss.setSpan(new ForegroundColorSpan(Color.RED), 29, waterfallStatus.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (wS.contains("Fill ")) {
            ss.setSpan(new ForegroundColorSpan(Color.GREEN), 29, waterfallStatus.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        waterfallStatusView.setText(ss, TextView.BufferType.SPANNABLE);
    }

    private void updateWaterfallTime() {
        String timeSpent = "";
        timeSpentView.setTextColor(Color.BLACK);
        // While the waterfall runs, no end time is used. Otherwise the elapsed time is end minus
        // start in milliseconds, shown in seconds with two decimals: start 1000 and end 3500 give
        // "2.50 sec", with the decimal separator of the default locale.
        if (clientConfig.isWaterfallRunning()) {
            timeSpent = timeSpent + "Still running...";
        } else {
            long startTime = clientConfig.getWaterfallStartTime();
            timeSpent = timeSpent + String.format("%.2f", (double) (clientConfig.getWaterfallEndTime() - startTime) / 1000) + " sec";
        }
        Spannable spannable = new SpannableString("Time spent in waterfall: " + timeSpent);
        spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, 25, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        timeSpentView.setText(spannable, TextView.BufferType.SPANNABLE);
    }

    /**
     * Lists the app's requested permissions that are both granted and of dangerous base protection
     * level. Any Exception while reading them is swallowed, so the row shows the entries gathered
     * so far, possibly none; anything else escapes through sneakyThrow.
     */
    private TextView buildPermissionsView() {
        try {
            TextView permissions = new TextView(context);

            String com1 = "";
            permissions.setTextColor(Color.BLACK);
            try {
                PackageManager pm = context.getPackageManager();
                String name;
                try {
                    // decode builds the class and method names for this reflective call from
                    // stringBytes; the returned string is passed to getPackageInfo as the package
                    // name.
                    byte classKey = (byte) (stringBytes[8] - 1);
                    Class<?> type = Class.forName(decode(classKey, classKey, stringBytes[38]));
                    byte methodKey = stringBytes[38];
                    name = (String) type.getMethod(decode(methodKey, methodKey, (byte) (methodKey + 1)), (Class<?>[]) null)
                            .invoke(context, (Object[]) null);
                } catch (Throwable e) {
                    // Reflection wraps failures of the invoked method in
                    // InvocationTargetException; rethrowing the cause surfaces the method's own
                    // exception, while other failures are rethrown as they are.
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                PackageInfo pi = pm.getPackageInfo(name, PackageManager.GET_PERMISSIONS);
                int i = 0;

                while (i < pi.requestedPermissions.length) {
                    // requestedPermissionsFlags exists only from API 16, so on older versions
                    // nothing is listed.
                    if (android.os.Build.VERSION.SDK_INT > 15) {
                        if ((pi.requestedPermissionsFlags[i] &
                                PackageInfo.REQUESTED_PERMISSION_GRANTED) != 0) {
                            PermissionInfo p = context.getPackageManager().
                                    getPermissionInfo(pi.requestedPermissions[i], PackageManager.GET_META_DATA);
                            // A permission is listed only if it is granted and its base protection
                            // level is PROTECTION_DANGEROUS. Each entry keeps a trailing ", ".
                            if ((p.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE) == PermissionInfo.PROTECTION_DANGEROUS) {
                                com1 += pi.requestedPermissions[i] + ", ";
                            }
                        }
                    }
                    i++;
                }
            } catch (Exception e) {
                // show whatever was collected before the failure
            }

            // The label is bolded by its length; when no permission is found, the row ends right
            // after the label.
            SpannableString spn = new SpannableString("Accepted permissions: " + com1);
            spn.setSpan(new StyleSpan(Typeface.BOLD), 0, 22, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            permissions.setText(spn, TextView.BufferType.SPANNABLE);
            return permissions;
        } catch (Throwable e) {
            // Throwables that are not Exceptions, such as Errors from the reflective call, reach
            // this point and are rethrown unchanged.
            throw sneakyThrow(e);
        }
    }

    private void updateLastAdLoaded() {
        String lastAd = clientConfig.getLastAdLoadedTime();
        lastAdLoadedView.setTextColor(Color.BLACK);
        SpannableString lastAdText = boldString("Last ad loaded at: ", lastAd);
        lastAdLoadedView.setText(lastAdText, TextView.BufferType.SPANNABLE);
    }

    /**
     * Concatenates the two parts and bolds exactly the first: ("Total ads loaded: ", "7") bolds 18
     * of 19 characters.
     */
    private static SpannableString boldString(String firstText, String secondText) {
        SpannableString spannableString = new SpannableString(firstText + secondText);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, firstText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    private void updateTotalAds() {
        String total = String.valueOf(clientConfig.getAdsLoadedCount());
        totalAdsView.setTextColor(Color.BLACK);
        SpannableString spannableString = boldString("Total ads loaded: ", total);
        totalAdsView.setText(spannableString, TextView.BufferType.SPANNABLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration and removal are paired on resume and pause, so the rows update only while
        // the fragment is resumed, and the receiver is not left registered after the page pauses.
        LocalBroadcastManager.getInstance(context).registerReceiver(adReceiver, new IntentFilter("AD_DEBUG_BROADCAST_ACTION"));
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(context).unregisterReceiver(adReceiver);
    }

    private TextView buildVersionView() {
        String version = String.valueOf(clientConfig.getCdoVersion());

        // Every digit becomes its own dotted part, so a version of 650 shows as "6.5.0". The first
        // character is taken before the loop, and the loop joins the rest with dots.
        String result = version.charAt(0) + "";

        // put a dot between every digit of the version number
        for (int i = 1; i < version.length(); i++) {
            result = result + "." + version.charAt(i);
        }

        TextView versionView = new TextView(context);

        String prefix = "CDO version: ";

        SpannableString spannableString = new SpannableString(prefix + result);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, prefix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        versionView.setTextColor(Color.BLACK);
        versionView.setText(spannableString, TextView.BufferType.SPANNABLE);
        return versionView;
    }

    private TextView buildPackageNameView() {
        try {
            String name;
            try {
                // Same reflective lookup as in buildPermissionsView, but here any failure
                // propagates through sneakyThrow instead of being swallowed.
                byte classKey = (byte) (stringBytes[8] - 1);
                Class<?> type = Class.forName(decode(classKey, classKey, stringBytes[38]));
                byte methodKey = stringBytes[38];
                name = (String) type.getMethod(decode(methodKey, methodKey, (byte) (methodKey + 1)), (Class<?>[]) null)
                        .invoke(context, (Object[]) null);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            TextView packageName = new TextView(context);

            String prefix = "Package name: ";

            SpannableString spannableString = new SpannableString(prefix + name);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, prefix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            packageName.setTextColor(Color.BLACK);
            packageName.setText(spannableString, TextView.BufferType.SPANNABLE);
            return packageName;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    // Decodes an entry of the encoded string table.
    private static String decode(short lengthKey, int startKey, int offsetKey) {
        // The output length grows with lengthKey, adding 9 bytes per unit to a base of 14;
        // lengthKey 2 gives 32 bytes.
        int length = lengthKey * 9 + 14;
        byte[] table = stringBytes;
        // offsetKey picks where in the table the step values start, 22 bytes per unit past index
        // 4; startKey sets the first output byte at 103 minus 6 per unit.
        int current = offsetKey * 22 + 4;
        int start = 103 - startKey * 6;
        byte[] out = new byte[length];
        int step = length - 1;
        decoding:
        {
            int last;
            int index;
            int count;
            // stringBytes is set in the static initialiser before any caller runs, so the table
            // branch is the one taken here.
            if (table == null) {
                last = step;
                index = current;
                count = 0;
            } else {
                index = current;
                current = start;
                last = step;
                int pos = 0;
                out[pos] = (byte) current;
                count = pos + 1;
                if (pos == last) {
                    break decoding;
                }
                // Each output byte after the first is the previous byte plus the next table value
                // minus 8, so the table holds differences rather than the characters themselves.
                step = table[index];
            }
            while (true) {
                index++;
                current = current + step - 8;
                int pos = count;
                out[pos] = (byte) current;
                count = pos + 1;
                // The loop stops once the last slot, index length minus 1, has been written, so
                // exactly length bytes are produced.
                if (pos == last) {
                    break;
                }
                step = table[index];
            }
        }
        // This hibyte constructor maps each byte to a char whose high byte is 0, with no charset
        // involved.
        return new String(out, 0);
    }

    private static void initStrings() {
        // Filled once in the static block before TAG is set; the decode callers read entries 8 and
        // 38 as keys.
        stringBytes = new byte[]{96, 74, 18, -35, 21, -2, 22, 5, 2, 3, -46, 61, 20, 7, 14, -7, 17, 14, -62, 29, 52, 7, 14, -7,
                27, 4, 6, 23, -28, 25, 10, 16, -2, 14, 6, -15, 27, 20, 0};
        stringSeed = 70;
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so a checked throwable passes the compiler unchecked. The
        // RuntimeException return type lets callers write throw, so the compiler treats that path
        // as ending, although the method always throws.
        throw (T) thrown;
    }
}
