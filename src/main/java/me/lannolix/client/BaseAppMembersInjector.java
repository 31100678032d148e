package me.lannolix.client;

/**
 * Assigns the given values straight onto fields of an existing LannoLixBaseApp, without any
 * checks.
 */
public final class BaseAppMembersInjector {

    public static void injectCountryCode(LannoLixBaseApp instance,
            String countryCode) {
        instance.countryCode = countryCode;
    }

    public static void injectLookupPerMinuteLimit(LannoLixBaseApp instance,
            int lookupPerMinuteLimit) {
        instance.lookupPerMinuteLimit = lookupPerMinuteLimit;
    }
}
