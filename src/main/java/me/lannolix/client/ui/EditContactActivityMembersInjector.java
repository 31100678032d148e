/*
 * Dagger members injector that sets EditContactActivity.cache. Each injectMembers call takes a
 * value from the provider. The static method assigns a given Cache directly, so the field must not
 * be private.
 */
package me.lannolix.client.ui;

import dagger.MembersInjector;

import javax.inject.Provider;

import me.lannolix.client.cache.Cache;

public final class EditContactActivityMembersInjector implements MembersInjector<EditContactActivity> {
  private final Provider<Cache> cacheProvider;

  public EditContactActivityMembersInjector(Provider<Cache> cacheProvider) {
    this.cacheProvider = cacheProvider;
  }

  @Override
  public void injectMembers(EditContactActivity instance) {
    injectCache(instance, cacheProvider.get());
  }

  public static void injectCache(EditContactActivity instance, Cache cache) {
    instance.cache = cache;
  }
}
