/*
 * Maps a small integer style code to a bundled font file and loads it from the app's assets,
 * caching each Typeface by its asset path so repeated requests reuse one instance. loadTypeface
 * only chooses the file name; loadTypefaceAsset does the null checks, the cache lookup and the
 * loading.
 */
package me.lannolix.client;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FontLoader {
    /**
     * Keyed by the full "fonts/<name>" path; the concurrent map lets different threads read and
     * fill the cache without external locking.
     */
    private static final Map<String, Typeface> typefaceCache = new ConcurrentHashMap<String, Typeface>();

    /**
     * Styles 0 to 4 pick light, regular, bold, black or medium; any other value leaves the name
     * null, so the call returns null instead of throwing.
     */
    public static Typeface loadTypeface(Context context, int style) {
        String fileName = null;
        switch (style) {
            case 0:
                fileName = "Roboto-Light.ttf";
                break;
            case 1:
                fileName = "Roboto-Regular.ttf";
                break;
            case 2:
                fileName = "Roboto-Bold.ttf";
                break;
            case 3:
                fileName = "Roboto-Black.ttf";
                break;
            case 4:
                fileName = "Roboto-Medium.ttf";
                break;
            default:
                fileName = null;
                break;
        }
        return loadTypefaceAsset(context, fileName);
    }

    public static Typeface loadTypefaceAsset(Context context, String fileName) {
        if (fileName != null) {
            if (context != null) {
                // For "Roboto-Bold.ttf" both the cache key and the asset path become
                // "fonts/Roboto-Bold.ttf".
                final String fileNameWithPath = String.format("fonts/%s",
                        fileName);
                if (typefaceCache.containsKey(fileNameWithPath)) {
                    return typefaceCache.get(fileNameWithPath);
                }
                Typeface typeface = Typeface.createFromAsset(
                        context.getAssets(), fileNameWithPath);
                if (typeface != null) {
                    typefaceCache.put(fileNameWithPath, typeface);
                    return typeface;
                }
                // Reached only when createFromAsset returns null, so a failed load is reported
                // rather than cached.
                throw new IllegalStateException(String.format(
                        "Could not load %s.", fileNameWithPath));
            } else {
                // The null name is checked first, so a null context with style 7 still returns
                // null instead of reaching this throw.
                throw new IllegalStateException("Context could not be null.");
            }
        } else {
            return null;
        }
    }

}
