// Stand-in for Play services' GoogleSignIn. No Google account service is on this machine: nobody
// is signed in unless a test sets `signedIn` (package-private, so no app code can).
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    /** Status code of a sign-in that the user did not finish. */
    static final int SIGN_IN_CANCELLED = 12501;
    /** Status code of a silent sign-in with nobody signed in. */
    static final int SIGN_IN_REQUIRED = 4;

    static volatile GoogleSignInAccount signedIn;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context, options);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return signedIn;
    }

    /** The account that the sign-in screen's answer carries: the signed-in one, if any. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        GoogleSignInAccount account = signedIn;
        if (account == null) {
            return Tasks.forException(new ApiException(SIGN_IN_CANCELLED, "Sign-in was not completed."));
        }
        return Tasks.forResult(account);
    }
}
