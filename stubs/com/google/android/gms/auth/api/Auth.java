// Stand-in for Google Play services sign-in (not served, not rebuilt). The sign-in intent opens
// nothing; a result that comes back with data is a successful sign-in of this install's account,
// one without (a cancel) is not.
package com.google.android.gms.auth.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.UUID;

public final class Auth {

    public static final Object GOOGLE_SIGN_IN_API = new Object();
    public static final SignInApi GoogleSignInApi = new SignInApi();

    public static final class SignInApi {

        private static final String EXTRA_EMAIL = "email";

        private String lastEmail = "player@gmail.com";

        public Intent getSignInIntent(GoogleApiClient client) {
            SharedPreferences prefs = client.getContext()
                    .getSharedPreferences("com_google_signin_standin", Context.MODE_PRIVATE);
            String id = prefs.getString("id", null);
            if (id == null) {
                id = UUID.randomUUID().toString().substring(0, 8);
                prefs.edit().putString("id", id).apply();
            }
            lastEmail = "player." + id + "@gmail.com";
            return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN").putExtra(EXTRA_EMAIL, lastEmail);
        }

        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            if (data == null) {
                return new GoogleSignInResult(null);
            }
            String email = data.hasExtra(EXTRA_EMAIL) ? data.getStringExtra(EXTRA_EMAIL) : lastEmail;
            return new GoogleSignInResult(new GoogleSignInAccount(email));
        }
    }
}
