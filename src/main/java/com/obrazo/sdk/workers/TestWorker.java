package com.obrazo.sdk.workers;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.obrazo.sdk.utils.SdkContext2;

import timber.log.Timber;

/**
 * WorkManager worker that only logs when it starts and when it is stopped.
 */
public class TestWorker extends Worker {
    public TestWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public ListenableWorker.Result doWork() {
        // Either callback may run first in the process, so each one creates the shared
        // WorkerState.sdkContext while it is still null.
        if (WorkerState.sdkContext == null) {
            Timber.uprootAll();
            Timber.plant(WorkerState.sdkContext = new SdkContext2(getApplicationContext()));
        }

        Timber.d(">>>>> TEST WORKER STARTED <<<<<");
        return ListenableWorker.Result.success();
    }

    @Override
    public void onStopped() {
        if (WorkerState.sdkContext == null) {
            Timber.uprootAll();
            Timber.plant(WorkerState.sdkContext = new SdkContext2(getApplicationContext()));
        }

        Timber.d(">>>>> TEST WORKER <<<<< STOPPED");
    }
}
