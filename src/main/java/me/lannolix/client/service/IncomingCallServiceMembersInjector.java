package me.lannolix.client.service;

import dagger.MembersInjector;

import me.lannolix.client.helpers.TextResolver;
import me.lannolix.client.receiver.CallReceiverSharedContext;

/**
 * Writes the fields directly, so they must stay visible within this package.
 */
public final class IncomingCallServiceMembersInjector implements MembersInjector<IncomingCallService> {
  /**
   * No null check. Whatever is passed replaces the current field.
   */
  public static void injectCallReceiverSharedContext(IncomingCallService instance, CallReceiverSharedContext callReceiverSharedContext) {
    instance.callReceiverSharedContext = callReceiverSharedContext;
  }

  public static void injectPhoneNumberHelper(IncomingCallService instance, TextResolver phoneNumberHelper) {
    instance.phoneNumberHelper = phoneNumberHelper;
  }
}
