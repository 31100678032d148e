/*
 * Self-rescheduling job that takes the device through two steps, subscription registration and
 * then GcmRegistrationTask, and checks once a minute on the given handler until both are done. A
 * step is started on the task pool only when its flags show it is neither done nor in progress.
 * The inner callbacks clear the in-progress flag and mark the step done on success, so a failed
 * step is tried again on a later pass. run and the callbacks share all of this state through
 * instance fields.
 */
package me.lannolix.client.service;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Handler;

import androidx.core.content.ContextCompat;

import me.lannolix.client.async.ResultCallback;
import me.lannolix.client.async.TaskExecutor;
import me.lannolix.client.helpers.Logger;
import me.lannolix.client.helpers.SessionManager;
import me.lannolix.client.model.dto.RegistrationResponse;
import me.lannolix.client.task.GcmRegistrationTask;
import me.lannolix.client.task.ProcessRegistrationTask;

public class MaintenanceTask implements Runnable {
    private final Handler handler;
    private SessionManager settings = SessionManager.getInstance();
    private boolean finished = false;
    private boolean registrationInProgress = false;
    private boolean registered = false;
    private boolean gcmRegistrationInProgress = false;
    private boolean gcmRegistered = false;

    public MaintenanceTask(Handler handler) {
        this.handler = handler;
        registered = settings.hasSubscriptionId();
        // Having a subscription id also counts as GCM-registered, so a device that is already
        // registered skips both steps.
        gcmRegistered = registered;
    }

    @Override
    public void run() {
        Logger.logDebug("running maintenance process");
        // check registered
        boolean shouldSendGcmReg = !settings.getPrefBoolean("shouldSendGcmReg");
        // Finishing needs both steps done and the shouldSendGcmReg preference to be false or
        // unset, because the local variable holds its negation. While the preference is true,
        // passes keep rescheduling even though no step can start.
        finished = registered && gcmRegistered && shouldSendGcmReg;
        if (finished) {
            handler.removeCallbacks(this);
            Logger.logVerbose("nothing to do. finishing");
            return;
        }

        if (!registered && !registrationInProgress) {
            // The subscription may have been saved since construction, so it is checked again
            // before a task is started.
            if (settings.hasSubscriptionId()) {
                registered = true;
            } else {
                // if permission was not granted -> don't proceed to registration
                int permissionCheck = ContextCompat.checkSelfPermission(SessionManager.getInstance().getContext(), Manifest.permission.READ_PHONE_STATE);
                // The in-progress flag is set only when a task is started.
                if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                    TaskExecutor.executeOnPool(new ProcessRegistrationTask(new RegistrationCallback()), false);
                    registrationInProgress = true;
                }
            }
        }

        if (registered && !gcmRegistered && !gcmRegistrationInProgress) {
            TaskExecutor.executeOnPool(new GcmRegistrationTask(new GcmRegistrationCallback()), true);
            gcmRegistrationInProgress = true;
        }

        // Each pass that does not finish queues the next one a minute later, including passes that
        // only wait on a running task.
        handler.postDelayed(this, 1000 * 60);
    }

    private class GcmRegistrationCallback implements ResultCallback<RegistrationResponse> {
        @Override
        public void onSuccess(RegistrationResponse data) {
            gcmRegistrationInProgress = false;
            gcmRegistered = true;
        }

        @Override
        public void onError(Throwable error) {
            gcmRegistrationInProgress = false;
            if (error != null) {
                Logger.logWtfThrowable(error);
            }
        }
    }

    private class RegistrationCallback implements ResultCallback<RegistrationResponse> {
        @Override
        public void onSuccess(RegistrationResponse data) {
            settings.saveSubscription(data.getSubscriptionId(),
                    data.getPeerHost(),
                    data.getLookupPerMinuteLimit());
            registrationInProgress = false;
            // Setting registered here lets the next pass, up to a minute later, start
            // GcmRegistrationTask.
            registered = true;
        }

        @Override
        public void onError(Throwable error) {
            registrationInProgress = false;
            if (error != null) {
                Logger.logWtfThrowable(error);
            }
        }
    }
}
