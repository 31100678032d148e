/*
 * Implements RoutineStarter by passing the context and parameters to
 * RoutineManagerJobService.start.
 */
package com.raltatia.datacollection;

import android.content.Context;

import com.raltatia.datacollection.jobs.RoutineManagerJobService;
import com.raltatia.datacollection.routines.ServiceParams;

public class JobRoutineStarter implements RoutineStarter {

    @Override
    public void start2(Context context, ServiceParams serviceParams) {
        String startMessage = "start() called with: " + "context = [" + context + "], serviceParams = [" + serviceParams + "]";

        try {
            // IllegalStateException and SecurityException from starting the job are swallowed, so
            // the caller gets no signal that the routine did not start. Other runtime exceptions
            // still propagate.
            RoutineManagerJobService.start(context, serviceParams);
        } catch (IllegalStateException | SecurityException e) {
            // Failures to schedule the job are ignored
        }

    }

}
