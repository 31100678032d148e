package com.calldorado.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.calldorado.android.ui.views.CircleImageView;
import com.calldorado.android.ui.views.SvgFontView;
import com.calldorado.data.Search;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The SDK's small helpers: sizes, bitmaps of views, phone number formats, conditions and classes.
 */
public final class DimensionUtils {

    private DimensionUtils() {
    }

    public static int dpToPx(int dp, Context context) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    public static int dpToPx(Context context, int dp) {
        return dpToPx(dp, context);
    }

    public static void hideKeyboard(Context context, EditText editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && editText != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Icons in lists and headers are 24 dp glyphs with 8 dp around them.
     */
    public static void applyIconSize(Context context, SvgFontView icon) {
        icon.setSize(24);
        int padding = dpToPx(8, context);
        icon.setPadding(padding, padding, padding, padding);
    }

    /**
     * Icons get the icon size; other texts get the SDK's light sans-serif face.
     */
    public static void styleView(Context context, View view) {
        if (view instanceof SvgFontView) {
            applyIconSize(context, (SvgFontView) view);
        } else if (view instanceof TextView) {
            ((TextView) view).setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
        }
    }

    /**
     * The country of the SIM's network, else of the SIM, else of the device's locale; upper case.
     */
    public static String getCountryIso(Context context) {
        String iso = null;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            iso = tm.getNetworkCountryIso();
            if (TextUtils.isEmpty(iso)) {
                iso = tm.getSimCountryIso();
            }
        }
        if (TextUtils.isEmpty(iso)) {
            iso = Locale.getDefault().getCountry();
        }
        return iso.toUpperCase(Locale.ENGLISH);
    }

    /**
     * Parses a number as dialled in the given country; null when it isn't a phone number.
     */
    public static Phonenumber.PhoneNumber parseNumber(String number, String countryIso) {
        try {
            return PhoneNumberUtil.getInstance().parse(number, countryIso);
        } catch (NumberParseException | NullPointerException e) {
            return null;
        }
    }

    /**
     * The number in international format, e.g. "+45 12 34 56 78"; unchanged when it can't be read.
     */
    public static String formatNumber(Context context, String number) {
        return format(number, getCountryIso(context));
    }

    public static String formatNumber(Context context, String number, Search search) {
        String iso = search != null && !TextUtils.isEmpty(search.getCountryIso())
                ? search.getCountryIso() : getCountryIso(context);
        return format(number, iso);
    }

    private static String format(String number, String countryIso) {
        Phonenumber.PhoneNumber parsed = parseNumber(number, countryIso);
        if (parsed == null) {
            return number;
        }
        return PhoneNumberUtil.getInstance().format(parsed, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
    }

    public static Bitmap decodeBitmap(byte[] bytes) {
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * Draws a view at its own measured size (at least 1 x 1 pixel).
     */
    public static Bitmap viewToBitmap(View view) {
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        int w = Math.max(1, view.getMeasuredWidth());
        int h = Math.max(1, view.getMeasuredHeight());
        view.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Fills the circle behind the image and makes it at least radiusDp * 2 wide and high.
     */
    public static void applyCircleFill(CircleImageView imageView, int color, int radiusDp) {
        imageView.setFillColor(color);
        int size = dpToPx(radiusDp * 2, imageView.getContext());
        imageView.setMinimumWidth(size);
        imageView.setMinimumHeight(size);
    }

    public static int getTargetSdkVersion(Context context) {
        return context.getApplicationInfo().targetSdkVersion;
    }

    /**
     * A partner's conditions as shown on the debug page, with the country they were set for.
     */
    public static String formatCondition(String country, String condition) {
        if (TextUtils.isEmpty(condition)) {
            return "none";
        }
        return TextUtils.isEmpty(country) ? condition : condition + " (" + country + ")";
    }

    /**
     * True when every condition that is required (names joined by commas) is among the accepted.
     */
    public static boolean conditionsAccepted(String accepted, String required) {
        if (TextUtils.isEmpty(required)) {
            return true;
        }
        List<String> have = Arrays.asList(accepted == null ? new String[0] : accepted.trim().split("\\s*,\\s*"));
        for (String condition : required.split(",")) {
            if (!condition.trim().isEmpty() && !have.contains(condition.trim())) {
                return false;
            }
        }
        return true;
    }

    public static boolean classExists(String name) {
        return loadClass(name) != null;
    }

    public static Class<?> loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
