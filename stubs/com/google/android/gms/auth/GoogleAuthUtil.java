// Stand-in for Google Play services auth (not served, not rebuilt): the token of an account is
// "gg-" + its email.
package com.google.android.gms.auth;

import android.content.Context;

import java.io.IOException;

public final class GoogleAuthUtil {

    public static String getToken(Context context, String accountName, String scope)
            throws IOException, GoogleAuthException {
        return "gg-" + accountName;
    }
}
