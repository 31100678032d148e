package me.lannolix.client.core;

import a.b.a.b.a.g;
import a.b.a.b.d_2;
import a.b.a.b.e_2;
import a.b.a.b.f_2;
import a.b.a.b.h;

import android.app.Application;
import android.os.Handler;

import me.lannolix.base.app.AppStartup;
import me.lannolix.base.app.StartupTask;
import me.lannolix.client.settings.AppSettings;

public class LannoLixBaseApp
        extends Application {
    @Override
    public void onCreate() {
        // Settings are initialized first, before AppStartup.init() and super.onCreate() run.
        AppSettings.getInstance().init(getApplicationContext());
        AppStartup.init();
        super.onCreate();

        Handler handler = new Handler();
        // The Handler binds to the main looper, and the startup task runs ahead of messages
        // already queued there.
        handler.postAtFrontOfQueue(new StartupTask(handler));

        e_2 optionsBuilder = new e_2();
        optionsBuilder.h = true;
        optionsBuilder.i = true;
        optionsBuilder.j = g.IN_SAMPLE_POWER_OF_2;
        d_2 imageLoaderOptions = optionsBuilder.a();
        // The configuration uses the application context, not an activity context.
        a.b.a.b.g imageLoaderConfig = new h(getApplicationContext())
                .a(imageLoaderOptions)
                .a();
        f_2.a().a(imageLoaderConfig);
    }
}
