package me.lannolix.client.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.calldorado.optin.OptinApi;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.raltatia.datacollection.SdkCore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ThirdPartyRunnerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private File serverFile;

    @Before
    public void runInTheSdkProcessWithConsentAndAKeyMadeHere() throws Exception {
        ShadowApplication.setProcessName(context.getPackageName() + ":raltatia");
        OptinApi.Legality.setLocationConsentGiven(context, true);
        SdkCore.updateApiKey(context, "key-made-by-the-test");
        serverFile = File.createTempFile("remote-config", ".properties");
        System.setProperty(FirebaseRemoteConfig.SERVER_FILE_PROPERTY, serverFile.getPath());
        FirebaseRemoteConfig.getInstance().setConfigSettingsAsync(
                new FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(0).build());
    }

    @After
    public void clearServer() {
        System.clearProperty(FirebaseRemoteConfig.SERVER_FILE_PROPERTY);
        serverFile.delete();
    }

    private void remoteFlags(boolean on) throws Exception {
        try (FileWriter writer = new FileWriter(serverFile)) {
            writer.write("os_enable=" + on + "\nobrazo_enable=" + on + "\n");
        }
        FirebaseRemoteConfig.getInstance().fetchAndActivate();
    }

    private boolean tracking() {
        return context.getSharedPreferences("obrazo_tracking", Context.MODE_PRIVATE).getBoolean("tracking", false);
    }

    @Test
    public void flagsAndConsentStartCollectionAndTrackingAndFlagsOffStopBoth() throws Exception {
        remoteFlags(true);
        ThirdPartyRunner.runThirdParties(context, "test");
        assertEquals("true", SdkCore.getProviderValue(context, "collection_enabled"));
        assertTrue(tracking());

        remoteFlags(false);
        ThirdPartyRunner.runThirdParties(context, "test");
        assertEquals("false", SdkCore.getProviderValue(context, "collection_enabled"));
        assertFalse(tracking());
    }

    @Test
    public void deleteUserDataForgetsTheUserStopsCollectionAndReportsBack() throws Exception {
        remoteFlags(true);
        ThirdPartyRunner.runThirdParties(context, "test");
        String deviceId = SdkCore.getDeviceId(context);
        List<Boolean> results = new ArrayList<>();

        ThirdPartyRunner.deleteUserData(context, results::add);
        for (int i = 0; i < 250 && results.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(List.of(true), results);
        assertEquals("false", SdkCore.getProviderValue(context, "collection_enabled"));
        assertFalse(tracking());
        assertNotEquals(deviceId, SdkCore.getDeviceId(context));
    }
}
