/*
 * Reads the system call log on a background thread, taking every call older than a given
 * timestamp, newest first with no row limit. It replaces the adapter's contents with these calls
 * on the UI thread. doInBackground turns the rows into CallLogEntry objects and tracks the date of
 * the last row it visits. onPostExecute may insert one AD entry, then passes the end flag and that
 * date to updateEmptyState.
 */
package me.lannolix.client.ui.calllog;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.CallLog;

import java.util.ArrayList;
import java.util.List;

import me.lannolix.client.model.CallLogEntry;
import me.lannolix.client.ui.adapters.EndlessCallLogAdapter;
import me.lannolix.client.helpers.Logger;

public class OlderCallLogTask extends AsyncTask<Void, Void, List<CallLogEntry>> {

  protected static final String[] COLUMNS = {
      CallLog.Calls.NUMBER,
      CallLog.Calls.DATE,
      CallLog.Calls.TYPE,
      CallLog.Calls._ID,
      CallLog.Calls.CACHED_NAME
  };
  protected final Context context;
  protected final EndlessCallLogAdapter adapter;
  /**
   * beforeDate is an exclusive upper bound in epoch milliseconds, matching the provider's DATE
   * column.
   */
  protected long beforeDate;
  /**
   * Starts from the constructor value and, after a completed read, holds the date of the oldest
   * row visited, including skipped rows.
   */
  protected long lastDate;
  private boolean endReached = false;
  private boolean showAd = false;

  public OlderCallLogTask(
      long beforeDate,
      long lastDate,
      Context context,
      EndlessCallLogAdapter adapter,
      Boolean showAd) {

    this.beforeDate = beforeDate;
    this.lastDate   = lastDate;
    this.context    = context;
    this.adapter    = adapter;
    this.showAd     = showAd;
  }

  /**
   * Returns null when the query throws, for example a SecurityException without call-log
   * permission, or when the provider returns no cursor.
   */
  private final Cursor queryOlderCalls() {
    Cursor cursor = null;
    try {
      ContentResolver contentResolver = this.context.getContentResolver();
      String orderBy = String.format("%s DESC", CallLog.Calls.DATE);
      cursor = contentResolver.query(
          CallLog.Calls.CONTENT_URI,
          COLUMNS,
          CallLog.Calls.DATE + "<?",
          new String[]{ String.valueOf(this.beforeDate) },
          orderBy
      );
    }
    catch (Exception ignore) {
      ignore.printStackTrace();
    }
    return cursor;
  }

  @Override
  protected List<CallLogEntry> doInBackground(Void... params) {

    List<CallLogEntry> result = new ArrayList<>();

    Cursor cursor = null;
    // The date is tracked in a local and copied to the field only after the loop finishes, so an
    // exception partway through leaves the field unchanged.
    long lastDate = this.lastDate;

    try {

      cursor = this.queryOlderCalls();

      if ( cursor.getCount() > 0) {

        int idNumber = cursor.getColumnIndex(CallLog.Calls.NUMBER);
        int idType   = cursor.getColumnIndex(CallLog.Calls.TYPE);
        int idDate   = cursor.getColumnIndex(CallLog.Calls.DATE);
        int idName   = cursor.getColumnIndex(CallLog.Calls.CACHED_NAME);

        while (cursor.moveToNext()) {

          String number = cursor.getString(idNumber);
          // The date is read before the skip check so that short or missing numbers still move
          // lastDate back.
          lastDate = cursor.getLong(idDate);

          // Skip entries whose number is missing or too short
          if (number == null || number.length() < 5) {
            continue;
          }

          CallLogEntry callLogEntry = new CallLogEntry(
              CallLogEntry.CallType.fromCode(cursor.getInt(idType)),
              lastDate
          );
          callLogEntry.getDetails().getContact().setPhone(number);
          callLogEntry.getDetails().getContact().setName(cursor.getString(idName));
          result.add(callLogEntry);
        }

        this.lastDate = lastDate;

        if( result.isEmpty() ){}
      } else {
        // The end flag is set only when the query matched no rows. If every row is skipped, the
        // result is empty but endReached stays false.
        this.endReached = true;
      }
    }
    catch (Exception e) {
      Logger.logError(e);
    } finally {
      // The cursor is closed on both the normal path and the exception path.
      if ( cursor != null ) {
        cursor.close();
      }
    }

    return result;
  }

  @Override
  protected void onPostExecute(List<CallLogEntry> result) {
    super.onPostExecute(result);

    // With more than 4 entries the ad goes in at index 4. For example, 10 entries become 11 with
    // the ad fifth, while 3 entries get the ad appended.
    if (showAd && result.size()>0) {
      if (result.size()>4) {
        result.add(4, new CallLogEntry(CallLogEntry.CallType.AD, 0));
        showAd = false;
      } else {
        result.add(new CallLogEntry(CallLogEntry.CallType.AD, 0));
        showAd = false;
      }
    }
    adapter.clear();
    for (CallLogEntry call : result) {
      adapter.add(call);
    }

    adapter.notifyDataSetChanged();
    adapter.updateEmptyState(!endReached, this.lastDate);
  }

}
