/*
 * Dagger factory for IntentResolver. get and provideInstance ask the provider for a Context on
 * every call, so each call builds a new resolver, while newInstance takes the Context directly.
 */
package me.lannolix.client.helpers;

import android.content.Context;

import javax.inject.Provider;

public final class IntentResolverFactory implements dagger.internal.Factory<IntentResolver> {
    private final Provider<Context> contextProvider;

    public IntentResolverFactory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public IntentResolver get() {
        return provideInstance(contextProvider);
    }

    public static IntentResolver provideInstance(Provider<Context> contextProvider) {
        return new IntentResolver(contextProvider.get());
    }

    /**
     * This only wraps the provider; no Context is requested until get is called.
     */
    public static IntentResolverFactory create(Provider<Context> contextProvider) {
        return new IntentResolverFactory(contextProvider);
    }

    public static IntentResolver newInstance(Context context) {
        return new IntentResolver(context);
    }
}
