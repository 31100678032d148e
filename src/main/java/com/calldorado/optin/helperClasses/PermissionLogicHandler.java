/*
 * Requests the phone-state and call-phone runtime permissions from a hosting fragment and turns
 * the result for phone state into a boolean callback. askForPhonePermission starts the request.
 * The fragment must forward its own onRequestPermissionsResult call here for the callback to fire.
 */
package com.calldorado.optin.helperClasses;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.calldorado.optin.helperInterfaces.PermissionLogicHandlerInterface;

import java.util.ArrayList;

public class PermissionLogicHandler {

    private static final String TAG = "PermissionLogicHandler";

    //callback
    PermissionLogicHandlerInterface permissionLogicHandlerInterface;

    /**
     * Results carrying any other request code are ignored.
     */
    int REQUEST_CODE = 2801;

    Fragment activity;
    private ArrayList<String> PERMISSIONS =  new ArrayList<String>() {{
        add(Manifest.permission.READ_PHONE_STATE);
        add(Manifest.permission.CALL_PHONE);
    }};

    public PermissionLogicHandler(Fragment fragmentContext, PermissionLogicHandlerInterface permissionLogicHandlerInterface) {
        activity = fragmentContext;
        this.permissionLogicHandlerInterface = permissionLogicHandlerInterface;
    }

    /**
     * Request phone state permission, with callback to
     * onHandlePhonePermission
     */
    public void askForPhonePermission() {

        // The array is sized to the list, so toArray fills it in place.
        String[] permissionsArray = new String[PERMISSIONS.size()];

        // Below API 23 no request is made and no callback is invoked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            activity.requestPermissions(PERMISSIONS.toArray(permissionsArray), REQUEST_CODE);

        }
    }


    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        Log.d(TAG, "onRequestPermissionsResult: ");

        if (requestCode == REQUEST_CODE) {

            // Only READ_PHONE_STATE produces a callback; CALL_PHONE in the same result is skipped.
            for (String permission : permissions) {
                if (Manifest.permission.READ_PHONE_STATE.equalsIgnoreCase(permission)) {
                    // Reads the current grant state through the fragment's activity instead of
                    // using grantResults.
                    if (ContextCompat.checkSelfPermission(activity.getActivity(), permission) == PackageManager.PERMISSION_GRANTED)
                        permissionLogicHandlerInterface.onHandlePhonePermission(true);
                    else
                        permissionLogicHandlerInterface.onHandlePhonePermission(false);
                }
            }
        }
    }

}
