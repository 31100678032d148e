package me.lannolix.client.di;

import dagger.internal.Preconditions;

import me.lannolix.client.license.LicenseFactory;
import me.lannolix.client.license.LicenseModule;
import me.lannolix.client.ui.AppActivity;
import me.lannolix.client.ui.AppActivityMembersInjector;

/**
 * The main screen's component, wired by hand with the existing factory and members injector:
 * it depends on the application's AppComponent and provides the licence controller from
 * LicenseModule.
 */
public final class DaggerAppComponent {
    private final LicenseModule licenseModule;

    private DaggerAppComponent(Builder builder) {
        this.licenseModule = builder.licenseModule;
    }

    public static Builder builder() {
        return new Builder();
    }

    public void inject(AppActivity activity) {
        new AppActivityMembersInjector(LicenseFactory.create(licenseModule)).injectMembers(activity);
    }

    public static final class Builder {
        private AppComponent appComponent;
        private LicenseModule licenseModule;

        private Builder() {
        }

        public Builder appComponent(AppComponent appComponent) {
            this.appComponent = Preconditions.checkNotNull(appComponent);
            return this;
        }

        public Builder licenseModule(LicenseModule licenseModule) {
            this.licenseModule = Preconditions.checkNotNull(licenseModule);
            return this;
        }

        /** Both parts are required, as in a generated component. */
        public DaggerAppComponent build() {
            if (appComponent == null) {
                throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
            }
            if (licenseModule == null) {
                throw new IllegalStateException(LicenseModule.class.getCanonicalName() + " must be set");
            }
            return new DaggerAppComponent(this);
        }
    }
}
