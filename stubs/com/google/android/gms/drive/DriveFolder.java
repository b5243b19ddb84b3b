// Stand-in for the Google Play services interface DriveFolder: a local folder whose files are
// found by title and created from DriveContents.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.drive.query.Query;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DriveFolder {
    private final File dir;

    DriveFolder(File dir) {
        this.dir = dir;
    }

    public PendingResult<DriveApi.MetadataBufferResult> queryChildren(GoogleApiClient client,
            Query query) {
        List<Metadata> found = new ArrayList<Metadata>();
        String[] names = dir.list();
        final Status status = new Status(names != null ? 0 : 8); // 8: folder unreadable
        if (names != null) {
            Arrays.sort(names);
            for (String name : names) {
                if (new File(dir, name).isFile() && query.getFilter().matches(name)) {
                    found.add(new Metadata(new DriveId(name)));
                }
            }
        }
        final MetadataBuffer buffer = new MetadataBuffer(found);
        return new PendingResult<DriveApi.MetadataBufferResult>(new DriveApi.MetadataBufferResult() {
            @Override
            public MetadataBuffer getMetadataBuffer() {
                return buffer;
            }

            @Override
            public Status getStatus() {
                return status;
            }
        });
    }

    // Writes the contents as the file of that title, replacing any file of the same title.
    public PendingResult<Status> createFile(GoogleApiClient client, MetadataChangeSet changes,
            DriveContents contents) {
        if (changes.title == null || changes.title.contains("/")) {
            return new PendingResult<Status>(new Status(8));
        }
        // Drive keeps files of equal title side by side; here a second file of that title
        // overwrites the first.
        return new PendingResult<Status>(contents.writeTo(new File(dir, changes.title)));
    }
}
