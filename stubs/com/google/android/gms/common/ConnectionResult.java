// Stand-in for the Google Play services class ConnectionResult: the outcome of a failed
// GoogleApiClient connection. A connection never fails here, so none has a resolution.
package com.google.android.gms.common;

import android.app.PendingIntent;

public class ConnectionResult {
    public static final int SUCCESS = 0;

    public boolean hasResolution() {
        return false;
    }

    public PendingIntent getResolution() {
        return null;
    }
}
