/*
 * Dagger module that ignores its activity argument and provides the shared do-nothing
 * LicenseController.
 */
package me.lannolix.client.license;

import dagger.Provides;

import me.lannolix.client.ui.MainAppActivity;

@dagger.Module
public class LicenseModule {

    public LicenseModule(MainAppActivity mainAppActivity) {
    }

    @Provides
    LicenseController provideLicense() {
        return LicenseController.NO_OP;
    }
}
