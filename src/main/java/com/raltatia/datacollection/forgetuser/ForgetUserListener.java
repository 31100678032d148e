package com.raltatia.datacollection.forgetuser;

/**
 * Told whether the SDK's server forgot the user.
 */
public interface ForgetUserListener {
    void onResult(boolean success);
}
