/*
 * Dagger members injector for EndlessCallLogAdapter. injectMembers takes a TextResolver from the
 * provider on every call and assigns it to the package-private phoneNumberHelper field. It does
 * this through the static helper, which callers can also use directly.
 */
package me.lannolix.client.ui.adapters;

import dagger.MembersInjector;
import javax.inject.Provider;

import me.lannolix.client.helpers.TextResolver;

public final class EndlessCallLogAdapterMembersInjector implements MembersInjector<EndlessCallLogAdapter> {
    private final Provider<TextResolver> phoneNumberHelperProvider;

    public EndlessCallLogAdapterMembersInjector(Provider<TextResolver> phoneNumberHelperProvider) {
        this.phoneNumberHelperProvider = phoneNumberHelperProvider;
    }

    @Override
    public void injectMembers(EndlessCallLogAdapter instance) {
        injectPhoneNumberHelper(instance, phoneNumberHelperProvider.get());
    }

    public static void injectPhoneNumberHelper(EndlessCallLogAdapter instance, TextResolver phoneNumberHelper) {
        instance.phoneNumberHelper = phoneNumberHelper;
    }

}
