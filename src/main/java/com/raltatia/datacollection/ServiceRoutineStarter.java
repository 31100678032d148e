/*
 * Implements RoutineStarter by passing the context and parameters straight to
 * RoutineService.start. Unlike JobRoutineStarter it catches nothing, so any exception from
 * starting reaches the caller.
 */
package com.raltatia.datacollection;

import android.content.Context;

import com.raltatia.datacollection.routines.RoutineService;
import com.raltatia.datacollection.routines.ServiceParams;

public class ServiceRoutineStarter implements RoutineStarter {

    @Override
    public void start2(Context context, ServiceParams serviceParams) {
        String startMessage = "start() called with: context = [" + context + "], serviceParams = [" + serviceParams + "]";

        RoutineService.start(context, serviceParams);
    }

}
