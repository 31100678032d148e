/*
 * Wraps an InMobi native ad in this view. initViews inflates the layout into nativeView, and
 * populateAd then fills it from an InMobiNative and adds it to this view at 250 dp tall, so
 * initViews has to run first. The ad's custom JSON picks the path. An HTML response gets its
 * primary view at once, capped at 250 dp wide. Any other ad waits for the first global layout, so
 * that the measured button and title heights can size the image, and isSetLayout keeps that work
 * to a single pass.
 */
package com.calldorado.android.ad.adaptor;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calldorado.android.R;
import com.calldorado.android.ad.AbstractNativeAd;
import com.calldorado.util.DimensionUtils;
import com.inmobi.ads.InMobiNative;

import org.json.JSONException;
import org.json.JSONObject;

public class InMobiCdoNativeAd extends AbstractNativeAd {

    /**
     * Width-to-height ratio that turns the computed image height into an image width on the
     * non-HTML path.
     */
    private static final double ASPECT_RATIO = 1.91;
    private static final int BACKFILL_DP_WIDTH = 250;
    public static final String TAG = "InMobiCdoNativeAd";

    private View nativeView;
    private Context context;
    /**
     * Set by the first global-layout callback so later layout passes don't add the primary view or
     * listeners again; nothing in this class resets it.
     */
    private boolean isSetLayout = false;


    public InMobiCdoNativeAd(Context context) {
        super(context);
        Log.d(TAG, "InMobiCdoNativeAd");
        // Every constructor stores context, and initViews and populateAd both read it.
        this.context = context;
    }

    public InMobiCdoNativeAd(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public InMobiCdoNativeAd(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    public void initViews(int size) {
        Log.d(TAG, "initViews");
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent; its layout params come from the addView call at the end of
        // populateAd.
        nativeView = layoutInflater.inflate(R.layout.cdo_inmobi_native_ad, null);
    }

    @Override
    public void populateAd(Object o) {
        Log.d(TAG, "populateAd");

        // Any argument that is not an InMobiNative throws ClassCastException here.
        InMobiNative _this = (InMobiNative) o;

        // create view and add it to parent view
        final String title = _this.getAdTitle();
        final String description = _this.getAdDescription();
        String ctaText = _this.getAdCtaText();
        boolean isHtml = false;
        // width, height and aspectRatio only feed the log line below; they stay 1 when the ad is a
        // video or the JSON lacks the keys.
        int width = 1;
        int height = 1;
        double aspectRatio = 1;
        JSONObject posExtra = _this.getCustomAdContent();



        // A missing "isHTMLResponse" key leaves isHtml false, which sends the ad down the
        // layout-listener path.
        try {
            isHtml = posExtra.getBoolean("isHTMLResponse");
        } catch (JSONException e) {
        }


        // Only non-video ads read screenshot sizes. A missing key throws and skips the later
        // reads, so if height is read and width is missing, height keeps its value while width and
        // aspectRatio stay 1.
        try {
            boolean isVideo = posExtra.getBoolean("isVideo");
            if (!isVideo) {
                height = posExtra.getJSONObject("screenshots").getInt("height");
                width = posExtra.getJSONObject("screenshots").getInt("width");
                aspectRatio = posExtra.getJSONObject("screenshots").getDouble("aspectRatio");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d(TAG, "populateAd: " + posExtra.toString());
        Log.d(TAG, "populateAd: Width: " + width + ", Height: " + height + ", Ratio: " + aspectRatio + ", Expire: " + 0);

        if (isHtml) {
            // Get the primary view from the ad and add it to the native ad view for rendering.
            Log.d(TAG, "populateAd: BackfillBanner");

            float dpInPixels = this.getResources().getDisplayMetrics().density;
            // The 250 dp cap in pixels, e.g. density 2.0 gives a 500 px maximum width.
            int maxWidthPix = Math.round(250 * dpInPixels/*convert to pixels for the device*/);

            View _view = _this.getPrimaryViewOfWidth(context, nativeView, (ViewGroup) nativeView.findViewById(R.id.inmobiPrimaryView), maxWidthPix);
            ((RelativeLayout) nativeView.findViewById(R.id.inmobiPrimaryView)).addView(_view, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ((TextView) nativeView.findViewById(R.id.inmobiTitle)).setText(title);

            nativeView.findViewById(R.id.inmobiTitle).setOnClickListener(v -> _this.reportAdClickAndOpenLandingPage());
            nativeView.findViewById(R.id.inmobiActionButton).setVisibility(View.GONE);

        } else {
            Log.d(TAG, "populateAd: Not a backFillBanner");

            // The button and title report a height of 0 until they are laid out, so sizing is
            // deferred to the global layout callback.
            nativeView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
                if (!isSetLayout) {
                    isSetLayout = true;

                    int btnHeight = nativeView.findViewById(R.id.inmobiActionButton).getHeight();
                    int textViewHeight = nativeView.findViewById(R.id.inmobiTitle).getHeight();
                    int cardViewHeight = DimensionUtils.dpToPx(context, 234);

                    // The card is 234 dp and the image takes what the taller of button and title
                    // leaves. At density 2.0 the card is 468 px; with a 96 px button and a 60 px
                    // title the image is 372 px high and round(372 × 1.91) = 711 px wide.
                    int imageHeight = cardViewHeight - Math.max(btnHeight, textViewHeight);
                    int imageWidth = Integer.valueOf(String.valueOf(Math.round(imageHeight * ASPECT_RATIO)));

                    // This is the screen width in pixels, so the Math.min below keeps the primary
                    // view no wider than the display.
                    float dpWidth = this.getResources().getDisplayMetrics().widthPixels;

                    int maxWidth = Math.round(dpWidth);

                    View _view = _this.getPrimaryViewOfWidth(context, nativeView, (ViewGroup) nativeView.findViewById(R.id.inmobiPrimaryView), Math.min(maxWidth, imageWidth));
                    ((RelativeLayout) nativeView.findViewById(R.id.inmobiPrimaryView)).addView(_view, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    ((TextView) nativeView.findViewById(R.id.inmobiTitle)).setText(title);
                    ((Button) nativeView.findViewById(R.id.inmobiActionButton)).setText(ctaText);

                    nativeView.findViewById(R.id.inmobiActionButton).setOnClickListener(v -> _this.reportAdClickAndOpenLandingPage());
                    nativeView.findViewById(R.id.inmobiTitle).setOnClickListener(v -> _this.reportAdClickAndOpenLandingPage());

                }
            });
        }

        // The wrapper is full width and a fixed 250 dp tall on both paths.
        int x = DimensionUtils.dpToPx(250, context);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, x);
        addView(nativeView, layoutParams);
    }
}
