/*
 * Account authenticator that lets the account manager talk to the app's sync account while
 * supporting none of its operations. Adding an account and confirming credentials return null, and
 * every other request throws UnsupportedOperationException. No state is kept between calls, so the
 * methods can be called in any order.
 */
package com.ralvatix.eventsgallery.sync;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.NetworkErrorException;
import android.content.Context;
import android.os.Bundle;

/**
 * Authenticator for the app's sync account. The account only exists so the sync adapter can run,
 * so there are no credentials, tokens or features to handle.
 */
public class EventsAuthenticator extends AbstractAccountAuthenticator {

    /**
     * Hands the context to AbstractAccountAuthenticator, which builds the binder that the account
     * manager calls through.
     */
    public EventsAuthenticator(Context context) {
        super(context);
    }

    //No properties to edit
    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        // Throwing makes any attempt to open account settings fail at once instead of returning an
        // empty result.
        throw new UnsupportedOperationException();
    }

    //The account is added by the app itself (EventsSyncAdapter.getSyncAccount), not here
    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType,
                             String authTokenType, String[] requiredFeatures, Bundle options)
            throws NetworkErrorException {
        // Returns null rather than throwing, so a request to add the account ends without an
        // exception from this class.
        return null;
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account,
                                     Bundle options) throws NetworkErrorException {
        // There are no credentials to confirm; it returns null for the same reason as addAccount.
        return null;
    }

    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account,
                               String authTokenType, Bundle options) throws NetworkErrorException {
        // No tokens are ever issued, so any token request fails with an exception.
        throw new UnsupportedOperationException();
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
        // There are no token types, so there is no label to give.
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account,
                                    String authTokenType, Bundle options)
            throws NetworkErrorException {
        // With no stored credentials, there is nothing to update.
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account,
                              String[] features) throws NetworkErrorException {
        // The account declares no features, so a feature check fails instead of answering yes or
        // no.
        throw new UnsupportedOperationException();
    }
}
