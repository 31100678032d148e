/*
 * Dagger factory for a RegistrationRequest that AppModule.provideRegistrationRequest builds from
 * four inputs: a TelephonyManager, the Application, a DeviceId and a String. Each get() resolves
 * all four providers and passes the values to the module method. A null request is rejected by
 * checkNotNull.
 */
package me.lannolix.client;

import android.app.Application;
import android.telephony.TelephonyManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import me.lannolix.client.model.dto.DeviceId;
import me.lannolix.client.model.dto.RegistrationRequest;

public final class RegistrationRequestFactory implements Factory<RegistrationRequest> {
  private final AppModule module;

  private final Provider<TelephonyManager> telephonyProvider;

  private final Provider<Application> applicationProvider;

  private final Provider<DeviceId> deviceIdProvider;

  private final Provider<String> stringProvider;

  public RegistrationRequestFactory(AppModule module,
      Provider<TelephonyManager> telephonyProvider, Provider<Application> applicationProvider,
      Provider<DeviceId> deviceIdProvider, Provider<String> stringProvider) {
    this.module = module;
    this.telephonyProvider = telephonyProvider;
    this.applicationProvider = applicationProvider;
    this.deviceIdProvider = deviceIdProvider;
    this.stringProvider = stringProvider;
  }

  public static RegistrationRequestFactory create(AppModule module,
      Provider<TelephonyManager> telephonyProvider, Provider<Application> applicationProvider,
      Provider<DeviceId> deviceIdProvider, Provider<String> stringProvider) {
    return new RegistrationRequestFactory(module, telephonyProvider, applicationProvider,
        deviceIdProvider, stringProvider);
  }

  public static RegistrationRequest provideRegistrationRequest(AppModule instance,
      Provider<TelephonyManager> telephonyProvider, Provider<Application> applicationProvider,
      Provider<DeviceId> deviceIdProvider, Provider<String> stringProvider) {
    // All four providers are queried on every call, in the order telephony, application, device
    // id, string, so each request is assembled from freshly provided values.
    return provideRegistrationRequestChecked(instance, telephonyProvider.get(), applicationProvider.get(), deviceIdProvider.get(), stringProvider.get());
  }

  /**
   * The final String argument is handed to the module method unchanged.
   */
  public static RegistrationRequest provideRegistrationRequestChecked(AppModule instance,
      TelephonyManager telephonyManager, Application application, DeviceId deviceId, String s) {
    return Preconditions.checkNotNull(instance.provideRegistrationRequest(telephonyManager, application, deviceId, s), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public RegistrationRequest get() {
    return provideRegistrationRequest(module, telephonyProvider, applicationProvider, deviceIdProvider, stringProvider);
  }
}
