/*
 * Dagger factory for the lookup limit: get goes through the static provideLookupLimit and the
 * proxy to BillingModule.provideLookupPerMinuteLimit, boxing the int into an Integer.
 */
package me.lannolix.client.billing;

import dagger.internal.Factory;

public final class LookupLimitFactory implements Factory<Integer> {

  private final BillingModule module;

  public LookupLimitFactory(BillingModule module) {
    this.module = module;
  }

  public static LookupLimitFactory create(BillingModule module) {
    return new LookupLimitFactory(module);
  }

  /** Proxies {@link BillingModule#provideLookupPerMinuteLimit()}. */
  public static int proxyProvideLookupLimit(BillingModule instance) {
    return instance.provideLookupPerMinuteLimit();
  }

  @Override
  public Integer get() {
    // Each call asks the module again; no value is held here.
    return provideLookupLimit(this.module);
  }

  public static Integer provideLookupLimit(BillingModule module) {
    return proxyProvideLookupLimit(module);
  }
}
