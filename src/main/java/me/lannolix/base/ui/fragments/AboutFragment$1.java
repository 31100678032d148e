package me.lannolix.base.ui.fragments;

import android.content.Intent;
import android.net.Uri;
import android.text.style.URLSpan;
import android.view.View;

import me.lannolix.client.ui.fragments.AboutFragment;

//Starts a new Intent to open a web browser.
class AboutFragment$1
        extends URLSpan {
    /**
     * Holds the owning fragment, which starts the activity and is checked with isAdded() in the
     * fallback.
     */
    final AboutFragment fragment;

    AboutFragment$1(AboutFragment fragment, String url) {
        super(url);
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent("android.intent.action.VIEW");
        try {
            intent.setData(Uri.parse(getURL()));
            fragment.startActivity(intent);
            return;
        } catch (Throwable e) { // catching every possible problem possible
            // The fallback runs only while the fragment is attached, because startActivity on a
            // detached fragment throws.
            if (fragment.isAdded()){
                intent.setData(Uri.parse("https://store.example/apps/details?id=com.example.app"));
                fragment.startActivity(intent);
            }
        }
    }
}
