/*
 * Stores blocked numbers in the table tbl_block through the database handle inherited from
 * BlockDbBase. Before a prefix or number is stored or compared, whitespace and then non-word
 * characters are stripped from it, so stored and queried values match. Insert and delete first
 * call isAlreadyBlocked, so an existing entry is not inserted twice and deleting an unknown one
 * returns -1. shouldBlockNumber adds range matching for rows of type 3.
 */
package com.calldorado.android.blocking;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.calldorado.android.CalldoradoLogger;

import java.util.ArrayList;
import java.util.List;

public class BlockDbHandler extends BlockDbBase {

    public BlockDbHandler(Context context) {
        super(context);
    }

    /**
     * Returns -1 when the entry already exists, when its prefix or number is null, or when there
     * is no database handle; otherwise it returns the result of insert, which is itself -1 on
     * failure.
     */
    public final long insertBlockObject(BlockObject mBlockObject) {
        if (!isAlreadyBlocked(mBlockObject)) {
            ContentValues contentValues = new ContentValues();
            String phoneNumber = null;
            String prefix = null;
            if (mBlockObject != null) {
                if (mBlockObject.getPrefix() != null) {
                    // \W removes every character that is not a letter, digit or underscore, so
                    // "+45" becomes "45" and "12-34 56" becomes "123456".
                    prefix = mBlockObject.getPrefix().replaceAll("\\s+", "").replaceAll("\\W+", "");
                }
                if (mBlockObject.getPhoneNumber() != null) {
                    phoneNumber = mBlockObject.getPhoneNumber().replaceAll("\\s+", "").replaceAll("\\W+", "");
                }
                if (prefix == null || phoneNumber == null) {
                    return -1;
                }
            }
            // Prefix and number are stored cleaned so later lookups compare cleaned values; the
            // contact name is stored as given.
            contentValues.put("block_prefix", prefix);
            contentValues.put("block_phoneno", phoneNumber);
            contentValues.put("block_type", mBlockObject.getBlockType());
            contentValues.put("contact_name", mBlockObject.getContactName());
            if (database != null) {
                return database.insert("tbl_block", null, contentValues);
            } else {
                return -1;
            }
        } else {
            return -1;
        }
    }

    /**
     * removes the blocked number from the database
     *
     * @param mBlockObject the blockobject to be deleted
     * @return the result as an int of the deletion of the blocked number, or -1 if nothing was deleted.
     */
    public final int deleteBlockObject(BlockObject mBlockObject) {
        if (isAlreadyBlocked(mBlockObject)) {
            String phoneNumber = null;
            String prefix = null;
            if (mBlockObject != null) {
                if (mBlockObject.getPrefix() != null) {
                    prefix = mBlockObject.getPrefix().replaceAll("\\s+", "").replaceAll("\\W+", "");
                }
                if (mBlockObject.getPhoneNumber() != null) {
                    phoneNumber = mBlockObject.getPhoneNumber().replaceAll("\\s+", "").replaceAll("\\W+", "");
                }
                if (prefix == null || phoneNumber == null) {
                    return -1;
                }
            }

            // Cleaning leaves only letters, digits and underscores in the values bound to this
            // clause.
            final String where = "block_prefix" + "=?" + " AND " + "block_phoneno"
                    + "=?";
            if (database != null) {
                // Returns the number of rows that the cleaned prefix and number matched.
                return database.delete("tbl_block", where, new String[]{prefix, phoneNumber});
            } else {
                return -1;
            }
        } else {
            return -1;
        }
    }

    /**
     * Checks whether the cleaned prefix and phone number are already in the block table.
     *
     * @param mBlockObject a BlockObject as parameter to have easy access to the prefix and phone number
     * @return true if the number is already blocked, false otherwise or on error.
     */

    public final boolean isAlreadyBlocked(BlockObject mBlockObject) {
        Cursor cursor = null;
        String prefix = null;
        String phoneNumber = null;
        if (mBlockObject != null) {
            if (mBlockObject.getPrefix() != null) {
                prefix = mBlockObject.getPrefix().replaceAll("\\s+", "").replaceAll("\\W+", "");
            }
            if (mBlockObject.getPhoneNumber() != null) {
                phoneNumber = mBlockObject.getPhoneNumber().replaceAll("\\s+", "").replaceAll("\\W+", "");
            }
        }
        // A null prefix or number counts as not blocked, so callers must pass a non-null prefix to
        // find a match.
        if (prefix == null || phoneNumber == null) {
            return false;
        }

        try {
            CalldoradoLogger.d("BlockDbHandler", "isDataAlreadyInBlockDb()      " + "cleanNumber = "
                    + phoneNumber + ",      cleanPrefix = " + prefix);
            final String query = "Select * from " + "tbl_block" + " where " + "block_prefix" +
                    "=?" + " AND " + "block_phoneno" + "=?";
            if (database != null) {
                cursor = database.rawQuery(query, new String[]{prefix, phoneNumber});

                // Any matching row counts as blocked; the cursor is closed on both branches before
                // returning.
                if (cursor.getCount() <= 0) {
                    cursor.close();
                    return false;
                } else {
                    cursor.close();
                    return true;
                }
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;

        }
    }

    /**
     * @return List<BlockObject> Current blocked numbers from the database
     */
    public final List<BlockObject> getBlockedNumbers2() {

        // Returns every row in table order without sorting, or an empty list when there is no
        // database handle; cursor indexes 0–3 follow the column order of the projection.
        List<BlockObject> list = new ArrayList<BlockObject>();
        Cursor cursor = null;
        if (database != null) {
            cursor = database.query("tbl_block", new String[]{"block_prefix",
                    "block_phoneno", "block_type", "contact_name"}, null, null, null, null, null);
        }
        if (cursor != null) {
            while (cursor.moveToNext()) {
                BlockObject blockObject = new BlockObject();
                CalldoradoLogger.d("BlockDbHandler", "getBlockedNumbers()   prefix = " + cursor.getString(0)
                        + ",     phoneno = " + cursor.getString(1) + ",       blockType = "
                        + cursor.getInt(2) + ",      Contact Name= " +
                        cursor.getString(3));

                blockObject.setPrefix(cursor.getString(0));
                blockObject.setPhoneNumber(cursor.getString(1));
                blockObject.setBlockType(cursor.getInt(2));
                blockObject.setContactName(cursor.getString(3));
                list.add(blockObject);
            }
            cursor.close();
        }
        return list;
    }

    public final boolean shouldBlockNumber(String prefix, String phoneNumber) {
        try {
            // The exact-match check reads only the prefix and number of this object.
            BlockObject blockObject = new BlockObject(prefix, phoneNumber, 4, null);
            if (isAlreadyBlocked(blockObject)) {
                // Check in blocked table
                CalldoradoLogger.d("BlockDbHandler", "shouldBlockNumber =  true as number already in DB");
                return true;
            } else {
                // Check if phone number is part of a prefix
                String cleanPrefix = prefix != null ? prefix.replaceAll("\\s+", "").replaceAll("\\W+", "") : null;
                String cleanPhoneNumber = phoneNumber != null ? phoneNumber.replaceAll("\\s+", "").replaceAll("\\W+", "") : null;
                Cursor cursor = null;
                if (database != null) {
                    cursor = database.query("tbl_block", new String[]{"block_prefix",
                            "block_phoneno", "block_type", "contact_name"}, null, null, null, null, null);
                }
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        BlockObject blockObject1 = new BlockObject();
                        // Range match: a type-3 row with the same cleaned prefix whose stored
                        // number is a leading part of the incoming number. A row with prefix "45",
                        // number "1234" and type 3 blocks "45" plus "12345678".
                        if (cleanPrefix != null && cleanPrefix.equals(cursor.getString(0))
                                && 3 == cursor.getInt(2)) {
                            if (cleanPhoneNumber != null && cleanPhoneNumber.startsWith
                                    (cursor.getString(1))) {
                                CalldoradoLogger.d("BlockDbHandler", "shouldBlockNumber = true as number is part of a prefix block     prefix = " + cursor.getString(1));
                                cursor.close();
                                return true;
                            }
                        }
                    }
                    cursor.close();
                }
            }
        } catch (Exception e) {
            // Any failure during the lookup is treated as not blocked.
            return false;
        }
        CalldoradoLogger.d("BlockDbHandler", "shouldBlockNumber = false");
        return false;
    }
}
