/*
 * Mirrors the device phone book into raw contacts of the app's own account type, giving each phone
 * number a linked data row that carries the app's mime type. startSync first wipes earlier rows of
 * that account and mime type, then reads every phone row and writes them through syncBatch in
 * batches of up to 50. A failed batch deletes what the run already wrote and ends the run. Default
 * SharedPreferences hold the shared state: "contacts_syncing" marks a run in progress, and
 * "should_sync_contacts_again" asks onSyncFinished to start one more run. Callers enter through
 * syncIfNotSyncing.
 */
package me.lannolix.client;

import android.Manifest;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import me.lannolix.client.helpers.Logger;
import me.lannolix.free.R;

public class ContactsSyncer {

    private Context context;
    private SharedPreferences prefs;

    public ContactsSyncer(Context context) {
        this.context = context;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        Logger.logDebug("Created");
    }

    /**
     * Queues two deletes in one batch, data rows with the app's mime type and then raw contacts
     * with the app's account type, so results[0] counts data rows and results[1] counts raw
     * contacts. The CALLER_IS_SYNCADAPTER flag makes the provider remove raw contacts outright
     * rather than only mark them deleted. The method returns false on any exception so callers can
     * abort the run.
     */
    private boolean deleteOldContactData() {
        Logger.logDebug("Deleting old contact data");

        ArrayList<ContentProviderOperation> ops = new ArrayList<>();

        ops.add(ContentProviderOperation.newDelete(
                ContactsContract.Data.CONTENT_URI.buildUpon().appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true").build())
                .withSelection("mimetype =?", new String[]{ context.getString(R.string.mime_type)})
                .build());

        ops.add(ContentProviderOperation.newDelete(
                ContactsContract.RawContacts.CONTENT_URI.buildUpon().appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true").build())
                .withSelection("account_type = ?", new String[]{ context.getString(R.string.account_type) })
                .build());

        try {
            ContentProviderResult[] results = context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
            if (results.length > 1) {
                Logger.logDebug("%s old data rows deleted", results[0].count);
                Logger.logDebug("%s old raw Contact rows deleted", results[1].count);
            }
            return true;
        } catch (Exception e) {
            Logger.logErrorWithMessage(e, "Failed to delete old contact data");
            return false;
        }
    }

    /**
     * The in-progress flag is cleared before the resync check, so the nested startSync starts from
     * a clean state. The request flag is reset before that call, so each request produces only one
     * extra run.
     */
    private void onSyncFinished() {
        Logger.logDebug("Finished sync");
        prefs.edit().putBoolean("contacts_syncing", false).apply();
        if (prefs.getBoolean("should_sync_contacts_again", false)) {
            Logger.logDebug("But should sync again right now!");
            prefs.edit().putBoolean("should_sync_contacts_again", false).apply();
            startSync();
        }
    }

    /**
     * Runs the whole sync on the calling thread while holding this object's lock. Each early
     * return below calls onSyncFinished, so the flag set here is cleared again on those paths.
     */
    private synchronized void startSync() {
        Logger.logDebug("sync called");
        prefs.edit().putBoolean("contacts_syncing", true).apply();

        // The permission tested is READ_CONTACTS. When it is not granted, the run ends at once
        // without reading or changing any contacts.
        int hasWriteContactsPermission = context.getPackageManager().checkPermission(Manifest.permission.READ_CONTACTS, context.getPackageName());
        Logger.logDebug("CONTACTS permissions granted: %s", hasWriteContactsPermission == PackageManager.PERMISSION_GRANTED);

        if (hasWriteContactsPermission != PackageManager.PERMISSION_GRANTED) {
            onSyncFinished();
            return;
        }

        long start = System.currentTimeMillis();

        Logger.logDebug("Querying device phone book");
        // Fetches every phone data row with only its raw contact id and number. A null cursor ends
        // the run before anything is deleted.
        Cursor c = context.getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.Data.RAW_CONTACT_ID, ContactsContract.CommonDataKinds.Phone.NUMBER},
                null,
                null,
                null);

        if (c == null) {
            Logger.logDebug("Phone records not found");
            onSyncFinished();
            return;
        }

        // Old rows are removed before any insert so the new rows replace earlier ones instead of
        // adding to them. If that delete fails, the cursor is closed and nothing is written.
        if (!deleteOldContactData()) {
            c.close();
            onSyncFinished();
            return;
        }

        // The HashSet relies on PhoneContact equals and hashCode to drop rows that repeat the same
        // id and number within one batch.
        Set<PhoneContact> contacts = new HashSet<>();

        Logger.logDebug("Phones cursor contain %s rows", c.getCount());
        while (c.moveToNext()) {
            String contactId = c.getString(0);
            String phone = c.getString(1);

            // Rows with an empty raw contact id or an empty number are skipped and never reach a
            // batch.
            if (TextUtils.isEmpty(contactId)) {
                Logger.logWtf("Contact ID is empty, skipping contact");
                continue;
            }

            if (TextUtils.isEmpty(phone)) {
                Logger.logWtf("Phone is empty, skipping contact");
                continue;
            }

            contacts.add(new PhoneContact(contactId, phone));

            // Flushes every 50 contacts. For example, 120 valid rows are written as batches of 50
            // and 50 here, and the last 20 after the loop. If a batch fails, deleteOldContactData
            // removes the rows this run already wrote before the run ends.
            if (contacts.size() == 50) {
                if (syncBatch(contacts)) {
                    contacts.clear();
                } else {
                    deleteOldContactData();
                    c.close();
                    onSyncFinished();
                    return;
                }
            }
        }

        // Writes the remainder. When nothing is left, syncBatch returns true at once and the run
        // finishes normally.
        if (!syncBatch(contacts)) {
            deleteOldContactData();
            c.close();
            onSyncFinished();
            return;
        }

        Logger.logDebug("Synced. Total time: %s ms", System.currentTimeMillis() - start);
        c.close();
        onSyncFinished();
    }

    /**
     * Builds three operations per contact and applies them all in one applyBatch, so a 50-contact
     * batch holds 150 operations. The operations insert a raw contact under the app's account,
     * insert a data row that points back to it, and add an aggregation exception joining it to the
     * phone book raw contact. Returns true for null or empty input and false if applyBatch throws.
     */
    private boolean syncBatch(Set<PhoneContact> contacts) {
        if (contacts == null || contacts.isEmpty()) {
            return true;
        }

        Logger.logDebug("Syncing batch or contact data. Batch size: %s", contacts.size());
        long start = System.currentTimeMillis();

        ArrayList<ContentProviderOperation> ops = new ArrayList<>();

        for (PhoneContact contact : contacts) {
            // Index of this contact's raw contact insert inside ops, which steps 0, 3, 6 and so
            // on, so the back references below resolve to the id produced by that insert.
            int rawContactInsertIndex = ops.size();

            ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                    .withYieldAllowed(rawContactInsertIndex % 30 == 0);
            builder.withValue(ContactsContract.RawContacts.ACCOUNT_NAME, context.getString(R.string.account_name));
            builder.withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, context.getString(R.string.account_type));
            ops.add(builder.build());

            builder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
            builder.withValueBackReference(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, rawContactInsertIndex);
            builder.withValue(ContactsContract.Data.MIMETYPE, context.getString(R.string.mime_type));
            builder.withValue(ContactsContract.Data.DATA1, contact.phone);
            // DATA2 holds a label built from the number, so the number "12345" gets the label
            // "True Contact 12345".
            builder.withValue(ContactsContract.Data.DATA2, String.format("True Contact %s", contact.phone));
            ops.add(builder.build());

            builder = ContentProviderOperation.newUpdate(ContactsContract.AggregationExceptions.CONTENT_URI);
            builder.withValue(ContactsContract.AggregationExceptions.TYPE, ContactsContract.AggregationExceptions.TYPE_KEEP_TOGETHER);
            // ID1 is the existing phone book raw contact id read from the cursor, and ID2 is
            // back-referenced to the raw contact inserted above. TYPE_KEEP_TOGETHER then
            // aggregates the two into one contact.
            builder.withValue(ContactsContract.AggregationExceptions.RAW_CONTACT_ID1, contact.contactId);
            builder.withValueBackReference(ContactsContract.AggregationExceptions.RAW_CONTACT_ID2, rawContactInsertIndex);
            ops.add(builder.build());
            Log.d("Lee...", "MainActivity sync method fro Contacts= ContentProviderOperation....");
        }

        try {
            context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
            Logger.logDebug("Batch synced. Duration: %s ms", System.currentTimeMillis() - start);
            return true;
        } catch (Exception e) {
            Logger.logErrorWithMessage(e, "Failed to sync batch of contact data");
            return false;
        }
    }

    /**
     * Starts a sync only when no run is flagged in preferences. Otherwise it records a resync
     * request only if the caller asked for one, and onSyncFinished acts on it. This method shares
     * its lock with startSync.
     */
    public synchronized void syncIfNotSyncing(boolean syncAfterIfCurrentlySyncing) {
        Logger.logDebug("syncIfNotSyncing called");
        if (!prefs.getBoolean("contacts_syncing", false)) {
            Logger.logDebug("Going to sync now");
            startSync();
        } else {
            Logger.logDebug("Already syncing");
            if (syncAfterIfCurrentlySyncing) {
                Logger.logDebug("Will resync after current sync finishes");
                prefs.edit().putBoolean("should_sync_contacts_again", true).apply();
            }
        }
    }

    /**
     * Pair of raw contact id and phone number. Both fields take part in equals and hashCode, so
     * two rows count as duplicates only when both match. Both fields must be non-null, which the
     * empty checks in startSync ensure before construction.
     */
    private class PhoneContact {
        String contactId;
        String phone;

        public PhoneContact(String contactId, String phone) {
            this.contactId = contactId;
            this.phone = phone;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            PhoneContact phoneContact = (PhoneContact) o;

            if (!contactId.equals(phoneContact.contactId)) return false;
            return phone.equals(phoneContact.phone);

        }

        @Override
        public int hashCode() {
            int result = contactId.hashCode();
            result = 31 * result + phone.hashCode();
            return result;
        }

        @Override
        public String toString() {
            return String.format("{id: %s, phone: %s}", contactId, phone);
        }
    }
}
