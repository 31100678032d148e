package me.lannolix.client.ui;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Base of the main screen: builds it through initialize(), then asks for the basic permissions
 * (request code 123) and reports the outcome through onPermissionsGranted2/onPermissionsDenied2.
 */
public abstract class MainAppActivity extends BaseActivity {

    protected static final int BASIC_PERMISSIONS_REQUEST = 123;

    /** What the call log tab, the caller lookup and the incoming-call handling read. */
    private static final String[] BASIC_PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_CALL_LOG,
            Manifest.permission.READ_CONTACTS
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initialize();
        if (hasBasicPermissions()) {
            onPermissionsGranted2();
        } else {
            ActivityCompat.requestPermissions(this, BASIC_PERMISSIONS, BASIC_PERMISSIONS_REQUEST);
        }
    }

    protected abstract void initialize();

    protected void onPermissionsGranted2() {
    }

    protected void onPermissionsDenied2() {
    }

    public boolean hasBasicPermissions() {
        for (String permission : BASIC_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == BASIC_PERMISSIONS_REQUEST) {
            if (hasBasicPermissions()) {
                onPermissionsGranted2();
            } else {
                onPermissionsDenied2();
            }
        }
    }
}
