package com.calldorado.util.third_party;

import android.content.Context;

/**
 * The host app's part of "delete my data": the SDK hands it a listener and the app deletes what its
 * data partners hold, then reports the outcome.
 */
public abstract class CalldoradoThirdPartyCleaner {

    public static final String TAG = "CalldoradoThirdPartyCleaner";

    public abstract void doCleaningWork(Context context, ThirdPartyListener listener);
}
