/*
 * Dagger members injector for IncomingCallService. injectMembers takes one instance from each
 * provider and writes it straight into the service's package-visible fields, the call context
 * first and the TextResolver second. The static helpers each set a single field and can also be
 * called on their own.
 */
package me.lannolix.client.service;

import dagger.MembersInjector;
import javax.inject.Provider;

import me.lannolix.client.helpers.TextResolver;
import me.lannolix.client.receiver.CallReceiverSharedContext;

public final class IncomingCallServiceMembersInjector implements MembersInjector<IncomingCallService> {
  private final Provider<CallReceiverSharedContext> callReceiverSharedContextProvider;
  private final Provider<TextResolver> phoneNumberHelperProvider;

  public IncomingCallServiceMembersInjector(Provider<CallReceiverSharedContext> callReceiverSharedContextProvider,
      Provider<TextResolver> phoneNumberHelperProvider) {
    this.callReceiverSharedContextProvider = callReceiverSharedContextProvider;
    this.phoneNumberHelperProvider = phoneNumberHelperProvider;
  }

  @Override
  public void injectMembers(IncomingCallService instance) {
    // get is called on both providers for every injection, so whether the service instances share
    // these objects depends on how the providers are scoped.
    injectCallReceiverSharedContext(instance, callReceiverSharedContextProvider.get());
    injectPhoneNumberHelper(instance, phoneNumberHelperProvider.get());
  }

  public static void injectCallReceiverSharedContext(IncomingCallService instance, CallReceiverSharedContext callReceiverSharedContext) {
    instance.callReceiverSharedContext = callReceiverSharedContext;
  }

  public static void injectPhoneNumberHelper(IncomingCallService instance, TextResolver phoneNumberHelper) {
    instance.phoneNumberHelper = phoneNumberHelper;
  }
}
