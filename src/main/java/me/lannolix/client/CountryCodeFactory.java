/*
 * Dagger factory for the country code String, which AppModule.provideCountryCode derives from a
 * TelephonyManager. Each get() resolves the TelephonyManager provider, passes the result to the
 * module method, and checkNotNull rejects a null code.
 */
package me.lannolix.client;

import android.telephony.TelephonyManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CountryCodeFactory implements Factory<String> {
  private final AppModule module;

  private final Provider<TelephonyManager> telephonyProvider;

  public CountryCodeFactory(AppModule module, Provider<TelephonyManager> telephonyProvider) {
    this.module = module;
    this.telephonyProvider = telephonyProvider;
  }

  public static CountryCodeFactory create(AppModule module,
      Provider<TelephonyManager> telephonyProvider) {
    return new CountryCodeFactory(module, telephonyProvider);
  }

  public static String provideCountryCode(AppModule instance,
      Provider<TelephonyManager> telephonyProvider) {
    // The TelephonyManager is obtained from its provider on every call, just before the module
    // method uses it.
    return provideCountryCodeChecked(instance, telephonyProvider.get());
  }

  public static String provideCountryCodeChecked(AppModule instance,
      TelephonyManager telephonyManager) {
    return Preconditions.checkNotNull(instance.provideCountryCode(telephonyManager), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public String get() {
    return provideCountryCode(module, telephonyProvider);
  }
}
