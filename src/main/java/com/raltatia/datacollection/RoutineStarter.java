/*
 * Strategy for launching a routine from a context and its ServiceParams. JobRoutineStarter and
 * ServiceRoutineStarter implement it.
 */
package com.raltatia.datacollection;

import android.content.Context;

import com.raltatia.datacollection.routines.ServiceParams;

public interface RoutineStarter {
    void start2(Context context, ServiceParams serviceParams);
}
