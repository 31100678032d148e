package com.tutelatechnologies.c1o.sdk.framework;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Stand-in for the Tutela network-measurement SDK: its service runs once it has a key, it tells
 * registered receivers whether the key was taken ("tutelaSdkDeploymentKeyBroadcast"), and it
 * measures nothing.
 */
public final class TutelaSDKFactory {

    private static final TutelaSDK SDK = new TutelaSDK();

    private TutelaSDKFactory() {
    }

    public static TutelaSDK getTheSDK() {
        return SDK;
    }

    public static final class TutelaSDK {
        private boolean active;
        private String aaid;

        public void setAaid(String aaid, Context context) {
            this.aaid = aaid;
        }

        public void registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
            LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
        }

        public void unRegisterReceiver(Context context, BroadcastReceiver receiver) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        }

        public void initializeWithApiKey(String apiKey, Context context) {
            active = apiKey != null && !apiKey.isEmpty();
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("tutelaSdkDeploymentKeyBroadcast")
                    .putExtra("tutelaSdkDeploymentKeyStatusExtra", active));
        }

        public boolean isTutelaServiceActive(Context context) {
            return active;
        }

        public void stopTutelaService(Context context) {
            active = false;
        }
    }
}
