/*
 * Dagger factory for LicenseController: get goes through the static provideLicense and the proxy
 * to LicenseModule.provideLicense, then rejects a null result.
 */
package me.lannolix.client.license;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LicenseFactory implements Factory<LicenseController> {

    private final LicenseModule module;

    public LicenseFactory(LicenseModule module) {
        this.module = module;
    }

    public static LicenseFactory create(LicenseModule module) {
        return new LicenseFactory(module);
    }

    /**
     * Proxies {@link LicenseModule#provideLicense()}.
     */
    public static LicenseController proxyProvideLicense(LicenseModule instance) {
        LicenseController provided = instance.provideLicense();
        // A null from the module throws here instead of being injected, since provideLicense is
        // not marked @Nullable.
        Preconditions.checkNotNull(provided, "Cannot return null from a non-@Nullable @Provides method");
        return provided;
    }

    @Override
    public LicenseController get() {
        // Calls the module on every get; with LicenseModule as written that is the same NO_OP
        // instance each time.
        return provideLicense(this.module);
    }

    public static LicenseController provideLicense(LicenseModule module) {
        return proxyProvideLicense(module);
    }
}
