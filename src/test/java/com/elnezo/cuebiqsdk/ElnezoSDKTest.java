package com.elnezo.cuebiqsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.util.Base64;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.PreferenceManager;

import com.calldorado.ui.settings.SettingsActivity;
import com.elnezo.cuebiqsdk.api.ApiConfiguration;
import com.elnezo.cuebiqsdk.gdpr.GDPRStatusProvider;
import com.elnezo.cuebiqsdk.sdk2.ConcreteSDKStatusAccessor;
import com.elnezo.cuebiqsdk.sdk2.models.consent.Consent;
import com.elnezo.cuebiqsdk.sdk2.models.consent.GAID;
import com.elnezo.cuebiqsdk.sdk2.models.consent.RegulationStatus;
import com.elnezo.cuebiqsdk.sdk2.models.consent.SyncGAID;
import com.elnezo.cuebiqsdk.sdk2.storage.CacheStorage;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import elnezoserver.ElnezoServer;
import me.lannolix.client.ServerSession;
import me.lannolix.client.helpers.ElnezoConsent;
import me.lannolix.free.R;

@RunWith(RobolectricTestRunner.class)
public class ElnezoSDKTest {
    private Application app;
    private ElnezoServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        server = ElnezoServer.start();
        ApiConfiguration.setLocalBaseUrl(server.getBaseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
        ApiConfiguration.setLocalBaseUrl(null);
    }

    /** Waits until the SDK has run every call made so far. */
    private static void awaitSdk() throws Exception {
        ElnezoSDK.WORKER.submit(() -> { }).get();
    }

    private String deviceId() throws Exception {
        return AdvertisingIdClient.getAdvertisingIdInfo(app).getId();
    }

    private String storedConsent() throws Exception {
        return new String(Files.readAllBytes(new File(app.getFilesDir(), "regulation_consent").toPath()),
                StandardCharsets.UTF_8);
    }

    private static String base64(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * As the app does: its start (LannoLixBaseApp.onCreate) applies the stored consent, here with
     * accepted_key true; its third-party run then starts the SDK with collection on.
     */
    private void startAsTheAppDoes() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(ElnezoConsent.acceptedKey, true).commit();
        ElnezoConsent.applyConsent(app);
        ElnezoSDK.initialize(app);
        ElnezoSDK.setDataCollectionEnabled(app, true);
        awaitSdk();
    }

    @Test
    public void grantedConsentIsStoredBeforeTheSdkIsInitialized() throws Exception {
        ElnezoSDK.userUpdatedConsentGranting(app, true, ElnezoSDK.RegulationConsentFlow.EXPANSION_NOTICE, "Share location?");
        awaitSdk();

        assertTrue(storedConsent().contains("\"answerType\":\"Granted\""));
        assertTrue(storedConsent().contains("\"consentFlow\":\"EXPANSION_NOTICE\""));
        assertNull(server.consent(deviceId()));
    }

    @Test
    public void appStartSendsTheAcceptedConsentAdvertisingIdAndLocationStatus() throws Exception {
        startAsTheAppDoes();

        JsonObject consent = server.consent(deviceId());
        assertEquals("Granted", consent.get("consentStatus").getAsString());
        assertEquals("CONSENT_NOTICE", consent.get("consentSource").getAsString());
        assertEquals(base64(app.getString(R.string.optin_theme_body_location)), consent.get("consentText").getAsString());
        assertEquals("ENABLED", server.advertisingStatus(deviceId()).get("status").getAsString());
        assertEquals("WHEN_IN_USE", server.locationStatus(deviceId()).get("locationPermissionStatus").getAsString());
    }

    @Test
    public void syncedStateIsReadBackAfterARestart() throws Exception {
        startAsTheAppDoes();

        Consent restored = new ConcreteSDKStatusAccessor(CacheStorage.gaid(app),
                CacheStorage.regulationConsent(app), CacheStorage.serverSynchronization(app)).get().getConsent();
        assertEquals(new GAID.Available(deviceId(), GAID.Status.Enabled), restored.getGaid());
        assertEquals(RegulationStatus.AnswerType.Granted,
                ((RegulationStatus.Answered) restored.getRegulation().getRegulationStatus()).getAnswerType());
        assertTrue(restored.getServerSynchronizationStatus().getRegulationConsentIsSynced());
        assertEquals(SyncGAID.Sent.INSTANCE, restored.getServerSynchronizationStatus().getSyncGAID());
    }

    /** "Delete my data" asks the app for its cleaner (ElnezoDataCleaner), which revokes the consent. */
    @Test
    public void deleteMyDataReplacesTheGrantedConsentWithADeniedOne() throws Exception {
        startAsTheAppDoes();
        // Robolectric keeps the LocalBroadcastManager singleton between tests: let it hand
        // receivers this test's application, as one process would.
        ReflectionHelpers.setField(LocalBroadcastManager.getInstance(app), "mAppContext", app);

        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(SettingsActivity.CLEANER_ACTION));
        ServerSession.waitFor(() -> ShadowToast.getLatestToast() != null);
        awaitSdk();

        JsonObject consent = server.consent(deviceId());
        assertEquals("Denied", consent.get("consentStatus").getAsString());
        assertEquals("SETTINGS", consent.get("consentSource").getAsString());
        assertEquals(base64(app.getString(R.string.cdo_delete_data_string)), consent.get("consentText").getAsString());
    }

    @Test
    public void disabledCollectionKeepsConsentLocalUntilEnabledAgain() throws Exception {
        startAsTheAppDoes();

        ElnezoSDK.setDataCollectionEnabled(app, false);
        ElnezoSDK.userUpdatedConsentGranting(app, false, ElnezoSDK.RegulationConsentFlow.SETTINGS, "Delete my data");
        awaitSdk();
        assertTrue(storedConsent().contains("\"answerType\":\"Denied\""));
        assertEquals("Granted", server.consent(deviceId()).get("consentStatus").getAsString());

        ElnezoSDK.setDataCollectionEnabled(app, true);
        awaitSdk();
        assertEquals("Denied", server.consent(deviceId()).get("consentStatus").getAsString());
    }

    @Test
    public void consentThatFailedToSendIsSentAtTheNextStart() throws Exception {
        server.stop();
        startAsTheAppDoes();

        server = ElnezoServer.start();
        ApiConfiguration.setLocalBaseUrl(server.getBaseUrl());
        ElnezoSDK.initialize(app);
        awaitSdk();
        assertEquals("Granted", server.consent(deviceId()).get("consentStatus").getAsString());
    }

    @Test
    public void changedAdvertisingIdDisablesThePreviousOneAndResendsTheConsent() throws Exception {
        startAsTheAppDoes();
        String previous = deviceId();

        app.getSharedPreferences("advertising_id", 0).edit().clear().commit();
        ElnezoSDK.initialize(app);
        awaitSdk();

        assertEquals("DISABLED", server.advertisingStatus(previous).get("status").getAsString());
        assertEquals("ENABLED", server.advertisingStatus(deviceId()).get("status").getAsString());
        assertEquals("Granted", server.consent(deviceId()).get("consentStatus").getAsString());
    }

    @Test
    public void oldGdprAnswerIsMigratedIntoTheConsent() throws Exception {
        new GDPRStatusProvider(app).setCompliance(false);

        ElnezoSDK.initialize(app);
        awaitSdk();

        assertTrue(storedConsent().contains("\"answerType\":\"Denied\""));
        assertEquals("Denied", server.consent(deviceId()).get("consentStatus").getAsString());
    }
}
