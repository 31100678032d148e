package com.calldorado.android.contact;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

/**
 * Looks up device contacts through the contacts provider.
 */
public class ContactApi {

    private static final ContactApi API = new ContactApi();

    public static ContactApi getApi() {
        return API;
    }

    /**
     * The contact whose number matches, or null when there is none, the number is empty or the
     * contacts can't be read.
     */
    public Contact getContactByPhone(Context context, String number) {
        if (TextUtils.isEmpty(number)) {
            return null;
        }
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.DISPLAY_NAME},
                null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return new Contact(cursor.getLong(0), cursor.getString(1));
            }
        } catch (SecurityException e) {
            return null;
        }
        return null;
    }
}
