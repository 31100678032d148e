/*
 * Dagger members injector that sets ContactInfoActivity.phoneNumberHelper to a TextResolver.
 * injectMembers takes a value from the provider on each call, so whether instances are shared
 * depends on that provider. The static method assigns a given value directly, so the field must
 * not be private.
 */
package me.lannolix.client.ui;

import dagger.MembersInjector;

import javax.inject.Provider;

import me.lannolix.client.helpers.TextResolver;

public final class ContactInfoActivityMembersInjector implements MembersInjector<ContactInfoActivity> {
  private final Provider<TextResolver> phoneNumberHelperProvider;

  public ContactInfoActivityMembersInjector(Provider<TextResolver> phoneNumberHelperProvider) {
    this.phoneNumberHelperProvider = phoneNumberHelperProvider;
  }

  @Override
  public void injectMembers(ContactInfoActivity instance) {
    injectPhoneNumberHelper(instance, phoneNumberHelperProvider.get());
  }

  public static void injectPhoneNumberHelper(ContactInfoActivity instance,
      TextResolver phoneNumberHelper) {
    instance.phoneNumberHelper = phoneNumberHelper;
  }
}
