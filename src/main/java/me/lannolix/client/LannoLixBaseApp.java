/*
 * Application subclass that wires dependency injection and runs the shared startup work in
 * onCreate. The order of steps matters: the static instance and Jackson serializer are set first,
 * the Dagger component is built and injects countryCode and lookupPerMinuteLimit, and those values
 * seed SessionManager before super.onCreate and the remaining libraries start. onCreate then
 * starts the daily report service, creates the Api, starts contact syncing, applies consent, and
 * registers the cleaner receiver. After that it installs the feature view, gives secondary
 * processes their own WebView data folder, and starts the tracking SDK.
 */
package me.lannolix.client;

import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.webkit.WebView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.multidex.MultiDex;

import com.calldorado.Calldorado;
import com.obrazo.sdk.workers.TrackingManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.raizlabs.android.dbflow.config.FlowManager;

import de.devland.esperandro.Esperandro;
import de.devland.esperandro.serialization.JacksonSerializer;

import javax.inject.Inject;

import me.lannolix.client.di.AppComponent;
import me.lannolix.client.di.AppComponent2;
import me.lannolix.client.helpers.ContentUriImageDownloader;
import me.lannolix.client.helpers.ElnezoConsent;
import me.lannolix.client.helpers.ElnezoDataCleaner;
import me.lannolix.client.helpers.SessionManager;
import me.lannolix.client.ssl.SslContexts;
import me.lannolix.client.service.ContactsSyncService;
import me.lannolix.client.service.DailyReportBinder;
import me.lannolix.client.service.DailyReportService;
import me.lannolix.client.service.LookupRateLimiter;
import me.lannolix.client.service.MaintenanceTask;
import me.lannolix.client.ui.FeatureView;
import me.lannolix.free.R;

/**
 * The base class of the App that sets up DI and executes common startup tasks.
 */
public class LannoLixBaseApp extends Application {

    /**
     * Set at the start of onCreate; getInstance returns null before that.
     */
    private static LannoLixBaseApp instance;

    private Api api;

    /**
     * Both fields are filled by inject in onCreate and read right afterwards to initialise
     * SessionManager.
     */
    @Inject
    String countryCode;
    @Inject
    int lookupPerMinuteLimit;

    /**
     * Each "CLEANER_CLASS_SET_IT_ACTION" local broadcast hands a new ElnezoDataCleaner to
     * setDeleteMyData. Registered at the end of onCreate and never unregistered.
     */
    private BroadcastReceiver cleanerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent broadcastIntent) {
            Calldorado.setDeleteMyData(context, new ElnezoDataCleaner());
        }
    };

    /**
     * Delegates to the AppComponent2 singleton, which onCreate initialises with this application.
     */
    public static AppComponent getComponent() {
        return AppComponent2.INSTANCE.getComponent();
    }

    public static LannoLixBaseApp getInstance() {
        return instance;
    }

    /**
     * new Handler() binds to the calling thread's looper, the main thread when called from
     * onCreate. postAtFrontOfQueue runs the task ahead of messages already queued.
     */
    private void postFrontQueueTask() {
        Handler handler = new Handler();
        handler.postAtFrontOfQueue(new MaintenanceTask(handler));
    }

    /**
     * Returns API instance
     */
    public Api getApi() {
        return api;
    }

    /**
     * MultiDex.install has to run here, before any class in a secondary dex file is loaded.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        instance = this;

        Esperandro.setSerializer(new JacksonSerializer());

        AppComponent2.INSTANCE.init(this);
        // Injection must happen here because the injected values are read on the very next
        // statement.
        AppComponent2.INSTANCE.getComponent().inject(this);

        SessionManager.getInstance().init(LannoLixBaseApp.this, countryCode, lookupPerMinuteLimit);
        LookupRateLimiter.getInstance();

        SslContexts.init();

        super.onCreate();
        postFrontQueueTask();
        initImageLoader();

        FlowManager.init(this);

        PreferenceManager.setDefaultValues(this, R.xml.preferences, true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From API 26 the service is bound instead of started. Once it connects, it is asked
            // to show its foreground notification and the connection is released at once.
            bindService(DailyReportService.createIntent(this, false), new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    if (service instanceof DailyReportBinder) {
                        DailyReportService theService = ((DailyReportBinder) service).getService();
                        if (theService != null) {
                            theService.startForegroundNotification();
                        }
                    }
                    // After service is started we want to remove the connection
                    unbindService(this);
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {

                }
            }, Context.BIND_AUTO_CREATE);
        } else {
            startService(DailyReportService.createIntent(this, false));
        }

        // Created after injection and SessionManager setup; getApi returns null until this line
        // has run.
        api = new Api();

        ContactsSyncService.start(this);

        ElnezoConsent.applyConsent(this);
        // LocalBroadcastManager delivers only broadcasts sent within this process to this
        // receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(cleanerReceiver, new IntentFilter(
                "CLEANER_CLASS_SET_IT_ACTION"));
        // The caller SDK shows the app's feature view in its in-call window and after-call screen.
        Calldorado.setCustomView(this, new FeatureView(this));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // A null name, meaning this pid was not found among running processes, fails the check
            // below and leaves the default WebView folder in place.
            String processName = getProcessName(this);

            if (!getPackageName().equals(processName) && processName != null) {
                // Use a different data folder to store webView data to
                // avoid conflicts with the other process that is running the app concurrently.
                WebView.setDataDirectorySuffix(processName);
            }
        }

        TrackingManager.init(this, getString(R.string.obrazo_key));
    }

    /**
     * Scans the running app processes for the current pid and returns that process's name, or null
     * when none matches.
     */
    public static String getProcessName(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
            if (processInfo.pid == android.os.Process.myPid()) {
                return processInfo.processName;
            }
        }

        return null;
    }

    /**
     * Default display options keep images in memory and on disk and decode them with power-of-two
     * subsampling. ContentUriImageDownloader does the loading. The ImageLoader singleton has to be
     * initialised before any image is displayed through it.
     */
    private void initImageLoader() {
        DisplayImageOptions defaultOptions =
                new DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                        .build();
        ImageLoaderConfiguration configuration =
                new ImageLoaderConfiguration.Builder(this)
                        .imageDownloader(new ContentUriImageDownloader(this))
                        .defaultDisplayImageOptions(defaultOptions)
                        .build();
        ImageLoader.getInstance().init(configuration);
    }
}
