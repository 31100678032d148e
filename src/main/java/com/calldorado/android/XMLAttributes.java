package com.calldorado.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;

/**
 * The look of the SDK's views: colours, sizes in dp and sp, and the host app's icon. The values are
 * the SDK's defaults; the icon is the host app's own launcher icon.
 */
public class XMLAttributes {

    private static XMLAttributes instance;
    private final Context context;
    private byte[] appIconBytes;

    private XMLAttributes(Context context) {
        this.context = context;
    }

    public static synchronized XMLAttributes getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new XMLAttributes(app);
        }
        return instance;
    }

    public int getTextColor() {
        return Color.BLACK;
    }

    public int getPaddingDp() {
        return 10;
    }

    public int getIconColor() {
        return Color.parseColor("#5E9CF7");
    }

    /**
     * The icon is given as bytes here, not by a resource name.
     */
    public boolean isIconByName() {
        return false;
    }

    public String getIconName() {
        return null;
    }

    /**
     * The host app's icon as PNG bytes, drawn once from the package manager.
     */
    public byte[] getAppIconBytes() {
        if (appIconBytes == null) {
            Drawable icon = context.getApplicationInfo().loadIcon(context.getPackageManager());
            int w = Math.max(1, icon.getIntrinsicWidth());
            int h = Math.max(1, icon.getIntrinsicHeight());
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            icon.setBounds(0, 0, w, h);
            icon.draw(new Canvas(bitmap));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            appIconBytes = out.toByteArray();
        }
        return appIconBytes;
    }

    public int getWicMinHeight() {
        return 80;
    }

    public int getNameTextSize() {
        return 18;
    }

    public int getNumberTextSize() {
        return 14;
    }

    public int getUnfoldedNameTextSize() {
        return 20;
    }

    /**
     * No brand logo is configured, so the WIC shows none.
     */
    public boolean isUseLogo() {
        return false;
    }

    public byte[] getLogo() {
        return null;
    }

    public int getLogoWidth() {
        return 25;
    }

    public int getLogoHeight() {
        return 25;
    }
}
