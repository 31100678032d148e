package me.lannolix.client.helpers;

import android.content.Context;

import com.calldorado.optin.PreferencesManager;
import com.calldorado.optin.ThirdPartyConstants;
import com.calldorado.optin.lists.ThirdPartyList;
import com.calldorado.optin.model.Acceptance;
import com.calldorado.optin.model.ThirdParty;
import com.calldorado.optin.model.Urls;

/**
 * The third parties the opt-in flow asks consent for: the providers that ThirdPartyRunner can
 * start and that Remote Config enables, each with the acceptance stored by an earlier opt-in.
 */
public class ThirdPartyHelper {

    private static final ThirdPartyConstants.Providers[] PROVIDERS = {
            ThirdPartyConstants.Providers.ELNEZO,
            ThirdPartyConstants.Providers.OPEN_SIGNAL
    };

    public static ThirdPartyList getThirdPartyList(Context context) {
        ThirdPartyList stored = ThirdPartyList.restoreListFromPref(context);
        ThirdPartyList list = new ThirdPartyList();
        for (ThirdPartyConstants.Providers provider : PROVIDERS) {
            if (!ProviderFlags.forProvider(provider).isEnabled()) {
                continue;
            }
            ThirdParty party = stored.getThirdPartyByName(provider.toString());
            if (party == null) {
                party = new ThirdParty(provider.toString(), provider.ordinal(),
                        new Urls("", "", ""), new Acceptance(false, false));
            }
            list.add(party);
        }
        return list;
    }

    /**
     * Records the conditions accepted in the SDK as the opt-in's own EULA and privacy-policy
     * consent.
     */
    public static void saveConditions(Context context, boolean eulaAccepted, boolean privacyPolicyAccepted) {
        PreferencesManager preferences = PreferencesManager.getInstance(context);
        preferences.setOptinEulaAccepted(eulaAccepted);
        preferences.setOptinPrivacyPolicyAccepted(privacyPolicyAccepted);
    }
}
