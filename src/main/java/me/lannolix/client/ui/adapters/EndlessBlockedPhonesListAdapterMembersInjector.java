package me.lannolix.client.ui.adapters;

import dagger.MembersInjector;

import me.lannolix.client.helpers.TextResolver;

public final class EndlessBlockedPhonesListAdapterMembersInjector implements MembersInjector<EndlessBlockedPhonesListAdapter> {

    /**
     * Writes the package-private field directly, which is why this class shares the adapter's
     * package.
     */
    public static void injectPhoneNumberHelper(EndlessBlockedPhonesListAdapter instance, TextResolver phoneNumberHelper) {
        instance.phoneNumberHelper = phoneNumberHelper;
    }
}
