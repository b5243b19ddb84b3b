// Stand-in for the Google Play services interface Result: the result of an API call, which
// carries its Status.
package com.google.android.gms.common.api;

public interface Result {
    Status getStatus();
}
