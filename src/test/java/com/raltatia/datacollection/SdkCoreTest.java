package com.raltatia.datacollection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.raltatia.datacollection.apikey.ApiKey;
import com.raltatia.datacollection.apikey.ApiKeyException;
import com.raltatia.datacollection.apikey.SdkInitException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SdkCoreTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void initialiseRefusesAnInvalidKeyAndStoresNothing() {
        assertThrows(ApiKeyException.class, () -> SdkCore.initialiseSdk2(context, new ApiKey("not a key"), true));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", SdkCore.getProviderValue(context, "api_key"));
    }

    @Test
    public void collectionStartsAndStopsOnlyOnceAKeyIsStored() throws Exception {
        assertThrows(SdkInitException.class, () -> SdkCore.startDataCollection(context));
        assertEquals("", SdkCore.getProviderValue(context, "collection_enabled"));

        assertTrue(SdkCore.updateApiKey(context, "key-made-by-the-test"));
        SdkCore.startDataCollection(context);
        assertEquals("true", SdkCore.getProviderValue(context, "collection_enabled"));
        SdkCore.stopDataCollection(context);
        assertEquals("false", SdkCore.getProviderValue(context, "collection_enabled"));
    }

    @Test
    public void forgetUserReportsTheServersAnswerAndThenDropsTheDeviceId() throws Exception {
        String deviceId = SdkCore.getDeviceId(context);
        assertFalse(deviceId.isEmpty());
        List<Boolean> results = new ArrayList<>();

        SdkCore.forgetUser2(context, results::add);
        waitFor(results, 1);
        assertEquals(List.of(false), results);
        assertEquals(deviceId, SdkCore.getDeviceId(context));

        SdkCore.updateApiKey(context, "key-made-by-the-test");
        SdkCore.forgetUser2(context, results::add);
        waitFor(results, 2);
        assertEquals(List.of(false, true), results);
        assertNotEquals(deviceId, SdkCore.getDeviceId(context));
    }

    static void waitFor(List<?> results, int size) throws InterruptedException {
        for (int i = 0; i < 250 && results.size() < size; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
