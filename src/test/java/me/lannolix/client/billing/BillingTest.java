package me.lannolix.client.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {

    /**
     * With no Play billing service here, the app's billing owns nothing and Google lists no
     * purchase; "disable_ads" is the settings entry of the no-ads purchase.
     */
    @Test
    public void billingCheckAnswersUnpaid() {
        Billing billing = new Billing(RuntimeEnvironment.getApplication(), new BillingProcessor.IBillingHandler() {
            @Override public void onProductPurchased(String productId, TransactionDetails details) { }
            @Override public void onPurchaseHistoryRestored() { }
            @Override public void onBillingError(int errorCode, Throwable error) { }
            @Override public void onBillingInitialized() { }
        });
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(billing.isInitialized());
        assertFalse(billing.loadOwnedPurchasesFromGoogle());
        assertFalse(billing.isPurchased("disable_ads"));
        assertFalse(billing.isSubscribed("disable_ads"));
        assertEquals(Collections.emptyList(), billing.listOwnedProducts());
        assertEquals(Collections.emptyList(), billing.listOwnedSubscriptions());
    }
}
