// Stand-in for the Google Play services interface SearchableMetadataField: a metadata field
// that queries can filter on, such as SearchableField.TITLE.
package com.google.android.gms.drive.metadata;

public interface SearchableMetadataField<T> {
}
