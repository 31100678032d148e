package com.calldorado;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CalldoradoTest {

    @Test
    public void acceptedConditionsAlwaysHoldBothKeys() {
        Context context = RuntimeEnvironment.getApplication();
        Map<Calldorado.Condition, Boolean> conditions = Calldorado.getAcceptedConditions(context);
        assertEquals(false, conditions.get(Calldorado.Condition.EULA));
        assertEquals(false, conditions.get(Calldorado.Condition.PRIVACY_POLICY));

        Calldorado.acceptConditions(context, Collections.singletonMap(Calldorado.Condition.EULA, true));
        conditions = Calldorado.getAcceptedConditions(context);
        assertEquals(true, conditions.get(Calldorado.Condition.EULA));
        assertEquals(false, conditions.get(Calldorado.Condition.PRIVACY_POLICY));
    }
}
