package com.calldorado.android.ad;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.os.PersistableBundle;

import com.calldorado.android.CalldoradoApplication;

/**
 * Stand-in for the SDK's ad loading job (API 23 and up): a requested reboot schedules one job that
 * runs the ad loader (see AdLoader) again; a new request replaces a waiting one.
 */
public class AdLoadingJobService extends JobService {

    private static final int JOB_ID = 0x0CD0;

    public static void requestReboot(Context context, String action) {
        PersistableBundle extras = new PersistableBundle();
        extras.putString("action", action);
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        scheduler.schedule(new JobInfo.Builder(JOB_ID, new ComponentName(context, AdLoadingJobService.class))
                .setExtras(extras).setOverrideDeadline(0).build());
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        CalldoradoApplication app = CalldoradoApplication.getInstance(this);
        app.getAdLoader().init(app.getClientConfig());
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
