package me.lannolix.client.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import me.lannolix.client.FontLoader;

/**
 * A button drawn in the app's Roboto asset fonts: bold text in Roboto-Bold, any other in
 * Roboto-Regular.
 */
public class TypefaceButton extends AppCompatButton {

    public TypefaceButton(Context context) {
        this(context, null);
    }

    public TypefaceButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public TypefaceButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        boolean bold = getTypeface() != null && getTypeface().isBold();
        setTypeface(FontLoader.loadTypeface(context, bold ? 2 : 1));
    }
}
