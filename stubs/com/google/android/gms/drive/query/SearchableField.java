// Stand-in for the Google Play services class SearchableField: the fields a query can filter
// on; here only the title.
package com.google.android.gms.drive.query;

import com.google.android.gms.drive.metadata.SearchableMetadataField;

public final class SearchableField {
    public static final SearchableMetadataField<String> TITLE = new SearchableMetadataField<String>() {
    };

    private SearchableField() {
    }
}
