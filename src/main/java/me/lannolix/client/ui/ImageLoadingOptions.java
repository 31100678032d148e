/*
 * Holds shared Universal Image Loader display options and a listener that shows a given view while
 * an image loads. The listener hides that view again once loading completes, fails or is
 * cancelled. DISPLAY_OPTIONS is built once when the class loads, and it uses createDecodeOptions,
 * so every caller shares one set of decode settings.
 */
package me.lannolix.client.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class ImageLoadingOptions {
    /**
     * Images are cached on disk but not in memory, stretched to exactly fill the target, and
     * decoded as RGB_565 (2 bytes per pixel, no alpha). A fixed image is shown when loading fails.
     */
    public static final DisplayImageOptions DISPLAY_OPTIONS = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).showImageOnFail(2131230923).bitmapConfig(Bitmap.Config.RGB_565).decodingOptions(createDecodeOptions()).build();

    /**
     * Only the view given to the constructor is toggled; the view passed to each callback is
     * ignored.
     */
    public static class VisibilityImageListener extends SimpleImageLoadingListener {
        private final View view;

        public VisibilityImageListener(View view) {
            this.view = view;
        }

        public void onLoadingStarted(String imageUri, View view) {
            this.view.setVisibility(View.VISIBLE);
        }

        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            // Failure, completion and cancellation all hide the view.
            this.view.setVisibility(View.GONE);
        }

        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            this.view.setVisibility(View.GONE);
        }

        public void onLoadingCancelled(String imageUri, View view) {
            this.view.setVisibility(View.GONE);
        }
    }

    private static BitmapFactory.Options createDecodeOptions() {
        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        decodeOptions.inDither = false;
        decodeOptions.inPurgeable = true;
        decodeOptions.inInputShareable = true;
        // A 32768-byte (32 KB) scratch buffer for decoding, allocated once with these shared
        // options.
        decodeOptions.inTempStorage = new byte[32768];
        return decodeOptions;
    }
}
