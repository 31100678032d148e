/*
 * Dagger factory for a TextResolver that AppModule.provideTextResolver builds from an injected
 * String. Each get() first resolves the String provider, then calls the module method. A null
 * resolver is rejected by checkNotNull rather than handed to the caller.
 */
package me.lannolix.client;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import me.lannolix.client.helpers.TextResolver;

public final class ContactSyncFactory implements Factory<TextResolver> {
  private final AppModule module;

  private final Provider<String> stringProvider;

  public ContactSyncFactory(AppModule module, Provider<String> stringProvider) {
    this.module = module;
    this.stringProvider = stringProvider;
  }

  public static ContactSyncFactory create(AppModule module, Provider<String> stringProvider) {
    return new ContactSyncFactory(module, stringProvider);
  }

  public static TextResolver provideContactSync(AppModule instance,
      Provider<String> stringProvider) {
    // The String provider is queried on every call, before the module method runs, so the resolver
    // receives whatever value the provider yields at that moment.
    return provideContactSyncChecked(instance, stringProvider.get());
  }

  public static TextResolver provideContactSyncChecked(AppModule instance, String string) {
    return Preconditions.checkNotNull(instance.provideTextResolver(string), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public TextResolver get() {
    return provideContactSync(module, stringProvider);
  }
}
