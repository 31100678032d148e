/*
 * Loads one page of up to 20 blocked phones from the DBFlow BlockedPhone table on a background
 * thread. It pairs each phone with its newest row in the system call log and hands the list to the
 * adapter on the UI thread. doInBackground builds the entries and records either the next offset
 * or the end flag. onPostExecute may insert one AD entry, replaces the adapter's contents with
 * this page and reports both values through updateEmptyState. The starting offset comes from the
 * constructor.
 */
package me.lannolix.client.ui.calllog;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.CallLog;

import com.raizlabs.android.dbflow.sql.language.Select;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.blocklist.model.BlockedPhone;
import me.lannolix.client.model.CallLogEntry;
import me.lannolix.client.ui.adapters.EndlessBlockedPhonesListAdapter;
import me.lannolix.client.helpers.Logger;

public class CallLogPageTask extends AsyncTask<Void, Void, List<CallLogEntry>> {

  protected static final String[] COLUMNS = {
    CallLog.Calls.NUMBER,
    CallLog.Calls.DATE,
    CallLog.Calls.TYPE,
    CallLog.Calls._ID,
    CallLog.Calls.CACHED_NAME
  };
  protected final Context context;
  protected final EndlessBlockedPhonesListAdapter adapter;
  /**
   * Set only when the page query returns no rows. A failed query leaves it false.
   */
  private boolean endReached = false;
  private boolean showAd = false;
  private int offset;
  /**
   * Equals offset plus the number of rows read, so offset 20 with 20 rows gives 40. It stays 0
   * when the page is empty or the query throws.
   */
  private int nextOffset;

  public CallLogPageTask(int offset, Context context, EndlessBlockedPhonesListAdapter adapter, boolean showAd) {

    this.context = context;
    this.adapter = adapter;
    this.offset = offset;
    this.showAd = showAd;
  }

  /**
   * Parses the blocked-time text with the pattern "dd MMM yyyy HH:mm:ss" and the device's default
   * locale, so month names must match that locale. It returns epoch milliseconds, or 0 when the
   * text does not parse.
   */
  private long parseDate(String strDate) {
    SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy HH:mm:ss", Locale.getDefault());
    Date date = null;
    try {
      date = sdf.parse(strDate);
    } catch (ParseException ignore) {
      ignore.printStackTrace();
      return 0;
    }
    return date.getTime();
  }

  /**
   * Matches the number exactly and sorts newest first; LIMIT 1 is appended to the sort clause so
   * only one row comes back. It returns null when the provider gives no cursor, when there are no
   * rows, or when reading the call log throws SecurityException. The cached name may be null.
   */
  private final CallLogEntry findLatestEntry(String number) {
    try {
      ContentResolver contentResolver = context.getContentResolver();
      String orderBy = String.format("%s DESC LIMIT 1", CallLog.Calls.DATE);
      Cursor cursor = contentResolver.query(
        CallLog.Calls.CONTENT_URI,
        COLUMNS,
        CallLog.Calls.NUMBER + " = ? ",
        new String[] {number},
        orderBy
      );
      if (cursor == null) {
        return null;
      }

      int count = cursor.getCount();

      if (count < 1) {
        cursor.close();
        return null;
      }

      cursor.moveToNext();
      int idNumber = cursor.getColumnIndex(CallLog.Calls.NUMBER);
      int idType = cursor.getColumnIndex(CallLog.Calls.TYPE);
      int idDate = cursor.getColumnIndex(CallLog.Calls.DATE);
      int idName = cursor.getColumnIndex(CallLog.Calls.CACHED_NAME);

      CallLogEntry logEntry = new CallLogEntry(
        CallLogEntry.CallType.fromCode(cursor.getInt(idType)),
        cursor.getLong(idDate)
      );
      logEntry.getDetails().getContact().setPhone(number);
      logEntry.getDetails().getContact().setName(cursor.getString(idName));
      cursor.close();
      return logEntry;
    } catch (SecurityException ignore) {
      return null;
    }
  }

  @Override
  protected List<CallLogEntry> doInBackground(Void... params) {
    List<CallLogEntry> result = new ArrayList<>();
    try {

      List<BlockedPhone> phones = new Select().
        from(BlockedPhone.class)
        .where()
        .limit(20)
        .offset(offset)
        .queryList();

      if ( phones.size() > 0 ) {
        for (BlockedPhone phone : phones) {
          // Inserts a null element before adding whenever the list already holds a multiple of 14
          // entries. A full page of 20 phones therefore yields 21 elements, with null at index 14,
          // so whatever reads the list must accept null entries.
          if (result.size() > 0 && result.size() % 14 == 0) {
            result.add(null);
          }
          CallLogEntry callLogEntry = findLatestEntry(phone.getPhone());
          // When there is no call-log row, a placeholder is built with a null call type and time 0
          // that carries only the phone number.
          if (callLogEntry == null) {
            callLogEntry = new CallLogEntry(null, 0);
            callLogEntry.getDetails().getContact().setPhone(phone.getPhone());
            callLogEntry.setLabel(phone.getReason());
          }
          // The label and time always come from the block record and overwrite the call-log
          // values, so the shown time is when the number was blocked.
          callLogEntry.setLabel(phone.getReason());
          callLogEntry.setTime(parseDate(phone.getBlockedTime()));
          result.add(callLogEntry);
        }
        this.nextOffset = offset + phones.size();
      }
      else {
        endReached = true;
      }
    }
    catch (Exception e) {
      // On failure the error is logged and the entries built so far are still returned.
      Logger.logError(e);
    }
    return result;
  }

  @Override
  protected void onPostExecute(List<CallLogEntry> result) {
    super.onPostExecute(result);
    // With more than 4 entries the ad goes in at index 4. For example, 10 entries become 11 with
    // the ad fifth, while 3 entries get the ad appended at index 3.
    if (showAd && result.size()>0) {
      if (result.size()>4) {
        result.add(4, new CallLogEntry(CallLogEntry.CallType.AD, 0));
        showAd = false;
      } else {
        result.add(new CallLogEntry(CallLogEntry.CallType.AD, 0));
        showAd = false;
      }
    }
    // Clearing first means the adapter holds only this page.
    adapter.clear();
    for (CallLogEntry call : result) {
      adapter.add(call);
    }
    adapter.notifyDataSetChanged();
    adapter.updateEmptyState(!endReached, nextOffset);
  }

}
