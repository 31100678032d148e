package com.calldorado.optin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.calldorado.optin.lists.ThirdPartyList;
import com.calldorado.optin.model.Acceptance;
import com.calldorado.optin.model.ThirdParty;
import com.calldorado.optin.model.Urls;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the opt-in tests: a third-party list, a recording callback, and a reset of the
 * process-wide singletons that would otherwise carry one test's state into the next.
 */
class OptinTestSupport {

    static void resetSingletons() throws Exception {
        for (Class<?> type : new Class<?>[]{PreferencesManager.class, AutoStartPermissionHelper.class}) {
            for (Field field : type.getDeclaredFields()) {
                if (field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        OptinApi.callback = null;
    }

    static ThirdPartyList thirdPartyList(int consentId) {
        ThirdPartyList list = new ThirdPartyList();
        list.add(new ThirdParty(ThirdPartyConstants.Providers.ELNEZO.toString(), consentId,
                new Urls("https://example.com/eula", "https://example.com/privacy", "https://example.com/partners"),
                new Acceptance(false, false)));
        return list;
    }

    static Intent optinIntent(Context context, Class<? extends Activity> activity, ThirdPartyList list) {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("EXTRA_THIRD_PARTY_LIST", list);
        return new Intent(context, activity).putExtra("THIRD_PARTY_LIST_BUNDLE", bundle);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static class RecordingCallback extends OptinCallback {
        final List<String> events = new ArrayList<>();

        @Override
        public void onOptinFinished() {
            super.onOptinFinished();
            events.add("finished");
        }

        @Override
        public void onConsentGiven() {
            super.onConsentGiven();
            events.add("consent");
        }

        @Override
        public void onCtaClicked(Screens screen) {
            super.onCtaClicked(screen);
            events.add("cta " + screen);
        }

        @Override
        public void onPermissionResult(String permission, Status status) {
            super.onPermissionResult(permission, status);
            events.add(permission + " " + status);
        }
    }
}
