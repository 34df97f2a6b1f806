// Stand-in for Play services' GoogleSignInOptions: what a sign-in asks for (e-mail and scopes).
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GoogleSignInOptions {
    /**
     * These options are empty here, while the library's default requests the user's ID and basic
     * profile.
     */
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(false, new ArrayList<Scope>());

    final boolean email;
    final List<Scope> scopes;

    GoogleSignInOptions(boolean email, List<Scope> scopes) {
        this.email = email;
        this.scopes = scopes;
    }

    public static final class Builder {
        private boolean email;
        private final List<Scope> scopes;

        public Builder(GoogleSignInOptions options) {
            this.email = options.email;
            this.scopes = new ArrayList<>(options.scopes);
        }

        public Builder requestEmail() {
            this.email = true;
            return this;
        }

        public Builder requestScopes(Scope scope, Scope... more) {
            this.scopes.add(scope);
            this.scopes.addAll(Arrays.asList(more));
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(this.email, this.scopes);
        }
    }
}
