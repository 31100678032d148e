package me.lannolix.client;

import android.os.Handler;
import android.os.Looper;

/**
 * Overrides post so that the superclass handling always runs on the main looper.
 */
public class MainThreadBus extends com.squareup.otto.Bus {

    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void post(final Object event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.post(event);
        } else {
            // Off the main thread the event is queued, so delivery happens after this call
            // returns.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    MainThreadBus.super.post(event);
                }
            });
        }
    }
}
