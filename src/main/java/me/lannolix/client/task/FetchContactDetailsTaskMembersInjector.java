/*
 * Sets FetchContactDetailsTask's package-private watchDog field. injectMembers asks the provider
 * for an instance on every call, while the static injectWatchDog sets the field directly from a
 * given instance.
 */
package me.lannolix.client.task;

import dagger.MembersInjector;
import javax.inject.Provider;

import me.lannolix.client.service.LookupRateLimiter;

public final class FetchContactDetailsTaskMembersInjector implements MembersInjector<FetchContactDetailsTask> {
  private final Provider<LookupRateLimiter> watchDogProvider;

  public FetchContactDetailsTaskMembersInjector(Provider<LookupRateLimiter> watchDogProvider) {
    this.watchDogProvider = watchDogProvider;
  }

  @Override
  public void injectMembers(FetchContactDetailsTask instance) {
    injectWatchDog(instance, watchDogProvider.get());
  }

  public static void injectWatchDog(FetchContactDetailsTask instance, LookupRateLimiter watchDog) {
    instance.watchDog = watchDog;
  }
}
