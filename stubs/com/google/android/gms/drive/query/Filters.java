// Stand-in for the Google Play services class Filters: builds query filters; here equality
// on a field.
package com.google.android.gms.drive.query;

import com.google.android.gms.drive.metadata.SearchableMetadataField;

public final class Filters {
    private Filters() {
    }

    public static <T> Filter eq(final SearchableMetadataField<T> field, final T value) {
        return new Filter() {
            @Override
            public boolean matches(String title) {
                return field == SearchableField.TITLE && value != null && value.equals(title);
            }
        };
    }
}
