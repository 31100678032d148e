/*
 * Holds the device details for the server in fourteen single-letter fields and builds them from a
 * Device. Companion.invoke, also reachable through the static DeviceRaw.invoke, reads each Device
 * getter and passes the values by position to the main constructor, which stores them unchanged. A
 * second constructor takes a bitmask that swaps chosen arguments for null before delegating. The
 * object is immutable, and each field is exposed only through its getter.
 */
package com.elnezo.cuebiqsdk.sdk2.models.rawserver;

import com.elnezo.cuebiqsdk.model.wrapper.Device;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DeviceRaw {
    /**
     * Single shared factory instance; the static invoke below delegates to it.
     */
    public static final Companion Companion = new Companion(null);
    @Nullable
    private final String a;
    @Nullable
    private final String s;
    @Nullable
    private final String x;
    @Nullable
    private final String b;
    /**
     * The only non-nullable field, so the mask constructor never defaults it to null.
     */
    private final boolean e;
    @Nullable
    private final String l;
    @Nullable
    private final String g;
    @Nullable
    private final String h;
    @Nullable
    private final Integer i;
    @Nullable
    private final String j;
    @Nullable
    private final String m;
    @Nullable
    private final String n;
    @Nullable
    private final Integer o;
    @Nullable
    private final String t;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }

        /**
         * Pairs getters with fields: brand a, deviceType b, googleAdvIDDisabled e, manufacturer g,
         * model h, osv i, product j, locale l, screenSize m, timezone n, timezoneOffset o,
         * carrierCode s, userAgent t, carrierName x. The argument order of the constructor call
         * below must keep this pairing.
         */
        @NotNull
        public final DeviceRaw invoke(@NotNull Device device) {
            Intrinsics.checkNotNullParameter(device, "device");
            String brand = device.getBrand();
            String deviceType = device.getDeviceType();
            Boolean googleAdvIDDisabled = device.getGoogleAdvIDDisabled();
            // googleAdvIDDisabled is a boxed Boolean while e is a primitive, so a null value fails
            // here with an exception instead of being stored.
            Intrinsics.checkNotNullExpressionValue(googleAdvIDDisabled, "device.googleAdvIDDisabled");
            boolean bool = googleAdvIDDisabled.booleanValue();
            String manufacturer = device.getManufacturer();
            String model = device.getModel();
            Integer osv = device.getOsv();
            String product = device.getProduct();
            String locale = device.getLocale();
            String screenSize = device.getScreenSize();
            String timezone = device.getTimezone();
            Integer timezoneOffset = device.getTimezoneOffset();
            String carrierCode = device.getCarrierCode();
            String userAgent = device.getUserAgent();
            String carrierName = device.getCarrierName();
            return new DeviceRaw(brand, deviceType, bool, manufacturer, model, osv, product, locale, screenSize, timezone, timezoneOffset, carrierCode, userAgent, carrierName);
        }
    }

    /**
     * Stores each argument as given, with no checks; parameters run alphabetically by field name,
     * not in declaration order.
     */
    public DeviceRaw(@Nullable String a, @Nullable String b, boolean e, @Nullable String g, @Nullable String h, @Nullable Integer i, @Nullable String j, @Nullable String l, @Nullable String m, @Nullable String n, @Nullable Integer o, @Nullable String s, @Nullable String t, @Nullable String x) {
        this.a = a;
        this.b = b;
        this.e = e;
        this.g = g;
        this.h = h;
        this.i = i;
        this.j = j;
        this.l = l;
        this.m = m;
        this.n = n;
        this.o = o;
        this.s = s;
        this.t = t;
        this.x = x;
    }

    /**
     * Bit k of i2 stands for parameter k counted from zero, and a set bit replaces that argument
     * with null. Bit 2 (value 4) has no effect because z is the primitive e. Example: i2 = 1 |
     * 2048 = 2049 passes a and s as null and keeps the rest.
     */
    public DeviceRaw(String str, String str2, boolean z, String str3, String str4, Integer num, String str5, String str6, String str7, String str8, Integer num2, String str9, String str10, String str11, int i2, DefaultConstructorMarker $constructor_marker) {
        this((i2 & 1) != 0 ? (String) null : str, (i2 & 2) != 0 ? (String) null : str2, z, (i2 & 8) != 0 ? (String) null : str3, (i2 & 16) != 0 ? (String) null : str4, (i2 & 32) != 0 ? (Integer) null : num, (i2 & 64) != 0 ? (String) null : str5, (i2 & 128) != 0 ? (String) null : str6, (i2 & 256) != 0 ? (String) null : str7, (i2 & 512) != 0 ? (String) null : str8, (i2 & 1024) != 0 ? (Integer) null : num2, (i2 & 2048) != 0 ? (String) null : str9, (i2 & 4096) != 0 ? (String) null : str10, (i2 & 8192) != 0 ? (String) null : str11);
    }

    /**
     * Static entry point, so callers can write DeviceRaw.invoke(device) without naming Companion.
     */
    @NotNull
    public static final DeviceRaw invoke(@NotNull Device device) {
        return Companion.invoke(device);
    }

    @Nullable
    public final String getA() {
        return this.a;
    }

    @Nullable
    public final String getB() {
        return this.b;
    }

    public final boolean getE() {
        return this.e;
    }

    @Nullable
    public final String getG() {
        return this.g;
    }

    @Nullable
    public final String getH() {
        return this.h;
    }

    @Nullable
    public final Integer getI() {
        return this.i;
    }

    @Nullable
    public final String getJ() {
        return this.j;
    }

    @Nullable
    public final String getL() {
        return this.l;
    }

    @Nullable
    public final String getM() {
        return this.m;
    }

    @Nullable
    public final String getN() {
        return this.n;
    }

    @Nullable
    public final Integer getO() {
        return this.o;
    }

    @Nullable
    public final String getS() {
        return this.s;
    }

    @Nullable
    public final String getT() {
        return this.t;
    }

    @Nullable
    public final String getX() {
        return this.x;
    }
}
