/*
 * Builds a card showing one recent call with the given phone number, drawn from the device call
 * log over the past three days. The constructor skips all work for hidden or empty numbers.
 * Otherwise init inflates the layout, createCallLogViews loads the log, selects the call to show
 * and fills one row, and setCallLogImage adds the configured icon. Selection also reads and writes
 * a local tbl_call_log table that tracks how often and when each number was shown, so calls
 * already shown three times or returned later reappear only when the helper allows a new time
 * stamp. Callers read getCreateLog to learn whether the card has content.
 */
package com.calldorado.android.ui.CardViews;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.provider.CallLog;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import localization.LocalizedStrings;

import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.CalldoradoLogger;
import com.calldorado.android.R;
import com.calldorado.android.XMLAttributes;
import com.calldorado.android.ui.views.SvgFontView;
import com.calldorado.data.AppConfig;
import com.calldorado.util.DimensionUtils;

import java.util.ArrayList;
import java.util.Calendar;

public class CardCallLog extends LinearLayout {
	private static final String TAG = CardCallLog.class.getSimpleName();

	private Context context;
	private AcContentViewListener acListener;
	private RelativeLayout callLogContainer;
	private LinearLayout callLogListContainer;
	private FrameLayout imageContainer;
	private TextView header;

	/**
	 * Incoming and outgoing calls from the latest query; filled by getCallLogList and read by
	 * hasNumberBeenCalledBack, so it is only meaningful after the list has been loaded.
	 */
	private ArrayList<CallLogItem> completedCalls;

	/**
	 * Starts as the constructor's number; createCallLogViews overwrites it with the shown item's
	 * number, and the click listener reads this field at tap time.
	 */
	private String number = "";
	private String name = "";

	/**
	 * Stays true only while a row can be shown; cleared for hidden numbers, an empty three-day
	 * window, or when selection picks no call.
	 */
	private boolean createLog = true;
	
	public CardCallLog(final Context context, final String phonenumber, final String name, AcContentViewListener acListener) {
		super(context);
		completedCalls = new ArrayList<CallLogItem>();
		this.context = context;
		this.acListener = acListener;
		this.number = phonenumber;
		this.name = name;
		// Hidden numbers never reach init, so nothing is inflated and the card stays empty.
		if(isHiddenPhone(phonenumber)){
			CalldoradoLogger.info(TAG, "Private number, not creating calllogs");
			createLog = false;
		} else{
			init();
		}
	}

	private void init(){
		View v = inflate(context, R.layout.cdo_call_log_view, null);
		header = (TextView) v.findViewById(R.id.header_view);
		imageContainer = (FrameLayout) v.findViewById(R.id.image_container);
		callLogListContainer = (LinearLayout) v.findViewById(R.id.call_log_list);
		// Runs before setCallLogImage because it loads and filters the log and assigns
		// callLogContainer, which removeIcon pads.
		createCallLogViews();
		setCallLogImage();
		// The listener is optional; without one the card ignores taps.
		if(acListener != null){
			v.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					acListener.onNumberClicked(number);
				}
			});
		}
		addView(v);
	}

	/**
	 * Adds a view for the call to show from the call log list
	 */
	private void createCallLogViews(){

		ArrayList<CallLogItem> callLogList = getCallLogList();
		// An empty window marks the card as having nothing to show; a non-empty one still goes
		// through selection, which may return nothing.
		if(!callLogList.isEmpty()){
			callLogList = getCallLogToShow(callLogList);

			if(!callLogList.isEmpty()) {
				CallLogItem callLogItem = callLogList.get(0);
				if (callLogItem != null) {
					LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					// Screens 480 wide or narrower get the compact row layout.
					if(DimensionUtils.getScreenWidth(context) <= 480) {
						callLogContainer = (RelativeLayout) mInflater.inflate(R.layout.cdo_call_log_list_item_small, null);
					} else {
						callLogContainer = (RelativeLayout) mInflater.inflate(R.layout.cdo_call_log_list_item, null);
					}

					TextView nameTextView = (TextView) callLogContainer.findViewById(R.id.nameTv);
					TextView numberTextView = (TextView) callLogContainer.findViewById(R.id.phoneNumberTv);
					TextView dateTextView = (TextView) callLogContainer.findViewById(R.id.dateTv);
					TextView timeTextView = (TextView) callLogContainer.findViewById(R.id.timeOfDay);
					RelativeLayout phoneContainer = (RelativeLayout) callLogContainer.findViewById(R.id.phone_icon_container);
					
					nameTextView.setText(callLogItem.getName());

					// A missed call picks the missed-call header.
					if(callLogItem.getType() == CallLog.Calls.MISSED_TYPE) {
						header.setText(LocalizedStrings.getInstance(context).missedCallHeader);
					} else {
						header.setText(LocalizedStrings.getInstance(context).callLogHeader);
					}
					
					numberTextView.setText(callLogItem.getNumber());
					// Keeps the field equal to the number on screen so a tap reports exactly what
					// the row shows.
					number = callLogItem.getNumber();
					dateTextView.setText(callLogItem.getDateString(context));
					timeTextView.setText(callLogItem.getTimeOfDayString(context));

					setPhoneIcon(phoneContainer);

					nameTextView.setTypeface(Typeface.create("sans-serif-regular", Typeface.NORMAL));
					numberTextView.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
					dateTextView.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
					timeTextView.setTypeface(Typeface.create("sans-serif-light", Typeface.ITALIC));

					// When the configured icon resource is -1, the icon area is hidden and
					// replaced by left padding.
					if(CalldoradoApplication.getInstance(context)
							.getAppConfig().getMissedCallIconRes() == -1){
						removeIcon();
					}

					callLogListContainer.addView(callLogContainer);
				}
			}
		}else{
			createLog = false;
		}
	}

	private void setPhoneIcon(RelativeLayout phoneContainer){
		SvgFontView icon = new SvgFontView(context);
		icon.setIcon("\ue91e");
		icon.setTextColor(XMLAttributes.getInstance(context).getIconColor());
		DimensionUtils.applyIconSize(context, icon);
		phoneContainer.addView(icon);
	}

	private void setCallLogImage(){
		try{
			AppConfig appConfig = CalldoradoApplication.getInstance(context).getAppConfig();

			// 50dp in pixels, 0 without a context
			int size = context != null
					? (int) Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50.0f, context.getResources().getDisplayMetrics()))
					: 0;
			// A square of the computed size; e.g. at density 2.0, ceil(50 × 2.0) gives 100 px per
			// side.
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);

			ImageView imageView = new ImageView(context);
			imageView.setImageResource(appConfig.getMissedCallIconRes());
			imageView.setLayoutParams(params);
			imageContainer.addView(imageView);
		} catch(Exception e){
			CalldoradoLogger.error(TAG, "Failed to add MISSED CALL icon");
			removeIcon();
			e.printStackTrace();
		}

	}

	private void removeIcon() {
		imageContainer.setVisibility(GONE);
		// 8 dp converted to pixels, applied as left padding to both the row and the header.
		int padding = DimensionUtils.dpToPx(context, 8);
		callLogContainer.setPadding(padding, 0, 0, 0);
		header.setPadding(padding, 0, 0, 0);
	}

	/**
	 * Creates a list over the phone´s stored calls with the current number during the last three days.
	 * 
	 * @return List over all the call log entries
	 */
	private ArrayList<CallLogItem> getCallLogList(){
		// Cleared on each load so hasNumberBeenCalledBack sees only calls from this query.
		if(completedCalls != null){
			completedCalls.clear();
		}
		ArrayList<CallLogItem> callLogList = new ArrayList<CallLogItem>();
		
		String[] projection = new String[] {
				CallLog.Calls.DATE,
				CallLog.Calls.CACHED_NAME,
				CallLog.Calls.TYPE,
				CallLog.Calls.DURATION
		};
		
		String fromDate = String.valueOf(System.currentTimeMillis());
		// 259200000 ms is 3 × 24 × 60 × 60 × 1000, three days; toDate is the lower bound and
		// fromDate the upper bound of the BETWEEN clause.
		String toDate = String.valueOf(System.currentTimeMillis() - 259200000L);

		CalldoradoLogger.debug(TAG, "fromDate = " + fromDate + ", toDate = " + toDate);
		
		String selection = CallLog.Calls.NUMBER + " = ? " + "AND " + CallLog.Calls.DATE + " BETWEEN ? AND ? ";
		// Argument order follows the placeholders: number, then the older time, then now.
		String selectionArgs[] = {number, toDate, fromDate};
		
		Cursor cur = context.getContentResolver().query(CallLog.Calls.CONTENT_URI,
				projection, selection, selectionArgs, CallLog.Calls.DATE + " DESC");
		if(cur != null){
			CalldoradoLogger.debug(TAG, "Cursor count " + cur.getCount());
			int dateColumn = cur.getColumnIndex(CallLog.Calls.DATE);
			int nameColumn = cur.getColumnIndex(CallLog.Calls.CACHED_NAME);
			int typeColumn = cur.getColumnIndex(CallLog.Calls.TYPE);
			int durationColumn = cur.getColumnIndex(CallLog.Calls.DURATION);
			
			if(cur.moveToFirst()){
				do{
					int type;
					int callTypeRaw = cur.getInt(typeColumn);
					// Rejected calls are folded into missed ones; any other type becomes 0, which
					// matches none of the later checks, so such entries are never selected nor
					// counted as completed.
					switch (callTypeRaw) {
						case CallLog.Calls.INCOMING_TYPE:
							type = CallLog.Calls.INCOMING_TYPE;
							break;
						case CallLog.Calls.OUTGOING_TYPE:
							type = CallLog.Calls.OUTGOING_TYPE;
							break;
						case CallLog.Calls.MISSED_TYPE:
							type = CallLog.Calls.MISSED_TYPE;
							break;
						case CallLog.Calls.REJECTED_TYPE:
							type = CallLog.Calls.MISSED_TYPE;
							break;
						default:
							type = 0;
					}

					String callerName = cur.getString(nameColumn);
					if(callerName == null) {
						callerName = "";
					}
					
					// Every item takes the queried number rather than a cursor column, so all
					// entries share it.
					CallLogItem item = new CallLogItem(
							callerName,
							type,
							number,
							cur.getLong(dateColumn),
							cur.getString(durationColumn)
							);
					
					// Only answered or placed calls count as completed for the called-back check.
					if (item.getType() == CallLog.Calls.OUTGOING_TYPE ||
							item.getType() == CallLog.Calls.INCOMING_TYPE) {
						completedCalls.add(item);
					}

					callLogList.add(item);
					
				} while (cur.moveToNext());
			}

			cur.close();
		}
		
		CalldoradoLogger.debug(TAG, "CallLogList size = " + callLogList.size());
		return callLogList;
	}

	/**
	 * Compares database content with list of calls from {@link #getCallLogList() getCallLogList}.
	 * It then sorts out and removes calls that doesn´t meet the requirements, and updates the database with
	 * new calls. It also updates the data about how many times this call has been displayed. 
	 * 
	 * @param callLogList	The list over all the calls from the last three days,
	 * 						received from {@link #getCallLogList()}.
	 * @return				A list with the call that should be shown to the user, or an empty list.
	 */
	private ArrayList<CallLogItem> getCallLogToShow(ArrayList<CallLogItem> callLogList) {
		CallLogDbHelper dbHelper = CallLogDbHelper.getInstance(context);

		ArrayList<CallLogItem> listToReturn = new ArrayList<CallLogItem>();

		// Walks calls newest first. An incoming call is taken only while nothing is selected yet.
		// A missed call replaces any selection and ends the loop, so the newest qualifying missed
		// call beats any incoming one. Example: for [incoming 10:00, missed 09:00] the incoming
		// call is picked first, then the missed call replaces it.
		for(int i = 0; callLogList.size() > i; i++){
			if(callLogList.get(i).getType() == CallLog.Calls.INCOMING_TYPE
					&& callLogList.get(i).getNumber() != null
					&& !callLogList.get(i).getNumber().isEmpty()
					&& listToReturn.size() == 0){
				CalldoradoLogger.debug(TAG, "incoming call");
				// && binds tighter than ||, so this reads (stored and shown at least 3 times) or
				// called back later. Such a call is added again only when shouldUpdateTimeStamp
				// allows it, and the new time stamp is saved first.
				if(dbHelper.isNumberStored(callLogList.get(i).getNumber())
						&& dbHelper.getShownCount(callLogList.get(i).getNumber()) >= 3
						|| hasNumberBeenCalledBack(callLogList.get(i).getNumber(), callLogList.get(i).getDate())){
					CalldoradoLogger.debug(TAG, "Incoming call shown 3 times");
					if(dbHelper.shouldUpdateTimeStamp(callLogList.get(i).getNumber(), Calendar.getInstance().getTimeInMillis())){
						CalldoradoLogger.debug(TAG, "Incoming call new time stamp");
						dbHelper.updateTimeStamp(callLogList.get(i).getNumber(), Calendar.getInstance().getTimeInMillis());

						listToReturn.add(callLogList.get(i));
					}
				}else{
					listToReturn.add(callLogList.get(i));
				}
			}
			// Same rule as for incoming calls, but selecting a missed call clears any earlier pick
			// and stops the scan.
			if(callLogList.get(i).getType() == CallLog.Calls.MISSED_TYPE
					&& callLogList.get(i).getNumber() != null
					&& !callLogList.get(i).getNumber().isEmpty()){
				CalldoradoLogger.debug(TAG, "Missed call");
				if(dbHelper.isNumberStored(callLogList.get(i).getNumber())
						&& dbHelper.getShownCount(callLogList.get(i).getNumber()) >= 3
						|| hasNumberBeenCalledBack(callLogList.get(i).getNumber(), callLogList.get(i).getDate())){
					CalldoradoLogger.debug(TAG, "Missed call shown 3 times or been called back");
					if(dbHelper.shouldUpdateTimeStamp(callLogList.get(i).getNumber(), Calendar.getInstance().getTimeInMillis())){
						CalldoradoLogger.debug(TAG, "Missed call new time stamp");
						dbHelper.updateTimeStamp(callLogList.get(i).getNumber(), Calendar.getInstance().getTimeInMillis());
						listToReturn.clear();
						listToReturn.add(callLogList.get(i));
						break;
					}
				}else{
					listToReturn.clear();
					listToReturn.add(callLogList.get(i));
					break;
				}
			}
		}

		// The selected call is recorded: a known number may get its stored name filled in and its
		// shown count raised, an unknown number gets a new row.
		if(!listToReturn.isEmpty()){
			CallLogItem item = listToReturn.get(0);
			String number = item.getNumber();

			if(dbHelper.isNumberStored(number)){
				String nameInDb = dbHelper.getNameForNumber(number);
				// The stored name is replaced by the constructor's name only when the stored one
				// is empty or equals the placeholder name stripped of punctuation, and the given
				// name is non-empty and neither the default nor the placeholder name, ignoring
				// case.
				if((nameInDb.isEmpty() || nameInDb.equals(LocalizedStrings.getInstance(context).placeholderCallerName.replaceAll("\\p{P}","")))
						&& isNumbersEqual(item.getNumber()) && !TextUtils.isEmpty(name) && !name.equalsIgnoreCase(LocalizedStrings.getInstance(context).defaultCallerName)
						&& !name.equalsIgnoreCase(LocalizedStrings.getInstance(context).placeholderCallerName) ){
					String newName = name;
					SQLiteDatabase db = dbHelper.getWritableDatabase();
					ContentValues values = new ContentValues();
					CalldoradoLogger.debug("CallLogDbHelper", "Name = " + newName);
					values.put("call_log_name", newName);
					db.update("tbl_call_log", values, "phonenumber = ?", new String[]{number});
					item.setName(name);
				}

				// A log entry without a cached name borrows the name stored in the table.
				if(item.getName().isEmpty()  && !nameInDb.isEmpty()){
					item.setName(nameInDb);
				}
				CalldoradoLogger.debug(TAG, "Number exists");
				// Count and last-shown time change only when isShownRecently reports false for
				// now; e.g. a count of 2 becomes 3, after which the stricter rule in the loop
				// applies to this number.
				if(!dbHelper.isShownRecently(number, Calendar.getInstance().getTimeInMillis())){
					int timeShown = dbHelper.getShownCount(number);
					CalldoradoLogger.debug(TAG, "timeShown = " + timeShown);
					int newTimeShown = timeShown + 1;
					SQLiteDatabase db = dbHelper.getWritableDatabase();
					ContentValues values = new ContentValues();
					CalldoradoLogger.debug("CallLogDbHelper", "Time shown = " + newTimeShown);
					values.put("shown_count", newTimeShown);
					db.update("tbl_call_log", values, "phonenumber = ?", new String[]{number});

					long lastTimeShown = Calendar.getInstance().getTimeInMillis();
					SQLiteDatabase lastShownDb = dbHelper.getWritableDatabase();
					ContentValues lastShownValues = new ContentValues();
					lastShownValues.put("shown_on_aftercall", lastTimeShown);
					lastShownDb.update("tbl_call_log", lastShownValues, "phonenumber = ?", new String[]{number});
				}
			}else{
				CalldoradoLogger.debug(TAG, "Number doesn't exists");

				// A nameless entry gets the constructor's name when it is meaningful, otherwise
				// the default caller name stripped of punctuation.
				if(item.getName().isEmpty()){
					if(isNumbersEqual(item.getNumber())) {
						if(TextUtils.isEmpty(name) || name.equalsIgnoreCase(LocalizedStrings.getInstance(context).defaultCallerName)
								|| name.equalsIgnoreCase(LocalizedStrings.getInstance(context).placeholderCallerName) ){
							name = LocalizedStrings.getInstance(context).defaultCallerName.replaceAll("\\p{P}","");
						}
						item.setName(name);
					}else {
						item.setName(LocalizedStrings.getInstance(context).defaultCallerName.replaceAll("\\p{P}", ""));
					}
				}
				// The new row starts with a shown count of 1 and both time columns set to now.
				long timeStamp = Calendar.getInstance().getTimeInMillis();
				long shownOnAftercall = Calendar.getInstance().getTimeInMillis();
				String callLogName = item.getName();
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				ContentValues values = new ContentValues();
				values.put("phonenumber", number);
				values.put("shown_count", 1);
				values.put("time_stamp", timeStamp);
				values.put("shown_on_aftercall", shownOnAftercall);
				values.put("call_log_name", callLogName);
				db.insert("tbl_call_log", null, values);

			}
			CalldoradoLogger.debug(TAG, "number in list = " + listToReturn.get(0).getNumber());
		}else{
			// No qualifying call, so the card is marked empty and an empty list is returned.
			createLog = false;
		}

		return listToReturn;
	}

	/**
	 *
	 * @param number Number to check if there has been a call after the call
	 * @param time The time of call
	 * @return True if there has been a completed call after this call. False if there hasn´t.
	 */
	private boolean hasNumberBeenCalledBack(String number, long time) {
		boolean statement = false;
		// True on the first completed call with the same number dated strictly later than time; an
		// equal time does not count, and an empty list gives false.
		for(int i = 0; completedCalls.size() > i; i++){
			if(completedCalls.get(i).getNumber().equals(number) && time < completedCalls.get(i).getDate()){
				statement = true;
				break;
			}
		}
		return statement;
	}

	/**
	 * Any exception from formatting is logged and yields false.
	 */
	private boolean isNumbersEqual(String number){
		boolean statement = false;
		try {
			statement = DimensionUtils.formatNumber(context, number).equals(
					DimensionUtils.formatNumber(context, number));
		} catch (Exception e) {
			CalldoradoLogger.error(TAG, e.getMessage());
		}

		return statement;
	}

	/**
	 * Null, empty and the exact strings -1, (-1), -2 and (-2) count as hidden; comparisons are
	 * exact, so added spaces make a number count as visible.
	 */
	private static boolean isHiddenPhone(String num) {
		if(num == null || num.length() == 0 || num.compareTo("-1") == 0 || num.compareTo("(-1)") == 0
				|| num.compareTo("-2") == 0 || num.compareTo("(-2)") == 0) {
			CalldoradoLogger.debug(TAG, "phone is hidden");
			return true;
		}
		CalldoradoLogger.debug(TAG, "phone is not hidden, it's = " + num);

		return false;
	}

	/**
	 * Read after construction; false means no call row was added to the view.
	 */
	public boolean getCreateLog(){
		return createLog;
	}

	/**
	 * Receives the number when the card is tapped.
	 */
	public interface AcContentViewListener{
		void onNumberClicked(String number);
	}
}
