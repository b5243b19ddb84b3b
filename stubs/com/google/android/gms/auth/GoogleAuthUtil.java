// Stand-in for the Google Play services class GoogleAuthUtil: there is no sign-in service
// here, so no OAuth token can be had and getToken always refuses. The REST client turns that
// into an IOException (GoogleAuthIOException) from execute().
package com.google.android.gms.auth;

import android.content.Context;

import java.io.IOException;

public final class GoogleAuthUtil {
    private GoogleAuthUtil() {
    }

    public static String getToken(Context context, String accountName, String scope)
            throws IOException, GoogleAuthException {
        throw new GoogleAuthException("No Google sign-in service on this device: cannot get a "
                + "token for account " + accountName + " with scope " + scope);
    }

    // getToken never hands out a token, so there is none to clear.
    public static void clearToken(Context context, String token)
            throws IOException, GoogleAuthException {
    }
}
