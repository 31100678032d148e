package com.obrazo.sdk.workers;

import com.obrazo.sdk.utils.SdkContext2;

/**
 * State the SDK's workers share within one process: the log tree that the first worker callback
 * plants.
 */
public class WorkerState {
    public static SdkContext2 sdkContext;
}
