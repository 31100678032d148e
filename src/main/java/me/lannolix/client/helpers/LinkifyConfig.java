/*
 * Shared Linkify settings: a pattern that matches any text up to the line end, plus a transform
 * filter.
 */
package me.lannolix.client.helpers;

import android.text.util.Linkify;

import java.util.regex.Pattern;

public class LinkifyConfig {
    public static final Pattern anyPattern = Pattern.compile(".*$");
    public static Linkify.TransformFilter transformFilter = new LinkifyTransformFilter();
}
