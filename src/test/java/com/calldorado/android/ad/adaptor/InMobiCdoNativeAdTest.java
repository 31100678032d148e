package com.calldorado.android.ad.adaptor;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.calldorado.android.R;
import com.inmobi.ads.InMobiNative;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InMobiCdoNativeAdTest {

    private InMobiCdoNativeAd show(Activity activity, String customContent) throws Exception {
        InMobiCdoNativeAd ad = new InMobiCdoNativeAd(activity);
        ad.initViews(0);
        ad.populateAd(new InMobiNative("Cheap flights", "Fly for less", "Book", new JSONObject(customContent)));
        activity.setContentView(ad);
        shadowOf(Looper.getMainLooper()).idle();
        return ad;
    }

    /** An HTML ad shows its title over the primary view without a button; others get the button. */
    @Test
    public void theAdShowsItsTitleAndItsButtonUnlessItIsHtml() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        InMobiCdoNativeAd html = show(activity, "{\"isHTMLResponse\":true}");
        assertEquals("Cheap flights", ((TextView) html.findViewById(R.id.inmobiTitle)).getText().toString());
        assertEquals(View.GONE, html.findViewById(R.id.inmobiActionButton).getVisibility());
        assertEquals(1, ((ViewGroup) html.findViewById(R.id.inmobiPrimaryView)).getChildCount());

        InMobiCdoNativeAd image = show(activity, "{\"isVideo\":false,\"screenshots\":{\"width\":382,\"height\":200,\"aspectRatio\":1.91}}");
        assertEquals("Book", ((Button) image.findViewById(R.id.inmobiActionButton)).getText().toString());
        assertEquals("Cheap flights", ((TextView) image.findViewById(R.id.inmobiTitle)).getText().toString());
        assertEquals(1, ((ViewGroup) image.findViewById(R.id.inmobiPrimaryView)).getChildCount());

        InMobiCdoNativeAd wholeRatio = show(activity, "{\"isVideo\":false,\"screenshots\":{\"width\":400,\"height\":200,\"aspectRatio\":2}}");
        assertEquals("Book", ((Button) wholeRatio.findViewById(R.id.inmobiActionButton)).getText().toString());
    }
}
