// Stand-in for the Google Play services interface plus.Account (Plus.AccountApi): tells the
// signed-in account.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;

public interface Account {
    String getAccountName(GoogleApiClient client);
}
