// Stand-in for the Google Play services class Scope: an OAuth scope URI asked for by a
// GoogleApiClient.
package com.google.android.gms.common.api;

public final class Scope {
    private final String scopeUri;

    public Scope(String scopeUri) {
        this.scopeUri = scopeUri;
    }
}
