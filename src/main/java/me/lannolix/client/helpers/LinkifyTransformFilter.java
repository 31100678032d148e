package me.lannolix.client.helpers;

import android.net.Uri;
import android.text.util.Linkify;

import java.util.regex.Matcher;

/**
 * Encodes the matched text for use as the query of the link's URI, so that an address with spaces
 * or commas stays one geo query.
 */
public class LinkifyTransformFilter implements Linkify.TransformFilter {
    @Override
    public String transformUrl(Matcher match, String url) {
        return Uri.encode(url.trim());
    }
}
