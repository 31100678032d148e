/*
 * Reads a provider's enable flag from Firebase Remote Config when an instance is created, so
 * values activated later do not change an instance already built. ELNEZO reads the cu_ keys and
 * every other provider reads the os_ keys. The conditions string is fetched too, but only the flag
 * is stored.
 */
package me.lannolix.client.helpers;

import com.calldorado.optin.ThirdPartyConstants;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public class ProviderFlags {

    private boolean enabled;

    private ProviderFlags(boolean enabled, String forms) {
        this.enabled = enabled;
    }

    /**
     * Each call returns a new instance holding whatever Remote Config currently has active, or its
     * default when the key is absent.
     */
    public static ProviderFlags forProvider(ThirdPartyConstants.Providers provider) {
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        switch (provider) {
            // Any provider other than ELNEZO reads the os_ keys, because default falls through to
            // OPEN_SIGNAL.
            default:
            case OPEN_SIGNAL:
                return new ProviderFlags(
                        remoteConfig.getBoolean("os_enable"),
                        remoteConfig.getString("os_conditions")
                );
            case ELNEZO:
                return new ProviderFlags(
                        remoteConfig.getBoolean("cu_enabled"),
                        remoteConfig.getString("cu_conditions")
                );
        }
    }

    public boolean isEnabled() {
        return enabled;
    }
}
