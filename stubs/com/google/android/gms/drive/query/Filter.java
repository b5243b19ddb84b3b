// Stand-in for the Google Play services interface Filter: a condition in a Query, tested here
// against a file's title.
package com.google.android.gms.drive.query;

public interface Filter {
    boolean matches(String title);
}
