package com.calldorado.optin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.calldorado.optin.lists.ThirdPartyList;

/**
 * Receives the tap on the re-opt-in notification and opens the opt-in flow again with the stored
 * third-party list.
 */
public class OptinNotificationBroadcast extends BroadcastReceiver {

    private static final String TAG = "OptinNotification";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "onReceive: " + intent.getBooleanExtra(Utils.NOTIFICATION_EXTRA, false));
        Bundle listBundle = new Bundle();
        listBundle.putParcelableArrayList("EXTRA_THIRD_PARTY_LIST", ThirdPartyList.restoreListFromPref(context));
        Intent optinIntent = new Intent(context, OptinActivity.class);
        optinIntent.putExtra("THIRD_PARTY_LIST_BUNDLE", listBundle);
        optinIntent.putExtra(Utils.NOTIFICATION_EXTRA, true);
        optinIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(optinIntent);
    }
}
