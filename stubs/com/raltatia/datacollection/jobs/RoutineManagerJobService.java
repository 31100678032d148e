package com.raltatia.datacollection.jobs;

import android.content.Context;
import android.util.Log;

import com.raltatia.datacollection.routines.ServiceParams;

/**
 * Stand-in for the raltatia SDK's job that runs its data-collection routines (see
 * routines.RoutineService); the start is only logged.
 */
public class RoutineManagerJobService {

    public static void start(Context context, ServiceParams serviceParams) {
        Log.d("RoutineManagerJobService", "routine job started: " + serviceParams);
    }
}
