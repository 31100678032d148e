package io.fabric.sdk.android;

/**
 * Stand-in for Fabric's kit type (see Fabric): the base of Crashlytics.
 */
public abstract class Kit {
}
