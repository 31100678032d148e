/*
 * Dagger factory that returns the Application supplied by AppModule each time get() is called. The
 * module's result passes through checkNotNull, so a null from provideApplication throws with the
 * given message instead of being injected.
 */
package me.lannolix.client;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationFactory implements Factory<Application> {
  private final AppModule module;

  public ApplicationFactory(AppModule module) {
    this.module = module;
  }

  public static ApplicationFactory create(AppModule module) {
    return new ApplicationFactory(module);
  }

  public static Application provideApplication(AppModule instance) {
    return provideApplicationChecked(instance);
  }

  public static Application provideApplicationChecked(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideApplication(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public Application get() {
    return provideApplication(module);
  }
}
