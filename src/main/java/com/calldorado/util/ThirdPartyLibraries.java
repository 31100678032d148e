/*
 * Starts or stops several bundled third-party SDKs according to a ClientConfig. Every public
 * method first needs the matching enabled flag plus DimensionUtils.conditionsAccepted over the
 * accepted and required conditions. When those checks fail, InsightCore and Tutela are switched
 * off if already running, while Mars Media and Tenjin only log the failed conditions. Tutela setup
 * is two-step: initTutela stores the advertising ID in a field and registers a receiver that later
 * hands the ID to the SDK and unregisters itself. Tenjin is reached only through reflection, with
 * its API key read from manifest metadata, and static tables filled at class load feed the private
 * decode helpers that build keys and reflective names at run time.
 */
package com.calldorado.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import localization.InsightCoreSettings;

import com.calldorado.android.CalldoradoLogger;
import com.calldorado.android.ClientConfig;
import com.mobknowsdk.sdk.MobKnowSdk;
import com.qualityinfo.InsightCore;
import com.tutelatechnologies.c1o.sdk.framework.TutelaSDKFactory;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;

public class ThirdPartyLibraries {
    /**
     * Tag passed to every CalldoradoLogger call in this class; getSimpleName yields the bare class
     * name without the package.
     */
    private static final String logTag = ThirdPartyLibraries.class.getSimpleName();

    /**
     * Used for the application context, the package manager and the Tutela service calls.
     */
    private final Context context;
    /**
     * Source of all enabled flags and condition lists; the Tenjin callback also writes back to it
     * through markTenjinSuccess and setTenjinCampaignId.
     */
    private ClientConfig clientConfig;
    /**
     * Written by initTutela and read later by tutelaReceiver; it starts as an empty string, so the
     * receiver's null branch runs only when initTutela was given null.
     */
    String aaid = "";

    /**
     * Registered by initTutela for the "tutelaSdkDeploymentKeyBroadcast" action and unregistered
     * at the end of its first onReceive, so each registration handles one broadcast.
     */
    private final BroadcastReceiver tutelaReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            try {
                // A missing extra defaults to false and is treated the same as a failed
                // initialization.
                Boolean tutelaSdkDeploymentKeyStatus = intent.getBooleanExtra("tutelaSdkDeploymentKeyStatusExtra", false);
                if (tutelaSdkDeploymentKeyStatus) {
                    CalldoradoLogger.info(logTag, "Tutela SDK successfully initialized. Setting ID");
                    // With no stored ID, one is fetched asynchronously and passed to the SDK from
                    // the callback, which can run after this receiver has already unregistered.
                    if (aaid == null) {
                        new AdvertisingIdFetcher(context,
                                new AdvertisingIdFetcher.Callback() {
                                    @Override
                                    public void onAdvertisingIdFetched(String advertisingId) {
                                        // The captured context is the receiver's final parameter;
                                        // the check only skips setAaid when that reference is
                                        // null.
                                        if (context != null) {
                                            TutelaSDKFactory.getTheSDK().setAaid(advertisingId, context);
                                        }
                                    }
                                }).execute();
                    } else {
                        // The stored ID is passed with the application context rather than the
                        // receiver's context.
                        TutelaSDKFactory.getTheSDK().setAaid(aaid, context.getApplicationContext());
                    }
                } else {
                    CalldoradoLogger.info(logTag, "Tutela SDK not successfully initialized.");
                }
            } catch (Exception e) {
                // Exceptions are printed and swallowed so control still reaches the unregister
                // call below.
                e.printStackTrace();
            }
            // Outside the try, so the receiver is removed whether the status was true, false or
            // the ID hand-off threw.
            TutelaSDKFactory.getTheSDK().unRegisterReceiver(context, tutelaReceiver);

        }
    };

    /**
     * Only stores references; no SDK is touched until one of the init methods is called.
     */
    public ThirdPartyLibraries(Context c, ClientConfig clientConfig) {
        this.context = c;
        this.clientConfig = clientConfig;
    }

    public final void initInsightCore() {
        // Both parts must hold; for example, isP3Enabled true with conditions not accepted falls
        // to the else branch, which deactivates P3 if it is running.
        if (clientConfig.isP3Enabled() && DimensionUtils.conditionsAccepted(clientConfig.getAcceptedConditions(), clientConfig.getP3Conditions())) {
            try {
                InsightCore.init(context.getApplicationContext(), InsightCoreSettings.settings);
                CalldoradoLogger.info(logTag, "P3 GUID: " + InsightCore.getGUID());

                // Services are enabled only after the SDK reports itself initialized, and each one
                // is set only if currently off, so repeated calls change nothing once all are on.
                if (InsightCore.isInitialized()) {
                    CalldoradoLogger.info(logTag, "P3 is initialized!");

                    if (!InsightCore.getConnectivityTestEnabled()) {
                        InsightCore.setConnectivityTestEnabled(true);
                    }
                    // b is true exactly when the coverage mapper is off, the same test the other
                    // services use.
                    boolean b = InsightCore.getCoverageMapperServiceEnabled() ? false : true;
                    if (b) {
                        InsightCore.setCoverageMapperServiceEnabled(true);
                    }
                    if (!InsightCore.getVoiceServiceEnabled()) {
                        InsightCore.setVoiceServiceEnabled(true);
                    }
                    if (!InsightCore.getAppUsageServiceEnabled()) {
                        InsightCore.setAppUsageServiceEnabled(true);
                    }
                    if (InsightCore.getTrafficAnalyzerEnabled() != true) {
                        InsightCore.setTrafficAnalyzerEnabled(true);
                    }
                }
            } catch (Exception e) {
                // Any failure in init or in the toggles is printed and swallowed, which can leave
                // only some services enabled.
                e.printStackTrace();
            }
        } else {
            // Deactivation applies only to an SDK that is already initialized; the return skips
            // the warning, so the warning logs only when P3 is neither allowed nor running.
            if (InsightCore.isInitialized()) {
                InsightCore.setConnectivityTestEnabled(false);
                InsightCore.setCoverageMapperServiceEnabled(false);
                InsightCore.setVoiceServiceEnabled(false);
                InsightCore.setAppUsageServiceEnabled(false);
                InsightCore.setTrafficAnalyzerEnabled(false);
                CalldoradoLogger.info(logTag, "Deactivating P3");
                return;
            }
            CalldoradoLogger.warn(logTag, "P3 not initialized. Here are the conditions: " +
                    "isP3Enabled = " + clientConfig.isP3Enabled() + ", " +
                    "conditionsAccepted = " + DimensionUtils.conditionsAccepted(clientConfig.getAcceptedConditions(), clientConfig.getP3Conditions()) + ", " +
                    "P3 isInitialized = " + InsightCore.isInitialized());
        }
    }

    public final void initMarsMedia() {
        // A third requirement beyond flag and conditions: API level 17 (JELLY_BEAN_MR1) or higher.
        if (clientConfig.isMarsMediaEnabled() && DimensionUtils.conditionsAccepted(clientConfig.getAcceptedConditions(), clientConfig.getMarsMediaConditions()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            CalldoradoLogger.info(logTag, "Mars Media is initialized!");
            MobKnowSdk.setApp(context.getApplicationContext(), "true");
            // The key is built at run time by decodeChars with the same arguments initTutela uses,
            // so both SDKs receive the same string; intern returns the pooled instance.
            MobKnowSdk.setKey(decodeChars(null, 127, null, "").intern());
            return;
        }
        // Lists each gate value so the failing one can be seen in the log; conditionsAccepted is
        // evaluated again here.
        CalldoradoLogger.warn(logTag, "Mars Media not initialized. Here are the conditions: " +
                "isMarsMediaEnabled = " + clientConfig.isMarsMediaEnabled() + ", " +
                "conditionsAccepted = " + DimensionUtils.conditionsAccepted(clientConfig.getAcceptedConditions(), clientConfig.getMarsMediaConditions()) + ", " +
                "Build SDK " + Build.VERSION.SDK_INT);

    }

    public final void initTutela(String aaid) {
        // Stored before the gate, so the field always holds the last value passed, even when
        // Tutela ends up stopped.
        this.aaid = aaid;

        if ((clientConfig.isTutelaEnabled() && DimensionUtils.conditionsAccepted(clientConfig.getAcceptedConditions(), clientConfig.getTutelaConditions())) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {

            IntentFilter intentFilter = new IntentFilter("tutelaSdkDeploymentKeyBroadcast");
            // The receiver is registered before initialization and stays registered if
            // initializeWithApiKey throws, since the catch does not unregister it.
            TutelaSDKFactory.getTheSDK().registerReceiver(context, tutelaReceiver, intentFilter);

            try {
                // Initialize the Tutela SDK with the embedded API key
                TutelaSDKFactory.getTheSDK().initializeWithApiKey(
                        decodeChars(null, 127, null, "").intern(),
                        context.getApplicationContext()
                );
                CalldoradoLogger.info(logTag, "Tutela is initialized!");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // When the gate fails, a running Tutela service is stopped; otherwise the reasons are
            // only logged.
            if (TutelaSDKFactory.getTheSDK().isTutelaServiceActive(context)) {

                CalldoradoLogger.info(logTag, "Tutela stopped!");
                TutelaSDKFactory.getTheSDK().stopTutelaService(context);

            } else {
                CalldoradoLogger.warn(logTag, "Tutela not initialized. Here are the conditions: " +
                        "isTutelaEnabled = " + clientConfig.isTutelaEnabled() + ", " +
                        "conditionsAccepted = " + DimensionUtils.conditionsAccepted(clientConfig.getAcceptedConditions(), clientConfig.getTutelaConditions()) + ", " +
                        "Build SDK " + Build.VERSION.SDK_INT);
            }
        }

    }

    public final void initTenjin() {
        // Besides flag and conditions, this runs only while clientConfig.hasTenjinRun() is false.
        if ((clientConfig.getTenjinEnabled() && DimensionUtils.conditionsAccepted(clientConfig.getAcceptedConditions(), clientConfig.getTenjinConditions())) && !clientConfig.hasTenjinRun()) {
            // Stays null if any step of the package lookup below throws.
            ApplicationInfo applicationInfo = null;
            try {
                PackageManager packageManager = context.getPackageManager();
                String packageName;
                try {
                    // A class and a no-argument method are resolved by name from
                    // decodeEncodedString over encodedBytes, the method is invoked on context, and
                    // its result is cast to String and used as the package name.
                    byte classKey = encodedBytes[38];
                    Class<?> receiverClass = Class.forName(decodeEncodedString(classKey, (byte) (classKey + 1), encodedBytes[38]));
                    byte methodKey = (byte) (encodedBytes[5] - 1);
                    byte methodSeed = encodedBytes[38];
                    packageName = (String) receiverClass.getMethod(decodeEncodedString(methodKey, methodSeed, (byte) (methodSeed + 1)), (Class<?>[]) null).invoke(context, (Object[]) null);
                } catch (Throwable e) {
                    // Reflective invocation wraps the target's own exception, so the cause is
                    // preferred; rethrow throws it unchanged, and the leading throw only satisfies
                    // flow analysis because rethrow never returns.
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw rethrow(cause);
                    }
                    throw rethrow(e);
                }
                // GET_META_DATA is required for applicationInfo.metaData to be filled in;
                // NameNotFoundException is printed, other Exceptions are dropped silently, and a
                // rethrown Error leaves the method.
                applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
            }

            Bundle metaData = null;

            if (applicationInfo != null) {
                metaData = applicationInfo.metaData;
            } else {
                CalldoradoLogger.warn(logTag, "ApplicationInfo is null");
            }

            String k = null;

            if (metaData != null) {
                // Reads the API key from the manifest meta-data entry; an absent entry gives null
                // and the key-is-null warning below.
                k = metaData.getString("com.calldorado.TenjinAPIKey");
            } else {
                CalldoradoLogger.warn(logTag, "Tenjin metadata is null");
            }


            try {
                if (k != null) {
                    // Both classes are checked before any reflection, so an app without the Tenjin
                    // SDK only gets a warning instead of a ClassNotFoundException.
                    if (DimensionUtils.classExists("com.tenjin.android.TenjinSDK")) {
                        if (DimensionUtils.classExists("com.tenjin.android.Callback")) {
                            CalldoradoLogger.info(logTag, "Tenjin detected in the app");


                            Class<?> sdk = DimensionUtils.loadClass("com.tenjin.android.TenjinSDK");
                            try {
                                byte classKey = encodedBytes[38];
                                // getInstance is static, so it is invoked with a null receiver;
                                // its parameter types are the decoded class and String, and the
                                // arguments are context and the manifest key.
                                Object tenjin_sdk = sdk.getDeclaredMethod("getInstance", new Class[]{Class.forName(decodeEncodedString(classKey, (byte) (classKey + 1), encodedBytes[38])), String.class}).invoke(null, new Object[]{context, k});

                                // getDeclaredField searches only the instance's runtime class;
                                // f.get(null) reads sdkVersion as a static field, and
                                // setAccessible allows a non-public one.
                                Field f = tenjin_sdk.getClass().getDeclaredField("sdkVersion");
                                f.setAccessible(true);
                                CalldoradoLogger.info(logTag, "Tenjin version = " + f.get(null));

                                // A dynamic proxy implements the Callback interface found at run
                                // time, so this class needs no compile-time dependency on it;
                                // every interface method call arrives in invoke.
                                Object callback = Proxy.newProxyInstance(Class.forName("com.tenjin.android.Callback").getClassLoader(), new Class[]{Class.forName("com.tenjin.android.Callback")}, new InvocationHandler() {
                                    @Override
                                    public Object invoke(Object proxy, Method method, Object[] args) {
                                        String name = method.getName();
                                        // The three arguments are unpacked by position before the
                                        // method name is checked: two Booleans that are unboxed,
                                        // then a map of string parameters.
                                        boolean clickedTenjinLink = (Boolean) args[0];
                                        boolean isFirstSession = (Boolean) args[1];
                                        Map<String, String> params = (Map) args[2];

                                        // Only onSuccess marks success in clientConfig, logs every
                                        // parameter and picks out the campaign ID; any other
                                        // method name just logs a warning.
                                        if ("onSuccess".equals(name)) {
                                            clientConfig.markTenjinSuccess();
                                            if (args != null) {
                                                StringBuilder sb = new StringBuilder();
                                                for (String key : params.keySet()) {
                                                    sb.append("key=")
                                                            .append(key)
                                                            .append(";")
                                                            .append("value=")
                                                            .append(params.get(key))
                                                            .append("\n");

                                                    // For example, params containing campaign_id=42
                                                    // stores "42" through setTenjinCampaignId.
                                                    if ("campaign_id".equals(key)) {
                                                        clientConfig.setTenjinCampaignId(params.get(key));
                                                    }
                                                }

                                                sb.append("clickedTenjinLink=")
                                                        .append(clickedTenjinLink)
                                                        .append("\n")
                                                        .append("isFirstSession=")
                                                        .append(isFirstSession)
                                                        .append("\n");

                                                CalldoradoLogger.info(logTag, "Tenjin callback = \n" + sb.toString());

                                                // With clickedTenjinLink true this returns the
                                                // string "true tenjin is back!" to whoever invoked
                                                // the callback.
                                                return args[0] + " tenjin is back!";
                                            } else {
                                                CalldoradoLogger.info(logTag, "No arguments in the callback");
                                            }
                                        } else {
                                            CalldoradoLogger.warn(logTag, "No callback with overriding method called onSuccess");
                                        }


                                        // Returned for every method other than onSuccess.
                                        return null;
                                    }
                                });

                                // The proxy is handed to getDeeplink first, then optIn and connect
                                // are invoked on the same instance in that order.
                                tenjin_sdk.getClass().getDeclaredMethod("getDeeplink", Class.forName("com.tenjin.android.Callback")).invoke(tenjin_sdk, callback);
                                sdk.getMethod("optIn").invoke(tenjin_sdk);
                                sdk.getMethod("connect").invoke(tenjin_sdk);
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Any reflection failure, such as a missing method or field, skips
                                // the remaining Tenjin calls and is logged.
                                CalldoradoLogger.e(logTag, "Tenjin reflection check failed with: " + e.toString());
                            }
                        } else {
                            CalldoradoLogger.warn(logTag, "No Tenjin callback interface detected");
                        }
                    } else {
                        CalldoradoLogger.warn(logTag, "No Tenjin SDK class detected");
                    }
                } else {
                    CalldoradoLogger.warn(logTag, "Tenjin key is null");
                }

            } catch (Exception ex) {
                // Covers failures outside the inner reflection block, such as in classExists or
                // loadClass.
                CalldoradoLogger.warn(logTag, "Tenjin exception occurred");
            }

        } else {
            CalldoradoLogger.warn(logTag, "Tenjin not running. Here are the conditions: " +
                    "getTenjinEnabled = " + clientConfig.getTenjinEnabled() + ", " +
                    "conditionsAccepted = " + DimensionUtils.conditionsAccepted(clientConfig.getAcceptedConditions(), clientConfig.getTenjinConditions()) + ", " +
                    "Has Tenjin run already " + clientConfig.hasTenjinRun());
        }
    }

    /**
     * Unlike initTenjin there is no hasTenjinRun check, so an event is sent on every call that
     * passes the gate and the manifest checks.
     */
    public final void sendTenjinEvent() {
        if ((clientConfig.getTenjinEnabled() && DimensionUtils.conditionsAccepted(clientConfig.getAcceptedConditions(),
                clientConfig.getTenjinConditions()))) {

            // Same reflective package lookup and exception handling as in initTenjin.
            ApplicationInfo applicationInfo = null;
            try {
                PackageManager packageManager = context.getPackageManager();
                String packageName;
                try {
                    byte classKey = encodedBytes[38];
                    Class<?> receiverClass = Class.forName(decodeEncodedString(classKey, (byte) (classKey + 1), encodedBytes[38]));
                    byte methodKey = (byte) (encodedBytes[5] - 1);
                    byte methodSeed = encodedBytes[38];
                    packageName = (String) receiverClass.getMethod(decodeEncodedString(methodKey, methodSeed, (byte) (methodSeed + 1)), (Class<?>[]) null).invoke(context, (Object[]) null);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw rethrow(cause);
                    }
                    throw rethrow(e);
                }
                applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {

            }

            Bundle metaData = null;

            if (applicationInfo == null) {
                CalldoradoLogger.warn(logTag, "ApplicationInfo is null");
            } else {

                metaData = applicationInfo.metaData;
                if (metaData != null) {
                    String k = metaData.getString("com.calldorado.TenjinAPIKey");

                    if (k != null) {
                        // Also requires the manifest boolean "com.calldorado.SendTenjinEvent",
                        // which defaults to false when absent.
                        if (metaData.getBoolean("com.calldorado.SendTenjinEvent", false)) {
                            if (DimensionUtils.classExists("com.tenjin.android.TenjinSDK")) {
                                try {
                                    Class<?> sdk = DimensionUtils.loadClass("com.tenjin.android.TenjinSDK");
                                    byte classKey = encodedBytes[38];
                                    // Obtains the instance the same way initTenjin does, then logs
                                    // a single "calldorado_impression" event through
                                    // eventWithName.
                                    Object tenjin_sdk = sdk.getDeclaredMethod("getInstance", new Class[]{Class.forName(decodeEncodedString(classKey, (byte) (classKey + 1), encodedBytes[38])), String.class}).invoke(null, new Object[]{context, k});
                                    sdk.getMethod("eventWithName", String.class).invoke(tenjin_sdk,
                                            "calldorado_impression");

                                    CalldoradoLogger.info(logTag, "Tenjin event dispatched");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                CalldoradoLogger.warn(logTag, "No Tenjin SDK class detected");
                            }
                        } else {
                            CalldoradoLogger.warn(logTag, "Not sending tenjin event");
                        }
                    } else {
                        CalldoradoLogger.warn(logTag, "Tenjin key is null");
                    }
                } else {
                    CalldoradoLogger.warn(logTag, "Tenjin metadata bundle is null");
                }
            }
        }
    }

    /**
     * Byte table read by decodeEncodedString and indexed directly by the Tenjin methods; assigned
     * in the static initializer.
     */
    private static byte[] encodedBytes = null;

    /**
     * Together with the three fields below, set once by initDecodeTables and read only by
     * decodeChars.
     */
    private static int decodeOffset;
    private static boolean reverseDecode;
    private static boolean useAltDecode;
    private static char[] decodeKeyChars;

    static {
        // Runs once at class load, before any instance method can call the decoders; the decode
        // settings are set before the byte table.
        initDecodeTables();
        initEncodedBytes();
    }

    private static void initEncodedBytes() {
        encodedBytes = new byte[]{};
    }

    private static void initDecodeTables() {
        decodeOffset = 217;
        reverseDecode = true;
        useAltDecode = true;
        decodeKeyChars = new char[]{};
    }

    // Decodes an obfuscated string by looking up each input value, in reverse order, in the key table
    private static String decodeChars(String str, int key, int[] indices, String data) {
        byte[] b;
        try {
            // ISO-8859-1 maps each char from 0 to 255 to one byte; null data gives a null array,
            // which only the alternate path below reads.
            b = data != null ? data.getBytes("ISO-8859-1") : null;
        } catch (UnsupportedEncodingException e) {
            throw rethrow(e);
        }
        char[] chars = str != null ? str.toCharArray() : null;
        char[] keyArr = decodeKeyChars;
        int offset = decodeOffset;

        // useAltDecode selects the byte path at the end; otherwise reverseDecode chooses between
        // the characters of str and the indices array.
        if (!useAltDecode) {
            if (reverseDecode) {
                int len = chars.length;
                char[] out = new char[len];
                for (int i = 0; i < len; i++) {
                    // Input is read from the end, so out[0] comes from chars[len - 1]; each input
                    // is shifted down by key, looked up in keyArr, and the looked-up value is
                    // reduced by offset.
                    out[i] = (char) (keyArr[chars[len - 1 - i] - key] - offset);
                }
                return new String(out);
            }

            int len = indices.length;
            char[] out = new char[len];
            for (int i = 0; i < len; i++) {
                out[i] = (char) (keyArr[indices[len - 1 - i] - key] - offset);
            }
            return new String(out);
        }

        int len = b.length;
        char[] out = new char[len];
        for (int i = 0; i < len; i++) {
            // Here key is added rather than subtracted, because Java bytes are signed and b[i]
            // lies between -128 and 127.
            out[i] = (char) (keyArr[b[len - 1 - i] + key] - offset);
        }
        return new String(out);
    }

    // Decodes an obfuscated ASCII string from the encoded byte table
    @SuppressWarnings("deprecation")
    private static String decodeEncodedString(short start, int seed, int size) {
        // Each start value selects a block 22 entries apart, beginning four entries in.
        int index = start * 22 + 4;
        byte[] table = encodedBytes;
        // For example, size 1 gives a length of 23 - 9 = 14, and seed 2 gives a first value of 103
        // - 12 = 91.
        int length = 23 - size * 9;
        int value = 103 - seed * 6;
        byte[] dest = new byte[length];
        int last = length - 1;
        int pos = 0;
        if (table == null) {
            value = last + -index - 8;
            index++;
        }
        while (true) {
            // The first byte is the seed-derived value, so a result of length n consumes only n -
            // 1 table entries.
            dest[pos] = (byte) value;
            if (pos == last) {
                // The deprecated constructor with hibyte 0 turns each byte into the char with that
                // low byte, which is why deprecation warnings are suppressed.
                return new String(dest, 0);
            }
            byte step = table[index];
            pos++;
            // Each next value subtracts the table entry plus 8, and the cast to byte wraps the
            // result modulo 256.
            value = value + -step - 8;
            index++;
        }
    }

    // Throws any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable is thrown as is; the
        // RuntimeException return type lets callers write throw rethrow(e).
        throw (T) thrown;
    }
}
