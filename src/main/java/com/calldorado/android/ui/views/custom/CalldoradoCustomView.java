package com.calldorado.android.ui.views.custom;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.calldorado.util.DimensionUtils;
import com.calldorado.util.SnackbarUtils;

/**
 * Base view for custom views. It holds an optional context and snackbar container, reads and
 * writes typed values in the "feature_config" shared preferences, and has empty lifecycle hooks
 * for subclasses to override.
 */
public class CalldoradoCustomView extends View
{
    /**
     * TAG constant for CalldoradoCustomView object.
     */
    public static String TAG = "com.calldorado.android.ui.views.custom.CalldoradoCustomView";

    /**
     * Context set through setCalldoradoContext
     */
    private Context calldoradoContext;

    /**
     * The container used to parent the snackbar
     */
    private ViewGroup container;

    /**
     * True when the view is shown on the after-call screen, false during the call.
     */
    protected boolean isAftercall;


    public CalldoradoCustomView(Context context)
    {
        super(context);
    }

    /**
     * Each call builds a new, unattached container on this view's context, so callers must add it
     * to a parent themselves.
     */
    public RelativeLayout getRelativeViewGroup()
    {
        RelativeLayout view = new RelativeLayout(getContext());
        return view;
    }

    public LinearLayout getLinearViewGroup()
    {
        LinearLayout view = new LinearLayout(getContext());
        return view;
    }

    /**
     * Only Integer, String, Boolean, Long and Float values are written. Any other type, including
     * null, is skipped, but commit still runs. commit is synchronous and blocks the caller until
     * the write finishes.
     */
    public void saveItem(String key, Object value)
    {
        SharedPreferences sharedPref = getContext().getSharedPreferences("feature_config",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        if (value instanceof Integer)
        {
            editor.putInt(key, (Integer) value);
        }
        else if (value instanceof String)
        {
            editor.putString(key, (String) value);
        }
        else if (value instanceof Boolean)
        {
            editor.putBoolean(key, (Boolean) value);
        }
        else if (value instanceof Long)
        {
            editor.putLong(key, (Long) value);
        }
        else if (value instanceof Float)
        {
            editor.putFloat(key, (Float) value);
        }
        editor.commit();
    }

    /**
     * The runtime type of defValue picks the getter, so it must match the type the key was saved
     * with. SharedPreferences throws ClassCastException when a key holds another type. A null or
     * unsupported default returns null without reading anything.
     */
    public Object findItem(String key, Object defValue)
    {
        SharedPreferences sharedPref = getContext().getSharedPreferences("feature_config",
                Context.MODE_PRIVATE);
        if (defValue instanceof Integer)
        {
            return sharedPref.getInt(key, (Integer) defValue);
        }
        else if (defValue instanceof String)
        {
            return sharedPref.getString(key, (String) defValue);
        }
        else if (defValue instanceof Boolean)
        {
            return sharedPref.getBoolean(key, (Boolean) defValue);
        }
        else if (defValue instanceof Long)
        {
            return sharedPref.getLong(key, (Long) defValue);
        }
        else if (defValue instanceof Float)
        {
            return sharedPref.getFloat(key, (Float) defValue);
        }
        return null;
    }

    public Context getCalldoradoContext()
    {
        return calldoradoContext;
    }

    /**
     * Set the Calldorado context
     * 
     * @param calldoradoContext
     *            The context to store
     */
    public void setCalldoradoContext(Context calldoradoContext)
    {
        this.calldoradoContext = calldoradoContext;
    }

    /**
     * This method will return the phone number stored in the feature config preferences.
     * 
     * @return A String variable with the phone number from the shared preferences. If the phone
     *         number is not contained in the shared preferences, it will return an empty string
     */
    protected String getPhoneNumber()
    {
        // The String default makes findItem use getString, so this cast holds and an absent key
        // yields the default.
        return (String) findItem("phone_number", "");
    }

    /**
     * This method will return the contact's name stored in the feature config preferences.
     * 
     * @return A String variable with the contact's name from the shared preferences. If the
     *         contact's name is not contained in the shared preferences, it will return an empty
     *         string
     */
    protected String getContactName()
    {
        return (String) findItem("contact_name", "");
    }

    /**
     * This method sets the container used to parent snackbar
     * 
     * @param container
     *            The container used to parent snackbar
     */
    public void setSnackBarContainer(ViewGroup container)
    {
        this.container = container;
    }

    /**
     * Attempts to display a message to the user. If the container for the snackbar is not set, then
     * a Toast is used to display the user's message
     * 
     * @param message
     *            The message to show to the user
     */
    protected void showFeedbackMessage(String message)
    {
        // Without a container from setSnackBarContainer, the message falls back to a short Toast.
        if (container != null)
        {
            SnackbarUtils.showSnackbar(getContext(), container, message);
        }
        else
        {
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    protected void dismissKeyboard(EditText editText)
    {
        DimensionUtils.hideKeyboard(getContext(), editText);
    }

    protected int convertDpToPixel(int dp)
    {
        return DimensionUtils.dpToPx(dp, getContext());
    }

    /**
     * The call this view is shown for: the number and name stored in the feature config
     * preferences by the screen that hosts the view.
     */
    public CallData getCallData(Context context)
    {
        return new CallData(getPhoneNumber(), getContactName());
    }

    /**
     * Hands the call's number to the callback.
     */
    public void setPhoneNumberCallback(PhoneNumberCallback callback)
    {
        callback.onPhoneNumber(getCallData(getContext()).getPhone());
    }

    /**
     * The views to show for a call, on the after-call screen or during the call. The call's number
     * and name are stored in the feature config preferences first, a missing one as an empty
     * string; a subclass builds the views in getRootView.
     */
    public View getViewForCall(String phoneNumber, String contactName, boolean isAftercall)
    {
        saveItem("phone_number", phoneNumber != null ? phoneNumber : "");
        saveItem("contact_name", contactName != null ? contactName : "");
        this.isAftercall = isAftercall;
        return getRootView();
    }

    /**
     * True for a view that is shown as an action tab instead of a card.
     */
    public boolean isActionTab()
    {
        return false;
    }

    public Drawable getIcon()
    {
        return null;
    }

    public void onResume()
    {
        executeOnResume();
    }

    public interface PhoneNumberCallback
    {
        void onPhoneNumber(String phoneNumber);
    }

    public static class CallData
    {
        private final String phone;
        private final String contactViewName;

        public CallData(String phone, String contactViewName)
        {
            this.phone = phone;
            this.contactViewName = contactViewName;
        }

        public String getPhone()
        {
            return phone;
        }

        public String getContactViewName()
        {
            return contactViewName;
        }
    }

    /**
     * These lifecycle hooks do nothing here; subclasses override only the ones they need.
     */
    public void executeOnStart()
    {

    }

    public void executeOnStop()
    {

    }

    public void executeOnResume()
    {

    }

    public void executeOnPause()
    {

    }

    public void executeOnDestroy()
    {

    }
}
