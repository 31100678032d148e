package me.lannolix.client.ui.adapters;

import dagger.MembersInjector;

import me.lannolix.client.helpers.TextResolver;

public final class EndlessCallLogAdapterMembersInjector implements MembersInjector<EndlessCallLogAdapter> {

    /**
     * Sets the package-private field directly, so this class must share the adapter's package.
     */
    public static void injectPhoneNumberHelper(EndlessCallLogAdapter instance, TextResolver phoneNumberHelper) {
        instance.phoneNumberHelper = phoneNumberHelper;
    }

}
