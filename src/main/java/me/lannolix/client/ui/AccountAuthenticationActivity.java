/*
 * Registers one fixed account, with name and type from string resources, with the system account
 * manager. When started with extras and the add succeeds, it turns on automatic contact sync and
 * returns the account name and type to the caller. It shows no UI and closes at the end of
 * onCreate.
 */
package me.lannolix.client.ui;

import android.accounts.Account;
import android.accounts.AccountAuthenticatorActivity;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.os.Bundle;
import android.provider.ContactsContract;

import me.lannolix.free.R;

public class AccountAuthenticationActivity extends AccountAuthenticatorActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Create a new account for the specified account name and type
            final Account account = new Account(getString(R.string.account_name),
                    getString(R.string.account_type));
            final AccountManager mManager = AccountManager.get(this);
            // Add the account to the account manager
        final boolean addedAccount = mManager.addAccountExplicitly(account, null, null);
        // Without extras there is no authenticator response object to read, so this check guards
        // the getParcelable call below.
        if (getIntent().getExtras() != null && addedAccount) {
            ContentResolver.setSyncAutomatically(account, ContactsContract.AUTHORITY, true );
            AccountAuthenticatorResponse response = (AccountAuthenticatorResponse) getIntent().getExtras().
                    getParcelable(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE);
            Bundle resultBundle = new Bundle();
            resultBundle.putString(AccountManager.KEY_ACCOUNT_NAME, getString(R.string.account_name));
            resultBundle.putString(AccountManager.KEY_ACCOUNT_TYPE, getString(R.string.account_type));
            response.onResult(resultBundle);
        }
        // Reached on every path, so the activity closes immediately.
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
