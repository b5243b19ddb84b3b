// Stand-in for the Google Play services class Api: names a service (Plus.API, Drive.API) that
// is added to a GoogleApiClient.
package com.google.android.gms.common.api;

public final class Api {
    private final String name;

    public Api(String name) {
        this.name = name;
    }
}
