package com.calldorado.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.calldorado.Calldorado;
import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.ClientConfig;
import com.qualityinfo.InsightCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLibrariesTest {

    private static void accept(Context context, boolean accepted) {
        Map<Calldorado.Condition, Boolean> conditions = new HashMap<>();
        conditions.put(Calldorado.Condition.EULA, accepted);
        conditions.put(Calldorado.Condition.PRIVACY_POLICY, accepted);
        Calldorado.acceptConditions(context, conditions);
    }

    @Test
    public void sdkStartRunsP3OnlyWhileItsConditionsAreAccepted() {
        Context context = RuntimeEnvironment.getApplication();
        ClientConfig config = CalldoradoApplication.getInstance(context).getClientConfig();
        config.prefs().edit().putBoolean("p3Enabled", true).commit();

        accept(context, true);
        Calldorado.start(context);
        assertTrue(InsightCore.isInitialized());
        assertTrue(InsightCore.getVoiceServiceEnabled() && InsightCore.getTrafficAnalyzerEnabled());

        accept(context, false);
        Calldorado.start(context);
        assertFalse(InsightCore.getVoiceServiceEnabled() || InsightCore.getConnectivityTestEnabled());
    }
}
