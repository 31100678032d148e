/*
 * Helpers that dismiss a dialog without failing when its host activity is gone, and show two
 * near-identical permission dialogs. dismissSafely inspects the activity behind the dialog's
 * context before dismissing, and dismissQuietly swallows any exception from dismiss. Both dialog
 * builders use the light theme, cannot be cancelled, and forward button presses to an optional
 * listener.
 */
package me.lannolix.client;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.os.Build;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;

import me.lannolix.free.R;

public class DialogUtils {

    /**
     * Does nothing when the dialog is null or not showing. The dialog's context is unwrapped one
     * level through ContextWrapper.getBaseContext to reach the activity, and the cast throws
     * ClassCastException if that context is not a ContextWrapper. Activity.isDestroyed exists only
     * from API 17 (JELLY_BEAN_MR1), so older versions check isFinishing alone. A non-activity base
     * context is dismissed without checks.
     */
    public static void dismissSafely(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            Context context = ((ContextWrapper) dialog.getContext()).getBaseContext();
            if (context instanceof Activity) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (!((Activity) context).isFinishing() && !((Activity) context).isDestroyed()) {
                        dismissQuietly(dialog);
                    }
                } else {
                    if (!((Activity) context).isFinishing()) {
                        dismissQuietly(dialog);
                    }
                }
            } else {
                dismissQuietly(dialog);
            }
        }
    }

    /**
     * Any exception thrown by dismiss is discarded, so callers never see a failure here.
     */
    private static void dismissQuietly(Dialog dialog) {
        try {
            dialog.dismiss();
        } catch (Exception ignored) {}
    }

    /**
     * Callbacks for the two dialog buttons. Each receives the dialog that was clicked.
     */
    public interface PermissionDialogListener {
        void onPositive(MaterialDialog dialog);
        void onNegative(MaterialDialog dialog);
    }

    /**
     * The context must be an Activity, or the cast throws. No dialog is shown while that activity
     * is finishing. cancelable(false) keeps back presses and outside touches from closing the
     * dialog, so it ends only through its buttons. A null listener is allowed and makes the
     * buttons call nothing.
     */
    public static void showCallLogPermissionDialog(Context context, final PermissionDialogListener listener) {
        if (((Activity) context).isFinishing()) {
            return;
        }

        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        Resources res = context.getResources();
        builder.theme(Theme.LIGHT);
        builder.title(res.getString(R.string.permission_title));
        builder.content("Permission is required to access latest call");
        builder.positiveText(res.getString(R.string.permission_go_to_settings));
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction action) {
                if (listener != null) {
                    listener.onPositive(dialog);
                }
            }
        });
        builder.negativeText(res.getString(R.string.cancel));
        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction action) {
                if (listener != null) {
                    listener.onNegative(dialog);
                }
            }
        });
        builder.cancelable(false);
        builder.show();
    }

    /**
     * Same flow and rules as showCallLogPermissionDialog, differing only in the content text.
     */
    public static void showBlockedNumbersPermissionDialog(Context context, final PermissionDialogListener listener) {
        if (((Activity) context).isFinishing()) {
            return;
        }

        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        Resources res = context.getResources();
        builder.theme(Theme.LIGHT);
        builder.title(res.getString(R.string.permission_title));
        builder.content("Permission is required to access blocked numbers");
        builder.positiveText(res.getString(R.string.permission_go_to_settings));
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction action) {
                if (listener != null) {
                    listener.onPositive(dialog);
                }
            }
        });
        builder.negativeText(res.getString(R.string.cancel));
        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction action) {
                if (listener != null) {
                    listener.onNegative(dialog);
                }
            }
        });
        builder.cancelable(false);
        builder.show();
    }
}
