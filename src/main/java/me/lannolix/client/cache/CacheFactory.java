/*
 * Dagger factory for Cache: get pulls the Application from its provider, passes it to
 * CacheModule.provideCache and rejects a null result before returning it.
 */
package me.lannolix.client.cache;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CacheFactory implements Factory<Cache> {

  private final CacheModule module;

  private final Provider<Application> applicationProvider;

  public CacheFactory(CacheModule module, Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  public static CacheFactory create(CacheModule module,
      Provider<Application> applicationProvider) {
    return new CacheFactory(module, applicationProvider);
  }

  /** Proxies {@link CacheModule#provideCache(Application)}. */
  public static Cache proxyProvideCache(CacheModule instance, Application application) {
    Cache provided = instance.provideCache(application);
    // provideCache is not marked @Nullable, so a null here throws instead of being injected; the
    // module's fallbacks return a NoOpCache rather than null.
    Preconditions.checkNotNull(provided, "Cannot return null from a non-@Nullable @Provides method");
    return provided;
  }

  @Override
  public Cache get() {
    return provideCache(this.module, this.applicationProvider);
  }

  public static Cache provideCache(CacheModule module, Provider<Application> applicationProvider) {
    // The Application is fetched on each get, not once when the factory is built.
    return proxyProvideCache(module, applicationProvider.get());
  }
}
