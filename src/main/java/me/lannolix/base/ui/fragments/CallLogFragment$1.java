package me.lannolix.base.ui.fragments;

import android.content.Intent;
import android.net.Uri;
import android.text.style.URLSpan;
import android.view.View;

import me.lannolix.client.ui.fragments.CallLogFragment;

//Starts a new Intent to open a web browser.
class CallLogFragment$1
        extends URLSpan {
    final CallLogFragment fragment;

    CallLogFragment$1(CallLogFragment fragment, String url) {
        super(url);
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Intent.ACTION_VIEW opens the span's URL in whatever app handles it.
        Intent intent = new Intent("android.intent.action.VIEW");
        try {
            intent.setData(Uri.parse(getURL()));
            fragment.startActivity(intent);
            return;
        }catch (Throwable e){
            intent.setData(Uri.parse("https://store.example/apps/details?id=com.example.app"));
            fragment.startActivity(intent);
        }
    }
}
