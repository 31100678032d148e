/*
 * Dagger factory that returns the LookupRateLimiter supplied by AppModule.provideWatchDog on each
 * get(). A null result is rejected by checkNotNull with the given message instead of being
 * injected.
 */
package me.lannolix.client;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import me.lannolix.client.service.LookupRateLimiter;

public final class WatchDogFactory implements Factory<LookupRateLimiter> {
  private final AppModule module;

  public WatchDogFactory(AppModule module) {
    this.module = module;
  }

  public static WatchDogFactory create(AppModule module) {
    return new WatchDogFactory(module);
  }

  public static LookupRateLimiter provideWatchDog(AppModule instance) {
    return provideWatchDogChecked(instance);
  }

  public static LookupRateLimiter provideWatchDogChecked(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideWatchDog(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public LookupRateLimiter get() {
    return provideWatchDog(module);
  }
}
