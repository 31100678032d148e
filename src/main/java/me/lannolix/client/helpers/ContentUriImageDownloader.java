/*
 * Makes the image loader open content URIs through the context's ContentResolver, overriding the
 * base downloader's content handling.
 */
package me.lannolix.client.helpers;

import android.content.Context;
import android.net.Uri;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.FileNotFoundException;
import java.io.InputStream;

public class ContentUriImageDownloader extends BaseImageDownloader {

    public ContentUriImageDownloader(Context context) {
        super(context);
    }

    @Override
    protected InputStream getStreamFromContent(String imageUri, Object extra) throws FileNotFoundException {
        // The extra argument is ignored; a URI the resolver cannot open surfaces as
        // FileNotFoundException to the loader.
        return context.getContentResolver().openInputStream(Uri.parse(imageUri));
    }

}
