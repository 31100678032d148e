package com.calldorado;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.blocking.BlockDbHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class CalldoradoSdkTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void splitNumberFeedsTheBlockList() {
        String[] split = Calldorado.getSplitNumber(context, "+45 12 34 56 78");
        assertArrayEquals(new String[]{"45", "12345678"}, split);
        Calldorado.addBlockEntryIfNotPresent(context, split[1], split[0], "Jane");
        BlockDbHandler db = new BlockDbHandler(context);
        assertTrue(db.shouldBlockNumber("45", "12345678"));
        assertEquals(1, db.getBlockedNumbers2().get(0).getBlockType());

        Calldorado.deleteBlockEntryIfPresent(context, split[1], split[0]);
        assertFalse(db.shouldBlockNumber("45", "12345678"));
    }

    @Test
    public void splitNumberWithoutCountryCodeUsesTheDevicesCountryAndRejectsText() {
        assertEquals("1", Calldorado.getSplitNumber(context, "(650) 253-0000")[0]);
        assertNull(Calldorado.getSplitNumber(context, "hello"));
    }

    @Test
    public void customThemeColorColoursTheCallerViews() {
        Calldorado.setCustomColors(context, Collections.singletonMap(Calldorado.ColorElement.ThemeColor, 0xFF5E9CF7));
        assertEquals(0xFF5E9CF7, CalldoradoApplication.getInstance(context).getColorSettings().getGradientStartColor(false));
    }

    @Test
    public void overlayRequestOpensSystemPageAndAnswersOnReturn() {
        ShadowSettings.setCanDrawOverlays(false);
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        AtomicReference<Boolean> answer = new AtomicReference<>();
        Calldorado.requestOverlayPermission(controller.get(), answer::set);
        Intent opened = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, opened.getAction());
        assertNull(answer.get());

        ShadowSettings.setCanDrawOverlays(true);
        controller.pause().resume();
        assertEquals(Boolean.TRUE, answer.get());
    }
}
