package com.elnezo.cuebiqsdk.bea;

import android.content.Context;

import com.elnezo.cuebiqsdk.sdk2.ElnezoPreference;

/**
 * The flush counter, kept in the SDK's preferences.
 */
public class BeaSharedPref {
    private final ElnezoPreference preference;

    public BeaSharedPref(Context context) {
        this.preference = ElnezoPreference.fromContext(context);
    }

    /**
     * How many flushes are still to be skipped; 0 when none was set.
     */
    public int getNextFlushCounter() {
        Integer counter = preference.retrieveInteger(ElnezoPreference.KeysInt.COUNTER_NEXT_FLUSH);
        return counter == null ? 0 : counter;
    }

    public void setNextFlushingContent(int counter) {
        preference.saveInteger(ElnezoPreference.KeysInt.COUNTER_NEXT_FLUSH, counter);
    }
}
