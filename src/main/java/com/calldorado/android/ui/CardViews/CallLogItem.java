package com.calldorado.android.ui.CardViews;

import android.content.Context;
import android.text.format.DateFormat;

import java.util.Date;

/**
 * One call of the device's call log: the caller's name, the call type (CallLog.Calls), the
 * number, the time in epoch milliseconds and the duration in seconds.
 */
public class CallLogItem {

    private String name;
    private final int type;
    private final String number;
    private final long date;
    private final String duration;

    public CallLogItem(String name, int type, String number, long date, String duration) {
        this.name = name;
        this.type = type;
        this.number = number;
        this.date = date;
        this.duration = duration;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public String getNumber() {
        return number;
    }

    public long getDate() {
        return date;
    }

    /**
     * The call's date in the device's date format.
     */
    public String getDateString(Context context) {
        return DateFormat.getDateFormat(context).format(new Date(date));
    }

    /**
     * The call's time in the device's 12 or 24 hour format.
     */
    public String getTimeOfDayString(Context context) {
        return DateFormat.getTimeFormat(context).format(new Date(date));
    }
}
