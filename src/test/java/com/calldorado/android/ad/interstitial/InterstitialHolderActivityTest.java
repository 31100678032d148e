package com.calldorado.android.ad.interstitial;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InterstitialHolderActivityTest {

    @Test
    public void zoneWithoutAnAdShowsTheTapTargetAndCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InterstitialHolderActivity.class)
                .putExtra("INTERSTITIAL_ZONE", "settings").putExtra("FROM_SETTINGS", true);
        InterstitialHolderActivity holder = Robolectric.buildActivity(InterstitialHolderActivity.class, intent).setup().get();
        assertTrue(holder.findViewById(android.R.id.content) instanceof FrameLayout);
        assertTrue(((FrameLayout) holder.findViewById(android.R.id.content)).getChildAt(0) instanceof FrameLayout);
        assertTrue(holder.isFinishing());
    }
}
