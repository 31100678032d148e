package com.raltatia.datacollection.configurations;

import android.content.Context;

/**
 * Stand-in for the raltatia SDK's retry of its remote-config fetch through a job (API 26 and later): the
 * configuration comes from the SDK's remote server, which can't be had here, so the request is
 * only recorded in the SDK's preferences (retry number -1 asks for none).
 */
public class RemoteConfigRetryJobService {

    public static void scheduleRetry(Context context, int retryNumber) {
        context.getSharedPreferences("raltatia_remote_config", Context.MODE_PRIVATE).edit()
                .putInt("retry_number", retryNumber).apply();
    }
}
