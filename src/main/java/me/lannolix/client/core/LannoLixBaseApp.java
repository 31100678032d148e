/*
 * Application startup: loads app settings, runs AppStartup, posts a StartupTask to the front of
 * the main thread's message queue, and configures the global ImageLoader so every display call
 * caches in memory and on disk by default.
 */
package me.lannolix.client.core;

import android.app.Application;
import android.os.Handler;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import me.lannolix.base.app.AppStartup;
import me.lannolix.base.app.StartupTask;
import me.lannolix.client.settings.AppSettings;

public class LannoLixBaseApp
        extends Application {
    @Override
    public void onCreate() {
        AppSettings.getInstance().init(getApplicationContext());
        AppStartup.init();
        super.onCreate();

        // A Handler built here binds to the main thread's looper, and postAtFrontOfQueue makes
        // StartupTask run before messages already waiting in that queue.
        Handler handler = new Handler();
        handler.postAtFrontOfQueue(new StartupTask(handler));

        DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
        optionsBuilder.cacheInMemory(true);
        optionsBuilder.cacheOnDisk(true);
        optionsBuilder.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2);
        DisplayImageOptions imageLoaderOptions = optionsBuilder.build();
        ImageLoaderConfiguration imageLoaderConfig = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .defaultDisplayImageOptions(imageLoaderOptions)
                .build();
        // ImageLoader must be initialised before any displayImage call, such as those made when
        // the call popup is filled.
        ImageLoader.getInstance().init(imageLoaderConfig);
    }
}
