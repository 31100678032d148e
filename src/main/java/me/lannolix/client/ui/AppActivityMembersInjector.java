/*
 * Dagger members injector that sets AppActivity.licenseChecker. injectMembers asks the provider on
 * each call, so whether the instance is shared depends on the provider's scope. The static method
 * assigns a given instance directly, so the field must not be private.
 */
package me.lannolix.client.ui;

import dagger.MembersInjector;

import javax.inject.Provider;

import me.lannolix.client.license.LicenseController;

public final class AppActivityMembersInjector implements MembersInjector<AppActivity> {
  private final Provider<LicenseController> licenseCheckerProvider;

  public AppActivityMembersInjector(Provider<LicenseController> licenseCheckerProvider) {
    this.licenseCheckerProvider = licenseCheckerProvider;
  }

  @Override
  public void injectMembers(AppActivity instance) {
    injectLicenseChecker(instance, licenseCheckerProvider.get());
  }

  public static void injectLicenseChecker(AppActivity instance,
      LicenseController licenseChecker) {
    instance.licenseChecker = licenseChecker;
  }
}
