package com.calldorado.android.ui.wic;

import android.Manifest;
import android.content.Context;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.contact.Contact;
import com.calldorado.android.contact.ContactApi;
import com.calldorado.android.ui.views.custom.CalldoradoCustomView;
import com.calldorado.data.CallInfo;
import com.calldorado.util.DimensionUtils;
import com.calldorado.util.PermissionUtils;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.Locale;

/**
 * Builds the in-call window (WIC) for the current call that WicDialogActivity shows. The
 * window is a container whose first child is the WICLayoutType holding the caller's
 * WICContactView over the host app's own view, if it gave one; it is built again for each
 * window, so that view shows the current call.
 */
public class WicController {

    private final CalldoradoApplication application;
    private RelativeLayout wicView;

    public WicController(CalldoradoApplication application) {
        this.application = application;
    }

    public RelativeLayout getWicView() {
        CallInfo call = application.getCallInfo();
        Context context = application.getContext();
        if (context == null || TextUtils.isEmpty(call.getPhoneNumber())) {
            return null;
        }
        String name = null;
        if (PermissionUtils.hasPermission(context, Manifest.permission.READ_CONTACTS)) {
            Contact contact = ContactApi.getApi().getContactByPhone(context, call.getPhoneNumber());
            name = contact != null ? contact.getName() : null;
        }
        WICContactView contactView = new WICContactView(context, name, call.getDisplayNumber(),
                countryOf(context, call.getPhoneNumber()), false, false);
        if (name != null) {
            contactView.stopDance();
        }
        WICLayoutType layout = new WICLayoutType(context);
        layout.addView(contactView);
        CalldoradoCustomView customView = application.getCustomView();
        if (customView != null) {
            layout.addView(customView.getViewForCall(call.getPhoneNumber(), name, false));
        }
        wicView = new RelativeLayout(context);
        wicView.addView(layout);
        return wicView;
    }

    private static String countryOf(Context context, String number) {
        Phonenumber.PhoneNumber parsed = DimensionUtils.parseNumber(number, DimensionUtils.getCountryIso(context));
        if (parsed == null) {
            return null;
        }
        String region = PhoneNumberUtil.getInstance().getRegionCodeForNumber(parsed);
        return region == null ? null : new Locale("", region).getDisplayCountry();
    }
}
