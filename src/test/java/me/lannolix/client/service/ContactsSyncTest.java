package me.lannolix.client.service;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.accounts.IAccountAuthenticatorResponse;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import me.lannolix.client.ContactsSyncer;
import me.lannolix.client.ui.AccountAuthenticationActivity;
import me.lannolix.free.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContactsSyncTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** The phone book: two numbers of raw contacts 7 and 8; it keeps what the sync writes. */
    public static class PhoneBook extends ContentProvider {
        static final List<ContentValues> inserted = new ArrayList<>();
        static int queries;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            queries++;
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"7", "+16505550100"});
            cursor.addRow(new Object[]{"8", "+16505550101"});
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            inserted.add(values);
            return Uri.withAppendedPath(uri, String.valueOf(inserted.size()));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 1;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    @Before
    public void setUp() {
        PhoneBook.inserted.clear();
        PhoneBook.queries = 0;
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
    }

    @Test
    public void addingTheAccountTurnsItsSyncOn() throws Exception {
        final Bundle[] result = new Bundle[1];
        AccountAuthenticatorResponse response = new AccountAuthenticatorResponse(new IAccountAuthenticatorResponse.Stub() {
            @Override
            public void onResult(Bundle value) {
                result[0] = value;
            }

            @Override
            public void onRequestContinued() {
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
            }
        });
        Bundle answer = new AccountAuthenticator(context).addAccount(response, context.getString(R.string.account_type), null, null, null);
        Intent intent = answer.getParcelable(AccountManager.KEY_INTENT);
        assertEquals(AccountAuthenticationActivity.class.getName(), intent.getComponent().getClassName());

        Robolectric.buildActivity(AccountAuthenticationActivity.class, intent).setup();

        Account[] accounts = AccountManager.get(context).getAccountsByType(context.getString(R.string.account_type));
        assertEquals(1, accounts.length);
        assertTrue(ContentResolver.getSyncAutomatically(accounts[0], ContactsContract.AUTHORITY));
        assertEquals(context.getString(R.string.account_name), result[0].getString(AccountManager.KEY_ACCOUNT_NAME));
    }

    @Test
    public void syncServiceCopiesThePhoneBookIntoTheAppsAccount() throws Exception {
        Robolectric.buildService(ContactsSyncService.class).create().startCommand(0, 1);
        for (int i = 0; i < 200 && PhoneBook.inserted.size() < 4; i++) {
            Thread.sleep(20);
        }
        List<String> phones = new ArrayList<>();
        for (ContentValues values : PhoneBook.inserted) {
            if (context.getString(R.string.mime_type).equals(values.getAsString(ContactsContract.Data.MIMETYPE))) {
                phones.add(values.getAsString(ContactsContract.Data.DATA1));
            } else {
                assertEquals(context.getString(R.string.account_type), values.getAsString(ContactsContract.RawContacts.ACCOUNT_TYPE));
            }
        }
        assertEquals(2, phones.size());
        assertTrue(phones.contains("+16505550100") && phones.contains("+16505550101"));
    }

    @Test
    public void aSyncWhileOneRunsOnlyAsksForAnotherRun() {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("contacts_syncing", true).commit();
        new ContactsSyncer(context).syncIfNotSyncing(false);
        assertEquals(0, PhoneBook.queries);
        new ContactsSyncer(context).syncIfNotSyncing(true);
        assertEquals(0, PhoneBook.queries);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("should_sync_contacts_again", false));
    }
}
