/*
 * Dagger members injector for CallReceiver whose injectMembers does nothing; each static method
 * assigns one dependency straight into a field of the given instance, so callers must invoke both
 * to fill the two fields.
 */
package me.lannolix.client.receiver;

import dagger.MembersInjector;

import me.lannolix.client.helpers.TextResolver;

public final class CallReceiverMembersInjector implements
    MembersInjector<CallReceiver> {
  @Override
  public void injectMembers(CallReceiver instance) {
    // Members are injected through the static methods below.
  }

  public static void injectCallReceiverSharedContext(CallReceiver instance,
      CallReceiverSharedContext callReceiverSharedContext) {
    instance.callReceiverSharedContext = callReceiverSharedContext;
  }

  public static void injectPhoneNumberHelper(CallReceiver instance,
      TextResolver phoneNumberHelper) {
    instance.phoneNumberHelper = phoneNumberHelper;
  }
}
