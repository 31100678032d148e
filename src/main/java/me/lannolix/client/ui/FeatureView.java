/*
 * Supplies a custom view to the call-screen SDK that lets the current call's number be blocked or
 * unblocked. getRootView inflates the layout and stores its child views in fields. If
 * READ_CALL_LOG is granted it sets up the block controls; otherwise it shows a no-log layout with
 * a link to the app's settings page, and onResume switches to the block controls once the
 * permission appears. Blocking writes a BlockedPhone row, a SessionManager entry and a ";"-joined
 * list in shared preferences; unblocking removes the row and the entry and drops the first list
 * item. The inherited isAftercall flag chooses between the ac and wic variants of layout,
 * background and stats.
 */
package me.lannolix.client.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.calldorado.Calldorado;
import com.calldorado.android.ui.views.custom.CalldoradoCustomView;
import com.raizlabs.android.dbflow.sql.language.Delete;
import com.raizlabs.android.dbflow.sql.language.Select;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import app.blocklist.model.BlockedPhone;
import app.blocklist.model.BlockedPhoneAdapter;
import me.lannolix.client.helpers.SessionManager;
import me.lannolix.free.R;

public class FeatureView extends CalldoradoCustomView {

    /**
     * Used for resources, permission checks, preferences and starting the settings screen; when it
     * is null, getRootView returns null.
     */
    private Context context;
    private View rootView;

    private ImageView icon;
    private TextView noLogTopText;
    private TextView noLogBottomText;
    private TextView withLogTopText;
    private TextView withLogBottomText;
    private View blockButton;
    private ImageView successIcon;

    /**
     * Read in the constructor and updated in onResume. It picks which layout getRootView builds.
     */
    private boolean hasCallLogPermission;

    /**
     * There is one flag per stat name, so each shown and click stat is sent at most once per view
     * instance.
     */
    private boolean wicShownSent;
    private boolean acShownSent;
    private boolean wicClickSent;
    private boolean acClickSent;

    static {
        // Runs once when the class loads, so vector drawable resources can be loaded through
        // AppCompat on older platform versions.
        androidx.appcompat.app.AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public FeatureView(Context con) {
        super(con);
        context = con;

        // The permission is read once here. onResume checks it again only while it is false, so
        // the value can change from missing to granted but is never reset.
        hasCallLogPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALL_LOG)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Uses the views that getRootView assigned, so it must run after getRootView. If the number
     * already has a BlockedPhone row, the view starts in the success state.
     */
    private void setupBlockedState() {

        if (!isAftercall) {
            rootView.setBackgroundResource(R.drawable.feature_view_wic_background);
        }

        applyLayout(true);


        if (isNumberBlocked()) {
            showBlockSuccess();
        }
        // Setting a listener replaces the previous one, so running this again from onResume does
        // not stack handlers.
        blockButton.setOnClickListener(new BlockNumberClickListener());

        successIcon.setOnClickListener(new UnblockNumberClickListener());
    }

    /**
     * Used while READ_CALL_LOG is missing. It shows the icon and texts without block controls,
     * plus a tappable link to the settings page.
     */
    private void setupUnblockedState() {

        applyLayout(false);

        // The ac variant changes only the icon's top and bottom margins; the wic variant gets the
        // wic background instead. Each dimension is a float pixel value truncated to int.
        if (isAftercall) {
            ConstraintLayout.LayoutParams params =
                    (ConstraintLayout.LayoutParams)icon.getLayoutParams();
            params.setMargins(0, (int) context.getResources()
                    .getDimension(R.dimen.feature_view_no_callog_layout_aftercall_icon_margin_top),
                    0, (int) context.getResources().getDimension
                            (R.dimen.feature_view_no_callog_layout_aftercall_icon_margin_bot));
            icon.setLayoutParams(params);
        } else {
            rootView.setBackgroundResource(R.drawable.feature_view_wic_background);
        }

        String str = context.getString(R.string.feature_view_go_to_settings_link);
        SpannableString ss =
                new SpannableString(str + " " + context.getString(R.string.feature_view_go_to_settings));

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // The package URI opens this app's own details page in system settings.
                Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                intent.setData(uri);
                // FLAG_ACTIVITY_NEW_TASK is required when an activity is started from a context
                // that is not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Keeps the link colour from super but removes the underline.
                ds.setUnderlineText(false);
            }
        };
        // Only the first str.length() characters carry the span, so only the link text reacts to
        // taps and the text after the space stays plain.
        ss.setSpan(clickableSpan, 0, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        noLogBottomText.setText(ss);
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan; the
        // transparent highlight hides the press colour.
        noLogBottomText.setMovementMethod(LinkMovementMethod.getInstance());
        noLogBottomText.setHighlightColor(Color.TRANSPARENT);
    }

    private boolean isNumberBlocked() {
        // The number counts as blocked when a BlockedPhone row matches the call's phone exactly;
        // querySingle gives null when no row does.
        BlockedPhone blockedPhone = new Select().from(BlockedPhone.class)
                .where(BlockedPhoneAdapter.phone.eq(getCallData(context).getPhone()))
                .querySingle();
        return blockedPhone != null;
    }

    /**
     * Drops the first (most recently saved) ";"-separated entry and keeps the blocked flag set only
     * while entries remain. For example, "a;b;c" becomes "b;c;", and a single entry "a" becomes "".
     */
    private void clearBlockedPref() {
        SharedPreferences prefs = context.getSharedPreferences("feature_view_pref_key",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        String phones = prefs.getString("feature_view_phone_key", "");
        String remainingPhones = "";

        String[] split = phones.split(";");
        // An empty stored string splits into one empty element, so this loop is skipped and the
        // result stays "" with the flag false.
        if (split.length > 1) {
            String[] dest = Arrays.copyOfRange(split, 1, split.length);
            for (int i = 0; i < dest.length; i++) {
                remainingPhones += dest[i] + ";";
            }
        }

        edit.putString("feature_view_phone_key", remainingPhones);
        edit.putBoolean("feature_view_phone_blocked_key", !remainingPhones.isEmpty());
        edit.commit();
    }

    /**
     * While the blocked flag is set, the new number goes in front of the stored list; otherwise it
     * replaces the list. For example, with the flag set and "b;c;" stored, saving "a" stores
     * "a;b;c;"; with the flag false it stores just "a" and drops any leftover text.
     */
    private void saveBlockedPref(String phone) {
        SharedPreferences prefs = context.getSharedPreferences("feature_view_pref_key",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        String phones = prefs.getString("feature_view_phone_key", "");
        boolean isNumberBlocked = prefs.getBoolean("feature_view_phone_blocked_key", false);
        if (isNumberBlocked) {
            phone = phone + ";" + phones;
        }

        edit.putString("feature_view_phone_key", phone);
        edit.putBoolean("feature_view_phone_blocked_key", true);
        edit.commit();
    }

    /**
     * In each mode only the first click sends a stat; later clicks in the same mode send nothing.
     */
    private void sendClickStat() {
        if (!isAftercall && !wicClickSent) {
            Calldorado.sendStat(context, "wic_app_feature_1_click");
            wicClickSent = true;
        } else if (isAftercall && !acClickSent) {
            Calldorado.sendStat(context, "ac_app_feature_1_click");
            acClickSent = true;
        }
    }

    /**
     * getRootView calls this on every inflation, but the flags allow only one shown stat per mode
     * for each instance.
     */
    private void sendShownStat() {
        if (isAftercall && !acShownSent) {
            Calldorado.sendStat(context, "ac_app_feature_1_shown");
            acShownSent = true;
        } else if (!isAftercall && !wicShownSent) {
            Calldorado.sendStat(context, "wic_app_feature_1_shown");
            wicShownSent = true;
        }
    }

    /**
     * Swaps the block button for the success icon, whose click unblocks. INVISIBLE keeps the
     * button's space, so the other views keep their place.
     */
    private void showBlockSuccess() {
        withLogTopText.setText(context.getText(R.string.feature_view_block_success));
        blockButton.setVisibility(View.INVISIBLE);
        successIcon.setVisibility(View.VISIBLE);
        withLogBottomText.setText(context.getText(R.string.feature_view_block_ac_bot_success));
    }

    /**
     * The reverse of showBlockSuccess, used after unblocking.
     */
    private void showBlockPrompt() {
        withLogTopText.setText(context.getText(R.string.feature_view_block_ac_top));
        blockButton.setVisibility(View.VISIBLE);
        successIcon.setVisibility(View.INVISIBLE);
        withLogBottomText.setText(context.getText(R.string.feature_view_block_ac_bot));
    }

    /**
     * With true it shows the block controls; with false it shows the icon and the no-log texts.
     * Every branch sets the visibility of all seven views, so nothing from an earlier call is left
     * over.
     */
    private void applyLayout(boolean hasLogs) {

        if (!hasLogs) {
            successIcon.setVisibility(View.INVISIBLE);
            withLogTopText.setVisibility(View.INVISIBLE);
            withLogBottomText.setVisibility(View.INVISIBLE);
            blockButton.setVisibility(View.GONE);
            icon.setVisibility(View.VISIBLE);
            noLogTopText.setVisibility(View.VISIBLE);
            noLogBottomText.setVisibility(View.VISIBLE);
        } else {
            if (isAftercall) {

                ConstraintLayout.LayoutParams params =
                        (ConstraintLayout.LayoutParams)blockButton.getLayoutParams();
                // -1 is ConstraintLayout's UNSET value, so this clears the button's
                // bottom-to-bottom constraint on its current params object.
                params.bottomToBottom = -1;
                icon.setVisibility(View.INVISIBLE);
                noLogTopText.setVisibility(View.INVISIBLE);
                noLogBottomText.setVisibility(View.INVISIBLE);
                successIcon.setVisibility(View.INVISIBLE);
                withLogTopText.setVisibility(View.VISIBLE);
                withLogBottomText.setVisibility(View.VISIBLE);
                blockButton.setVisibility(View.VISIBLE);
            } else {
                // The wic variant uses its own top text and hides the bottom text with GONE, so it
                // takes no space.
                withLogTopText.setText(context.getText(R.string.feature_view_block_wic_top));

                ConstraintLayout.LayoutParams params =
                        (ConstraintLayout.LayoutParams)withLogTopText.getLayoutParams();
                params.setMargins((int)context.getResources()
                        .getDimension(R.dimen
                                .feature_view_with_callog_layout_wic_text_top_margin_lef_right),
                        (int)context.getResources()
                                .getDimension(R.dimen
                                        .feature_view_with_callog_layout_wic_text_top),
                        (int)context.getResources()
                                .getDimension(R.dimen
                                        .feature_view_with_callog_layout_wic_text_top_margin_lef_right),
                        0);
                withLogTopText.setLayoutParams(params);

                params = (ConstraintLayout.LayoutParams)successIcon.getLayoutParams();
                params.setMargins(0,
                        (int)context.getResources()
                        .getDimension(R.dimen
                                .feature_view_with_callog_layout_wic_success_icon_top_margin),
                        0,
                        0);
                successIcon.setLayoutParams(params);

                // The button uses the same top-margin dimension as the success icon.
                params = (ConstraintLayout.LayoutParams)blockButton.getLayoutParams();
                params.setMargins(0,
                        (int)context.getResources()
                                .getDimension(R.dimen
                                        .feature_view_with_callog_layout_wic_success_icon_top_margin),
                        0,
                        (int)context.getResources()
                                .getDimension(R.dimen
                                        .feature_view_with_callog_layout_wic_block_button_bot_margin));
                blockButton.setLayoutParams(params);

                // adjust layout here
                withLogTopText.setVisibility(View.VISIBLE);
                blockButton.setVisibility(View.VISIBLE);
                icon.setVisibility(View.INVISIBLE);
                noLogTopText.setVisibility(View.GONE);
                noLogBottomText.setVisibility(View.GONE);
                successIcon.setVisibility(View.INVISIBLE);
                withLogBottomText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean isActionTab() {
        return false;
    }

    @Override
    public Drawable getIcon() {
        return androidx.appcompat.content.res.AppCompatResources.getDrawable(context, R.drawable.feature_view_icon);
    }

    @Override
    public ViewGroup getRootView() {

        // With no context nothing can be inflated, so the SDK gets null.
        if (context == null) {
            return null;
        }

        Log.d("native blabla ", "getView: ");
        // Each call inflates a new tree and points every view field at it, so later listeners and
        // state changes act on the newest tree.
        rootView = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.feature_view_layout, null, false);

        icon = rootView.findViewById(R.id.feature_icon_no_log);
        noLogTopText = rootView.findViewById(R.id.top_text_no_log);
        noLogBottomText = rootView.findViewById(R.id.bot_text_no_log);
        successIcon = rootView.findViewById(R.id.success_icon);
        withLogTopText = rootView.findViewById(R.id.top_text_with_log);
        withLogBottomText = rootView.findViewById(R.id.bot_text_with_log);
        blockButton = rootView.findViewById(R.id.block_button);

        // The stored permission decides the layout: granted gives the block controls, missing
        // gives the no-log layout.
        if (hasCallLogPermission) {
            setupBlockedState();
        } else {
            setupUnblockedState();
        }

        sendShownStat();

        return (ViewGroup)rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Handles only a change from missing to granted, for example after the user comes back
        // from the settings page opened by the link. The existing views are set up again in place.
        if (!hasCallLogPermission) {
            boolean hasPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALL_LOG)
                    == PackageManager.PERMISSION_GRANTED;
            if (hasPermission) {
                hasCallLogPermission = true;
                setupBlockedState();
            }
        }
    }

    class UnblockNumberClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Deletes every BlockedPhone row and the SessionManager entry for the call's number,
            // then shows the block prompt again. clearBlockedPref drops the first list entry,
            // which is the one saved most recently, not an entry looked up by this number.
            sendClickStat();

            new Delete().from(BlockedPhone.class)
                    .where(BlockedPhoneAdapter.phone.eq(getCallData(context).getPhone()))
                    .query();

            SessionManager.getInstance().deleteBlockEntry(context, getCallData(context).getPhone());

            showBlockPrompt();
            clearBlockedPref();
        }
    }

    class BlockNumberClickListener implements View.OnClickListener {

        /**
         * Runs only when the callback set in onClick is called with a number. It saves a row of
         * type "other" with a formatted timestamp, adds a SessionManager entry with the contact's
         * view name, and records the number in preferences.
         */
        private void saveAndBlock(String phoneNumber) {
            BlockedPhone blockedPhone =
            new BlockedPhone(phoneNumber, "other",
                    new SimpleDateFormat("dd MMM yyyy HH:mm:ss").format(new Date()));
            blockedPhone.save();
            SessionManager.getInstance()
                    .addBlockEntry(context, phoneNumber, getCallData(context).getContactViewName());
            showBlockSuccess();
            saveBlockedPref(phoneNumber);

            // In the wic variant the SDK also mutes or hangs up the call; the ac variant only
            // blocks.
            if (!isAftercall) {
                Calldorado.muteOrHangupCall(context);
            }
        }

        @Override
        public void onClick(View v) {
            sendClickStat();
            // The success state appears at once, before the number arrives and before anything is
            // saved.
            showBlockSuccess();

            setPhoneNumberCallback(this::saveAndBlock);
        }
    }
}
