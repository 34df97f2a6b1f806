// Stand-in for Play services' GoogleSignInAccount: the signed-in user's e-mail and account.
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;

public class GoogleSignInAccount {
    private final String email;

    public GoogleSignInAccount(String email) {
        this.email = email;
    }

    public String getEmail() {
        return this.email;
    }

    public Account getAccount() {
        return new Account(this.email, "com.google");
    }
}
