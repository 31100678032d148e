/*
 * Dagger module providing a fixed per-minute lookup limit of 30.
 */
package me.lannolix.client.billing;

import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module
public class BillingModule {

    @Singleton
    @Provides
    int provideLookupPerMinuteLimit() {
        return 30;
    }
}
