package com.calldorado.android.ui.debugDialogItems;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.network.ConfigServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DebugActivityTest {

    private static void collect(View view, ArrayList<TextView> out) {
        if (view instanceof TextView) {
            out.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static TextView find(View root, String prefix) {
        ArrayList<TextView> all = new ArrayList<>();
        collect(root, all);
        for (TextView t : all) {
            if (t.getText().toString().startsWith(prefix)) {
                return t;
            }
        }
        throw new AssertionError("no text " + prefix);
    }

    private static Button button(View root, String text) {
        ArrayList<TextView> all = new ArrayList<>();
        collect(root, all);
        for (TextView t : all) {
            if (t instanceof Button && t.getText().toString().equals(text)) {
                return (Button) t;
            }
        }
        throw new AssertionError("no button " + text);
    }

    @Test
    public void overviewRefreshesWhenTheAdsPageRunsTheWaterfall() {
        DebugActivity debug = Robolectric.buildActivity(DebugActivity.class).setup().get();
        assertEquals(6, debug.getSupportActionBar().getNavigationItemCount());
        View overview = debug.pagerAdapter.getFragment(0).getView();
        assertEquals("Total Aftercalls: 0", find(overview, "Total Aftercalls").getText().toString());

        button(debug.pagerAdapter.getFragment(1).getView(), "Run waterfall").performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(find(overview, "Waterfall last known status").getText().toString().contains("No fill"));
    }

    @Test
    public void serverPageSendsTheConfigAndSavesTheFanLayout() {
        Application app = RuntimeEnvironment.getApplication();
        DebugActivity debug = Robolectric.buildActivity(DebugActivity.class,
                new Intent(app, DebugActivity.class).putExtra("DEEPLINK_TAB_KEY", 2)).setup().get();
        View server = debug.pagerAdapter.getFragment(2).getView();

        Button send = button(server, "Send config");
        send.performClick();
        assertEquals(CalldoradoApplication.getInstance(app).getClientConfig().toString(), ConfigServer.download(app));
        assertTrue(send.isEnabled());

        button(server, "3").performClick();
        assertEquals(3, CalldoradoApplication.getInstance(app).getClientConfig().getFanLayout());
    }
}
