// Stand-in for the Google Play services class Status: whether an API call succeeded
// (status code 0) or failed (any other code).
package com.google.android.gms.common.api;

public final class Status implements Result {
    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    public boolean isSuccess() {
        return statusCode == 0;
    }

    public Status getStatus() {
        return this;
    }
}
