/*
 * Dagger factory that obtains a TelephonyManager through AppModule.provideTelephonyManager for the
 * injected Application. Each get() resolves the Application provider first, calls the module
 * method with it, and checkNotNull rejects a null manager.
 */
package me.lannolix.client;

import android.app.Application;
import android.telephony.TelephonyManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class TelephonyManagerFactory implements Factory<TelephonyManager> {
  private final AppModule module;

  private final Provider<Application> applicationProvider;

  public TelephonyManagerFactory(AppModule module, Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  public static TelephonyManagerFactory create(AppModule module,
      Provider<Application> applicationProvider) {
    return new TelephonyManagerFactory(module, applicationProvider);
  }

  public static TelephonyManager provideTelephonyManager(AppModule instance,
      Provider<Application> applicationProvider) {
    // The Application provider is queried on every call, so each lookup uses whatever Application
    // the provider supplies.
    return provideTelephonyManagerChecked(instance, applicationProvider.get());
  }

  public static TelephonyManager provideTelephonyManagerChecked(AppModule instance,
      Application application) {
    return Preconditions.checkNotNull(instance.provideTelephonyManager(application), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public TelephonyManager get() {
    return provideTelephonyManager(module, applicationProvider);
  }
}
