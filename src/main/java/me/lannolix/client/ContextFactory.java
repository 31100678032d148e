/*
 * Dagger factory that returns the Context supplied by AppModule.provideContext on each get(). A
 * null result is rejected by checkNotNull with the given message instead of being injected.
 */
package me.lannolix.client;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ContextFactory implements Factory<Context> {
  private final AppModule module;

  public ContextFactory(AppModule module) {
    this.module = module;
  }

  public static ContextFactory create(AppModule module) {
    return new ContextFactory(module);
  }

  public static Context provideContext(AppModule instance) {
    return provideContextChecked(instance);
  }

  public static Context provideContextChecked(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideContext(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public Context get() {
    return provideContext(module);
  }
}
