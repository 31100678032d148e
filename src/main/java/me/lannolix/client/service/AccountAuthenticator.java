/*
 * Connects the app to the Android account framework. Adding an account is the only operation with
 * real behaviour: it hands back an intent that opens the app's authentication activity. Every
 * other authenticator call returns null. The context given at construction is kept so that this
 * intent can be built.
 */
package me.lannolix.client.service;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.accounts.NetworkErrorException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import me.lannolix.client.ui.AccountAuthenticationActivity;

public class AccountAuthenticator extends AbstractAccountAuthenticator {
    // Simple constructor
    public AccountAuthenticator(Context context) {
        super(context);
        this.context = context;
    }

    // Editing properties is not supported
    @Override
    public Bundle editProperties(AccountAuthenticatorResponse r, String s) {
        return null;
    }

    // Adding an account goes through the authentication activity
    @Override
    public Bundle addAccount(AccountAuthenticatorResponse r,
                             String s,
                             String s2,
                             String[] strings,
                             Bundle bundle) throws NetworkErrorException {

        // Explicitly set the response in the intent for authenticator activity
        Bundle result = new Bundle();
        Intent i = new Intent(context, AccountAuthenticationActivity.class);
        // Carrying the response object lets the activity send a result or an error back through it
        // to the AccountManager caller.
        i.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, r);
        // Returning an intent under KEY_INTENT, rather than account data, tells AccountManager to
        // start that activity for the user instead of treating the account as added.
        result.putParcelable(AccountManager.KEY_INTENT, i);
        return result;
    }

    // Ignore attempts to confirm credentials
    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse r,
                                     Account account, Bundle bundle) throws NetworkErrorException {
        return null;
    }

    /**
     * No tokens are issued, and the token, label, credential-update and feature queries below also
     * all return null.
     */
    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse r, Account account, String s, Bundle bundle) throws NetworkErrorException {
        return null;
    }

    @Override
    public String getAuthTokenLabel(String s) {
        return null;
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse r, Account account, String s, Bundle bundle) throws NetworkErrorException {
        return null;
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse r, Account account, String[] strings) throws NetworkErrorException {
        return null;
    }

    private Context context;
}
