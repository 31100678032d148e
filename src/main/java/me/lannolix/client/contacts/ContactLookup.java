package me.lannolix.client.contacts;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.PhoneLookup;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import me.lannolix.client.LannoLixBaseApp;
import me.lannolix.client.helpers.Logger;
import me.lannolix.client.model.CallerDetails;
import me.lannolix.client.model.dto.Contact;

/**
 * Reads and writes the device's contacts for a phone number: matches a number to a contact,
 * fills caller details and photos from it, and saves looked-up callers as new contacts.
 */
public class ContactLookup {

    private static final String[] PHONE_LOOKUP_COLUMNS = {
            PhoneLookup._ID,
            PhoneLookup.DISPLAY_NAME,
            PhoneLookup.PHOTO_ID,
            PhoneLookup.PHOTO_URI,
            PhoneLookup.PHOTO_THUMBNAIL_URI
    };

    private static ContactLookup instance;

    private ContactLookup() {
    }

    /** Creates the shared instance; calling it again keeps the first one. */
    public static synchronized void init() {
        if (instance == null) {
            instance = new ContactLookup();
        }
    }

    public static ContactLookup getInstance() {
        init();
        return instance;
    }

    /**
     * The device contact whose number matches phone, as a cursor over PHONE_LOOKUP_COLUMNS placed
     * on its first row; the caller closes it. Null when the number is empty or nothing matches.
     */
    public static Cursor queryPhone(Context context, String phone) {
        if (TextUtils.isEmpty(phone)) {
            return null;
        }
        Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phone));
        Cursor cursor = context.getContentResolver().query(uri, PHONE_LOOKUP_COLUMNS, null, null, null);
        if (cursor != null && !cursor.moveToFirst()) {
            cursor.close();
            return null;
        }
        return cursor;
    }

    /** The matching device contact's id, name and the given number, or null. */
    public static Contact findContact(Context context, String phone) {
        Cursor cursor = queryPhone(context, phone);
        if (cursor == null) {
            return null;
        }
        try {
            Contact contact = new Contact();
            contact.setContactId(cursor.getInt(cursor.getColumnIndex(PhoneLookup._ID)));
            contact.setName(cursor.getString(cursor.getColumnIndex(PhoneLookup.DISPLAY_NAME)));
            contact.setPhone(phone);
            return contact;
        } finally {
            cursor.close();
        }
    }

    public void saveContact(Context context, Contact contact) {
        saveContact(context, contact, null);
    }

    /**
     * Adds the contact (name, number, email, address, title and the photo when given) to the
     * device. Returns the new contact's id, or -1 when it could not be saved.
     */
    public int saveContact(Context context, Contact contact, Bitmap photo) {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                .build());
        addData(ops, CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE,
                CommonDataKinds.StructuredName.DISPLAY_NAME, contact.getName());
        addData(ops, CommonDataKinds.Phone.CONTENT_ITEM_TYPE, CommonDataKinds.Phone.NUMBER, contact.getPhone());
        addData(ops, CommonDataKinds.Email.CONTENT_ITEM_TYPE, CommonDataKinds.Email.ADDRESS, contact.getEmail());
        addData(ops, CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE,
                CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS, contact.getAddress());
        addData(ops, CommonDataKinds.Organization.CONTENT_ITEM_TYPE, CommonDataKinds.Organization.TITLE, contact.getTitle());
        if (photo != null) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            photo.compress(Bitmap.CompressFormat.PNG, 100, bytes);
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.Data.MIMETYPE, CommonDataKinds.Photo.CONTENT_ITEM_TYPE)
                    .withValue(CommonDataKinds.Photo.PHOTO, bytes.toByteArray())
                    .build());
        }
        ContentResolver resolver = context.getContentResolver();
        try {
            ContentProviderResult[] results = resolver.applyBatch(ContactsContract.AUTHORITY, ops);
            long rawContactId = ContentUris.parseId(results[0].uri);
            Cursor cursor = resolver.query(ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, rawContactId),
                    new String[]{ContactsContract.RawContacts.CONTACT_ID}, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        return cursor.getInt(0);
                    }
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            Logger.logError(e);
        }
        return -1;
    }

    private static void addData(ArrayList<ContentProviderOperation> ops, String mimeType, String column, String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, mimeType)
                .withValue(column, value)
                .build());
    }

    /**
     * The number kept in DATA1 of the app's own contact data row that uri points to (the row
     * ContactsSyncer writes under the app's MIME type), or null.
     */
    public String getPhoneNumber(Uri uri) {
        if (uri == null) {
            return null;
        }
        Cursor cursor = LannoLixBaseApp.getInstance().getContentResolver()
                .query(uri, new String[]{ContactsContract.Data.DATA1}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Fills the details from the device contact that matches their number: its id and name, then
     * the email, postal address and job title stored with it. Unmatched details stay as they are.
     */
    public void loadContactDetails(Context context, CallerDetails details) {
        if (details == null) {
            return;
        }
        Contact found = findContact(context, details.getContact().getPhone());
        if (found == null) {
            return;
        }
        Contact contact = details.getContact();
        details.setId(found.getContactId());
        contact.setContactId(found.getContactId());
        contact.setName(found.getName());
        Cursor cursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                new String[]{ContactsContract.Data.MIMETYPE, ContactsContract.Data.DATA1, CommonDataKinds.Organization.TITLE},
                ContactsContract.Data.CONTACT_ID + "=?", new String[]{String.valueOf(found.getContactId())}, null);
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                String mimeType = cursor.getString(0);
                if (CommonDataKinds.Email.CONTENT_ITEM_TYPE.equals(mimeType)) {
                    contact.setEmail(cursor.getString(1));
                } else if (CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE.equals(mimeType)) {
                    contact.setAddress(cursor.getString(1));
                } else if (CommonDataKinds.Organization.CONTENT_ITEM_TYPE.equals(mimeType)) {
                    contact.setTitle(cursor.getString(2));
                }
            }
        } finally {
            cursor.close();
        }
    }

    /** Sets the photo and thumbnail URIs of the matching device contact. */
    public void loadContactPhoto(Context context, CallerDetails details) {
        if (details == null) {
            return;
        }
        Cursor cursor = queryPhone(context, details.getContact().getPhone());
        if (cursor == null) {
            return;
        }
        try {
            details.setImageUri(cursor.getString(cursor.getColumnIndex(PhoneLookup.PHOTO_URI)));
            details.setThumbnailUri(cursor.getString(cursor.getColumnIndex(PhoneLookup.PHOTO_THUMBNAIL_URI)));
        } finally {
            cursor.close();
        }
    }
}
