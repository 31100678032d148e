package me.lannolix.client.task;

import dagger.MembersInjector;

import me.lannolix.client.service.LookupRateLimiter;

/**
 * Sets the field directly, so watchDog must stay visible within the package.
 */
public final class FetchContactDetailsTaskMembersInjector implements MembersInjector<FetchContactDetailsTask> {
  public static void injectWatchDog(FetchContactDetailsTask instance, LookupRateLimiter watchDog) {
    instance.watchDog = watchDog;
  }
}
