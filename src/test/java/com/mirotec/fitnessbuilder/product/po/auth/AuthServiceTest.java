/*
 * Adds an account of the app's own type to AccountManager and asks AuthService for its token three
 * times. The requests come before any token is stored, after one is stored, and for an account of
 * another type.
 */
package com.mirotec.fitnessbuilder.product.po.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The saved account's token is handed out; without one, or for another app's account, an error. */
@RunWith(RobolectricTestRunner.class)
public class AuthServiceTest {

    @Test
    public void handsOutOnlyTheSavedToken() {
        Application app = RuntimeEnvironment.getApplication();
        // The package name serves as the account type, both for the saved account and for the
        // token type passed in each request.
        String type = app.getPackageName();
        Account saved = new Account("ann@mail.example", type);
        AccountManager accountManager = AccountManager.get(app);
        accountManager.addAccountExplicitly(saved, null, null);
        AuthService authService = new AuthService(app);

        Bundle none = authService.getAuthToken(null, saved, type, null);
        // With nothing stored, the bundle holds the authentication error code and no token key.
        assertEquals(AccountManager.ERROR_CODE_BAD_AUTHENTICATION, none.getInt(AccountManager.KEY_ERROR_CODE));
        assertFalse(none.containsKey(AccountManager.KEY_AUTHTOKEN));

        accountManager.setAuthToken(saved, type, "legacy-token");
        Bundle token = authService.getAuthToken(null, saved, type, null);
        assertEquals("legacy-token", token.getString(AccountManager.KEY_AUTHTOKEN));
        assertEquals(saved.name, token.getString(AccountManager.KEY_ACCOUNT_NAME));

        // The name is the same but the type differs, so the request fails with the bad-arguments
        // code even though a token exists under the saved account.
        Bundle other = authService.getAuthToken(null, new Account("ann@mail.example", "com.other.app"), type, null);
        assertEquals(AccountManager.ERROR_CODE_BAD_ARGUMENTS, other.getInt(AccountManager.KEY_ERROR_CODE));
    }
}
