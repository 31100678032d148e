/*
 * Sets ProcessRegistrationTask's package-private requestProvider field to the provider itself, not
 * to a request. The task then calls get only when it runs. injectMembers delegates to the static
 * injectRequestProvider, which can also be called directly.
 */
package me.lannolix.client.task;

import dagger.MembersInjector;

import javax.inject.Provider;

import me.lannolix.client.model.dto.RegistrationRequest;

public final class ProcessRegistrationTaskMembersInjector implements MembersInjector<ProcessRegistrationTask> {
  private final Provider<RegistrationRequest> requestProvider;

  public ProcessRegistrationTaskMembersInjector(Provider<RegistrationRequest> requestProvider) {
    this.requestProvider = requestProvider;
  }

  @Override
  public void injectMembers(ProcessRegistrationTask instance) {
    injectRequestProvider(instance, requestProvider);
  }

  public static void injectRequestProvider(ProcessRegistrationTask instance, Provider<RegistrationRequest> requestProvider) {
    instance.requestProvider = requestProvider;
  }
}
