/*
 * Dagger members injector that sets the blocked-phones adapter's package-private phoneNumberHelper
 * field. injectMembers asks the provider for a TextResolver on every call. The static
 * injectPhoneNumberHelper can also assign a value directly.
 */
package me.lannolix.client.ui.adapters;

import dagger.MembersInjector;
import javax.inject.Provider;

import me.lannolix.client.helpers.TextResolver;

public final class EndlessBlockedPhonesListAdapterMembersInjector implements MembersInjector<EndlessBlockedPhonesListAdapter> {
    private final Provider<TextResolver> phoneNumberHelperProvider;

    public EndlessBlockedPhonesListAdapterMembersInjector(Provider<TextResolver> phoneNumberHelperProvider) {
        this.phoneNumberHelperProvider = phoneNumberHelperProvider;
    }

    @Override
    public void injectMembers(EndlessBlockedPhonesListAdapter instance) {
        injectPhoneNumberHelper(instance, phoneNumberHelperProvider.get());
    }

    public static void injectPhoneNumberHelper(EndlessBlockedPhonesListAdapter instance, TextResolver phoneNumberHelper) {
        instance.phoneNumberHelper = phoneNumberHelper;
    }
}
