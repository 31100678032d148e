/*
 * Dagger factory for DeviceId that AppModule.provideDeviceId builds from a TelephonyManager and
 * the Application. Each get() resolves both providers and passes their values to the module
 * method. checkNotNull turns a null DeviceId into an exception with the given message.
 */
package me.lannolix.client;

import android.app.Application;
import android.telephony.TelephonyManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import me.lannolix.client.model.dto.DeviceId;

public final class DeviceIdFactory implements Factory<DeviceId> {
  private final AppModule module;

  private final Provider<TelephonyManager> telephonyProvider;

  private final Provider<Application> applicationProvider;

  public DeviceIdFactory(AppModule module, Provider<TelephonyManager> telephonyProvider,
      Provider<Application> applicationProvider) {
    this.module = module;
    this.telephonyProvider = telephonyProvider;
    this.applicationProvider = applicationProvider;
  }

  public static DeviceIdFactory create(AppModule module,
      Provider<TelephonyManager> telephonyProvider, Provider<Application> applicationProvider) {
    return new DeviceIdFactory(module, telephonyProvider, applicationProvider);
  }

  public static DeviceId provideDeviceId(AppModule instance,
      Provider<TelephonyManager> telephonyProvider, Provider<Application> applicationProvider) {
    // Both providers are queried on every call, the TelephonyManager first and then the
    // Application, so each DeviceId is built from freshly provided inputs.
    return provideDeviceIdChecked(instance, telephonyProvider.get(), applicationProvider.get());
  }

  public static DeviceId provideDeviceIdChecked(AppModule instance,
      TelephonyManager telephonyManager, Application context) {
    return Preconditions.checkNotNull(instance.provideDeviceId(telephonyManager, context), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public DeviceId get() {
    return provideDeviceId(module, telephonyProvider, applicationProvider);
  }
}
