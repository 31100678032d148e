package me.lannolix.client.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import me.lannolix.client.model.BlockedCallStore;

/**
 * Registered by BlockedCallsNotificationTask for "BLOCKED_CALLS_NOTIFICATION_DELETED": once the
 * blocked-calls notification is dismissed, the numbers it listed are forgotten, so the next
 * notification starts a new list.
 */
public class ClearBlockedCallsBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        new BlockedCallStore(context).clearBlockedCalls();
    }
}
