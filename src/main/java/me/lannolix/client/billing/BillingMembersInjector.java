package me.lannolix.client.billing;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets Billing's lookupQuota from the graph's lookup limit.
 */
public final class BillingMembersInjector implements MembersInjector<Billing> {
  private final Provider<Integer> lookupQuotaProvider;

  public BillingMembersInjector(Provider<Integer> lookupQuotaProvider) {
    this.lookupQuotaProvider = lookupQuotaProvider;
  }

  @Override
  public void injectMembers(Billing instance) {
    instance.lookupQuota = lookupQuotaProvider.get();
  }
}
