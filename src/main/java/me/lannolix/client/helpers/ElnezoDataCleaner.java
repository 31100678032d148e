/*
 * Plugs a data-deletion step into the third-party cleaner. It runs ThirdPartyRunner.deleteUserData
 * and maps the single result onto the cleaner listener. On success it first reports withdrawn
 * consent to ElnezoSDK through the SETTINGS flow, then calls onAllDone; on failure it calls only
 * onAllFail.
 */
package me.lannolix.client.helpers;

import android.content.Context;
import android.util.Log;

import com.calldorado.util.third_party.CalldoradoThirdPartyCleaner;
import com.calldorado.util.third_party.ThirdPartyListener;
import com.elnezo.cuebiqsdk.ElnezoSDK;

import me.lannolix.free.R;

public class ElnezoDataCleaner extends CalldoradoThirdPartyCleaner {

    @Override
    public void doCleaningWork(final Context context, final ThirdPartyListener listener) {
        Log.d(CalldoradoThirdPartyCleaner.TAG, "doCleaningWork: ");
        ThirdPartyRunner.deleteUserData(context, new ThirdPartyRunner.DeleteResultListener() {
            @Override
            public void onResult(boolean deleteSuccesfull) {
                Log.d(CalldoradoThirdPartyCleaner.TAG, "deleteSuccesfull: " + deleteSuccesfull);
                if (deleteSuccesfull) {
                    // Consent is revoked only after deletion succeeds, so a failed delete leaves
                    // the earlier consent state in place.
                    ElnezoSDK.userUpdatedConsentGranting(context, false, ElnezoSDK.RegulationConsentFlow.SETTINGS, context.getResources().getString(R.string.cdo_delete_data_string));
                    listener.onAllDone();
                } else {
                    listener.onAllFail();
                }
            }
        });
    }

}
