package com.raltatia.datacollection.routines;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the raltatia SDK's data-collection routines, started as a service. They measure the
 * device and send it to the SDK's remote server, which can't be had here; the start is only logged.
 */
public class RoutineService {

    public static void start(Context context, ServiceParams serviceParams) {
        Log.d("RoutineService", "routine started: " + serviceParams);
    }
}
