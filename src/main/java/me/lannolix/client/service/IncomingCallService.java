/*
 * Base for services that receive the result of a contact lookup from the shared call context.
 * onStartCommand attaches the service so that onContact or onError is called, and onDestroy calls
 * stopWork and detaches it. StopTask calls stopWork and stopSelf when run.
 */
package me.lannolix.client.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import javax.inject.Inject;

import me.lannolix.client.helpers.TextResolver;
import me.lannolix.client.model.dto.Contact;
import me.lannolix.client.receiver.CallReceiverSharedContext;

public abstract class IncomingCallService extends Service {
    @Inject CallReceiverSharedContext callReceiverSharedContext;
    @Inject TextResolver phoneNumberHelper;
    protected StopTask stopTask;

    @Override
    public void onDestroy() {
        stopWork();

        // Detaching keeps the shared context from calling a destroyed service.
        callReceiverSharedContext.attachService(null);

        super.onDestroy();
    }

    public void onContact(Contact contact) {

    }

    public void onError(Throwable error) {

    }

    public abstract void stopWork();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        callReceiverSharedContext.attachService(this);

        // START_NOT_STICKY means a killed service is not restarted without a new start.
        return START_NOT_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    protected static final class StopTask implements Runnable {
        private final IncomingCallService service;
        private boolean finished;

        private StopTask(IncomingCallService service) {
            this.service = service;
        }

        public static StopTask create(IncomingCallService service) {
            return new StopTask(service);
        }

        @Override
        public void run() {
            if (finished) return;

            service.stopWork();
            // stopSelf leads to onDestroy, which calls stopWork a second time.
            service.stopSelf();
        }
    }
}
