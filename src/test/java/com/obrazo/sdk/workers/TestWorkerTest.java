package com.obrazo.sdk.workers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.work.Configuration;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TestWorkerTest {

    @Test
    public void workManagerRunsTheWorkerToSuccessAndItPlantsTheSdkLogTree() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        WorkManager.initialize(context, new Configuration.Builder().build());
        WorkManager workManager = WorkManager.getInstance(context);
        OneTimeWorkRequest request = OneTimeWorkRequest.from(TestWorker.class);
        workManager.enqueue(request);

        WorkInfo info = null;
        for (int i = 0; i < 250 && (info == null || !info.getState().isFinished()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            info = workManager.getWorkInfoById(request.getId()).get();
        }
        assertEquals(WorkInfo.State.SUCCEEDED, info.getState());
        assertNotNull(WorkerState.sdkContext);
    }
}
