/*
 * Stand-in for the InMobi ads SDK's native ad (com.inmobi:inmobi-ads, an ad service that is not
 * served): an ad with the texts and the custom content it was made with, whose primary view is a
 * blank view of the asked width; a click opens nothing. No ad is ever fetched.
 */
package com.inmobi.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import org.json.JSONObject;

public class InMobiNative {
    private final String title;
    private final String description;
    private final String ctaText;
    private final JSONObject customAdContent;

    public InMobiNative(String title, String description, String ctaText, JSONObject customAdContent) {
        this.title = title;
        this.description = description;
        this.ctaText = ctaText;
        this.customAdContent = customAdContent;
    }

    public View getPrimaryViewOfWidth(Context context, View convertView, ViewGroup parent, int width) {
        View view = new View(context);
        view.setMinimumWidth(width);
        return view;
    }

    public JSONObject getCustomAdContent() {
        return customAdContent;
    }

    public String getAdTitle() {
        return title;
    }

    public String getAdDescription() {
        return description;
    }

    public String getAdCtaText() {
        return ctaText;
    }

    public void reportAdClickAndOpenLandingPage() {
    }
}
