package com.elnezo.cuebiqsdk.bea;

import com.elnezo.cuebiqsdk.ElnezoSDKImpl;
import com.elnezo.cuebiqsdk.sdk2.SettingsSDK;
import com.elnezo.cuebiqsdk.model.wrapper.TrackRequest;

public class BeaFlusher {
    private final BeaSharedPref preference;

    public BeaFlusher(BeaSharedPref preference) {
        this.preference = preference;
    }

    /**
     * Returns true while a skip counter runs and takes one off per call. For example, 3 blocks the
     * next three calls, and then 0 stops blocking. A negative counter is reset to 0 and does not
     * block.
     */
    private boolean isFlushCounterActive(BeaSharedPref preference){
        int next_flushing_counter = preference.getNextFlushCounter();
        if(next_flushing_counter == 0)
            return false;
        else if(next_flushing_counter < 0){
            preference.setNextFlushingContent(0);
            return false;
        }
        next_flushing_counter -= 1;
        preference.setNextFlushingContent(next_flushing_counter);
        return true;
    }

    public boolean isTimeToFlush(TrackRequest original, SettingsSDK settings){
        // The counter is checked first, so it is used up even when the request is null.
        if(isFlushCounterActive(preference))
            return false;
        if(original == null)
            return false;
        if(original.getInformation() == null)
            return false;
        if(original.getInformation().getList().size() >= settings.getMinBatchSize()) {
            ElnezoSDKImpl.log("Flush reason -> min buffer size reached: size " + original.getInformation().getList().size());
            return true;
        }
        return false;
    }
}
