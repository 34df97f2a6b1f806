// Stand-in for the Google API client's GoogleAccountCredential. Sign-in is a plain stand-in here
// and hands out no OAuth token, so requests go out without one.
package com.google.api.client.googleapis.extensions.android.gms.auth;

import android.accounts.Account;
import android.content.Context;

import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;

import java.util.Collection;

public class GoogleAccountCredential implements HttpRequestInitializer {
    private Account account;

    public static GoogleAccountCredential usingOAuth2(Context context, Collection<String> scopes) {
        return new GoogleAccountCredential();
    }

    public GoogleAccountCredential setSelectedAccount(Account account) {
        this.account = account;
        return this;
    }

    @Override
    public void initialize(HttpRequest request) {
    }
}
