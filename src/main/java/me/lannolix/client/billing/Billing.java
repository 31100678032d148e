/*
 * Wraps the in-app billing processor: construction fills the injected lookupQuota from the app
 * component, grantQuota writes a quota into the session's saved subscription, and getErrorMessage
 * turns billing result codes into user-facing text.
 */
package me.lannolix.client.billing;

import android.content.Context;

import com.anjlab.android.iab.v3.BillingProcessor;

import javax.inject.Inject;

import me.lannolix.client.LannoLixBaseApp;
import me.lannolix.client.helpers.SessionManager;

public class Billing extends BillingProcessor {

    @Inject
    int lookupQuota;

    public Billing(Context context, IBillingHandler handler) {
        super(context, "YOUR_GOOGLE_PLAY_LICENSE_KEY", handler);
        // Injection runs after the superclass constructor, so lookupQuota holds zero until this
        // line completes.
        LannoLixBaseApp.getComponent().inject(this);
    }

    /**
     * Lifetime purchases get a fixed quota of 30, and other purchases get the injected
     * lookupQuota, stored in the subscription that the lookup rate limiter reads.
     */
    public void grantQuota(boolean lifetime) {
        if (lifetime) {
            SessionManager.getInstance().saveSubscription(null, null, 30);
        } else {
            SessionManager.getInstance().saveSubscription(null, null, lookupQuota);
        }

    }

    /**
     * Only codes 100 to 103 get a specific message; any other code, including a success code,
     * falls through to "Other error".
     */
    public String getErrorMessage(int resultCode) {
        switch (resultCode) {
            case 100:
                return "Failed to load purchases";
            case 101:
                return "Failed to initialize purchase";
            case 102:
                return "Invalid signature";
            case 103:
                return "Lost context";

        }
        return "Other error";
    }

    public void setDebugMode(boolean debug) {

    }

}
