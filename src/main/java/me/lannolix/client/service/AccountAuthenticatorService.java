package me.lannolix.client.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Hands the system's account manager the AccountAuthenticator of the app's account type
 * (xml/authenticator).
 */
public class AccountAuthenticatorService extends Service {
    private AccountAuthenticator authenticator;

    @Override
    public void onCreate() {
        super.onCreate();
        authenticator = new AccountAuthenticator(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return authenticator.getIBinder();
    }
}
