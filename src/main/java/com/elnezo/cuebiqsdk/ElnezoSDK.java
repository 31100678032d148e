package com.elnezo.cuebiqsdk;

import android.content.Context;

import com.elnezo.cuebiqsdk.api.ApiConfiguration;
import com.elnezo.cuebiqsdk.gdpr.GDPRSharedPref;
import com.elnezo.cuebiqsdk.gdpr.GDPRStatusProvider;
import com.elnezo.cuebiqsdk.kotlinfeat.ElnezoError;
import com.elnezo.cuebiqsdk.kotlinfeat.QTry;
import com.elnezo.cuebiqsdk.sdk2.ConcreteSDKStatusAccessor;
import com.elnezo.cuebiqsdk.sdk2.Global;
import com.elnezo.cuebiqsdk.sdk2.GlobalKt;
import com.elnezo.cuebiqsdk.sdk2.SDKStatusAccessor;
import com.elnezo.cuebiqsdk.sdk2.SdkContext;
import com.elnezo.cuebiqsdk.sdk2.api.SyncConsentClient;
import com.elnezo.cuebiqsdk.sdk2.api.SyncLocationStatusClient;
import com.elnezo.cuebiqsdk.sdk2.api.SyncTrackingGAIDClient;
import com.elnezo.cuebiqsdk.sdk2.init.GAIDServerUpdate;
import com.elnezo.cuebiqsdk.sdk2.init.LocationStatusServerUpdate;
import com.elnezo.cuebiqsdk.sdk2.init.RetrieveAndUpdateGAID;
import com.elnezo.cuebiqsdk.sdk2.init.UpdateServerInit;
import com.elnezo.cuebiqsdk.sdk2.migration.DataMigrationKt;
import com.elnezo.cuebiqsdk.sdk2.regulation.RegulationConsentEvent;
import com.elnezo.cuebiqsdk.sdk2.regulation.RegulationConsentServerUpdate;
import com.elnezo.cuebiqsdk.sdk2.regulation.RegulationConsentUpdate;
import com.elnezo.cuebiqsdk.sdk2.storage.CacheStorage;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.Unit;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * What the host app calls: consent answers, the start of the SDK and the collection switch.
 * Storage, the advertising id lookup and the server calls block, so every call is queued on one
 * worker thread and runs there in the order of the calls; the state below is only touched there.
 */
public final class ElnezoSDK {

    public enum RegulationConsentFlow {
        CONSENT_NOTICE,
        EXPANSION_NOTICE,
        SETTINGS
    }

    static final ExecutorService WORKER = Executors.newSingleThreadExecutor();

    private static Context appContext;
    private static SDKStatusAccessor sdkStatusAccessor;
    private static OkHttpClient client;
    private static boolean initialized;

    private ElnezoSDK() {
    }

    /**
     * Stores the user's consent answer and sends it to the server while collection is enabled.
     */
    public static void userUpdatedConsentGranting(Context context, boolean granted,
                                                  RegulationConsentFlow flow, String consentText) {
        final Context app = context.getApplicationContext();
        WORKER.execute(() -> {
            prepare(app);
            GDPRStatusProvider gdprStatusProvider = new GDPRStatusProvider(app);
            new RegulationConsentUpdate(sdkStatusAccessor, () -> gdprStatusProvider.isDataCollectionEnabled()
                    ? consentServerUpdate(app).updateServerIfNeeded()
                    : QTry.Companion.failure(ElnezoError.Companion.ignored()))
                    .updateRegulationConsent(new RegulationConsentEvent(granted, flow, consentText), gdprStatusProvider);
        });
    }

    /**
     * Takes the app key from the app's resources, moves an old GDPR answer into the consent, and,
     * while collection is enabled, syncs the advertising id, the consent and the location status.
     */
    public static void initialize(Context context) {
        final Context app = context.getApplicationContext();
        WORKER.execute(() -> {
            prepare(app);
            app.getSharedPreferences("elnezo_preference", Context.MODE_PRIVATE).edit()
                    .putString("beaudience_appkey", app.getString(R.string.elnezo_appkey)).commit();
            GDPRStatusProvider gdprStatusProvider = new GDPRStatusProvider(app);
            DataMigrationKt.migrationConsent(() -> sdkStatusAccessor, gdprStatusProvider::getComplianceStatus,
                    enabled -> {
                        gdprStatusProvider.setCollectionEnableStatusForNonGDPRCountry(enabled);
                        return Unit.INSTANCE;
                    });
            initialized = true;
            if (gdprStatusProvider.isDataCollectionEnabled()) {
                syncWithServer(app);
            }
        });
    }

    /**
     * Turns the server sync off or on. Turned back on after initialize, the sync runs at once.
     */
    public static void setDataCollectionEnabled(Context context, boolean enabled) {
        final Context app = context.getApplicationContext();
        WORKER.execute(() -> {
            prepare(app);
            GDPRStatusProvider gdprStatusProvider = new GDPRStatusProvider(app);
            boolean wasEnabled = gdprStatusProvider.isDataCollectionEnabled();
            gdprStatusProvider.setDataCollectionEnabled(enabled);
            ElnezoSDKImpl.log("data collection enabled: " + enabled);
            if (enabled && !wasEnabled && initialized) {
                syncWithServer(app);
            }
        });
    }

    /**
     * One status accessor and one client per application: the storage reads its files once.
     */
    private static void prepare(Context app) {
        if (app == appContext) {
            return;
        }
        appContext = app;
        initialized = false;
        GlobalKt.setCurrent(Global.standard(app));
        sdkStatusAccessor = new ConcreteSDKStatusAccessor(CacheStorage.gaid(app),
                CacheStorage.regulationConsent(app), CacheStorage.serverSynchronization(app));
        client = new OkHttpClient.Builder()
                .addInterceptor(chain -> chain.proceed(toWorkingEnvironment(chain.request())))
                .build();
    }

    /**
     * In the LOCAL environment a call goes to the local server, whatever host the client named.
     */
    private static Request toWorkingEnvironment(Request request) {
        String localBaseUrl = ApiConfiguration.getLocalBaseUrl();
        HttpUrl local = localBaseUrl == null ? null : HttpUrl.parse(localBaseUrl);
        if (local == null) {
            return request;
        }
        HttpUrl url = request.url().newBuilder().scheme(local.scheme()).host(local.host()).port(local.port()).build();
        return request.newBuilder().url(url).build();
    }

    private static RegulationConsentServerUpdate consentServerUpdate(Context app) {
        return new RegulationConsentServerUpdate(sdkStatusAccessor, SyncConsentClient.standard(client), new SdkContext(app));
    }

    private static void syncWithServer(Context app) {
        SdkContext sdkContext = new SdkContext(app);
        new UpdateServerInit(
                consentServerUpdate(app),
                new LocationStatusServerUpdate(sdkStatusAccessor, SyncLocationStatusClient.standard(client), sdkContext),
                new RetrieveAndUpdateGAID(sdkStatusAccessor, new GDPRSharedPref(app)),
                new GAIDServerUpdate(sdkStatusAccessor, sdkContext, SyncTrackingGAIDClient.standard(client)))
                .updateIfNeeded()
                .onFailure(error -> {
                    ElnezoSDKImpl.log("server sync stopped: " + error.getMessage());
                    return Unit.INSTANCE;
                });
    }
}
