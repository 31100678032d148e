/*
 * Fills the injectable fields of an Api object from Dagger providers. Each injectMembers call
 * resolves the cache and the rate limiter once and stores the resulting instances on the Api. It
 * stores the registration request provider itself rather than a value from it. The static inject
 * methods assign the fields directly, so those fields must be reachable from this package.
 */
package me.lannolix.client;

import dagger.MembersInjector;

import javax.inject.Provider;

import me.lannolix.client.cache.Cache;
import me.lannolix.client.model.dto.RegistrationRequest;
import me.lannolix.client.service.LookupRateLimiter;

public final class ApiMembersInjector implements MembersInjector<Api> {
  private final Provider<Cache> cacheProvider;

  private final Provider<RegistrationRequest> requestProvider;

  private final Provider<LookupRateLimiter> watchDogProvider;

  public ApiMembersInjector(Provider<Cache> cacheProvider,
      Provider<RegistrationRequest> requestProvider,
      Provider<LookupRateLimiter> watchDogProvider) {
    this.cacheProvider = cacheProvider;
    this.requestProvider = requestProvider;
    this.watchDogProvider = watchDogProvider;
  }

  @Override
  public void injectMembers(Api instance) {
    injectCache(instance, cacheProvider.get());
    // The provider is stored rather than resolved here, so no registration request is built until
    // Api calls get() on it.
    injectRequestProvider(instance, requestProvider);
    injectWatchDog(instance, watchDogProvider.get());
  }

  public static void injectCache(Api instance, Cache cache) {
    instance.cache = cache;
  }

  public static void injectRequestProvider(Api instance,
      Provider<RegistrationRequest> requestProvider) {
    instance.requestProvider = requestProvider;
  }

  public static void injectWatchDog(Api instance, LookupRateLimiter watchDog) {
    instance.watchDog = watchDog;
  }
}
