/*
 * Holds a static sInstance slot; CrashCatcher's constructor takes an SdkHolder parameter.
 */
package com.raltatia.datacollection;

public class SdkHolder {

    public static SdkHolder sInstance;

}
