/*
 * Runs as the system sync adapter. Each sync the framework requests builds a fresh ContactsSyncer
 * from the adapter's context and hands it the work, ignoring the account, extras, authority,
 * provider and result object it was given.
 */
package me.lannolix.client.service;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;

import me.lannolix.client.ContactsSyncer;

public class ContactSyncAdapter extends AbstractThreadedSyncAdapter {
    public ContactSyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
    }

    @Override
    public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult) {
        ContactsSyncer syncer = new ContactsSyncer(getContext());
        syncer.syncIfNotSyncing(false);
    }
}
