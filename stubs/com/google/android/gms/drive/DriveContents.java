// Stand-in for the Google Play services interface DriveContents: collects the bytes written
// to its output stream and writes them to a file of the local Drive folder.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class DriveContents {
    private final File file;
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

    // file is the opened file, or null for new contents that createFile places.
    DriveContents(File file) {
        this.file = file;
    }

    public OutputStream getOutputStream() {
        return bytes;
    }

    // Writes what was written over the opened file; the file keeps its name.
    public PendingResult<Status> commit(GoogleApiClient client, MetadataChangeSet changes) {
        return new PendingResult<Status>(file != null ? writeTo(file) : new Status(8));
    }

    // Drops what was written; nothing is committed.
    public void discard(GoogleApiClient client) {
        bytes.reset();
    }

    // Status code 0 is success, 8 an internal error (the file could not be written).
    Status writeTo(File target) {
        try {
            FileOutputStream out = new FileOutputStream(target);
            try {
                bytes.writeTo(out);
            } finally {
                out.close();
            }
            return new Status(0);
        } catch (IOException e) {
            return new Status(8);
        }
    }

    static DriveApi.DriveContentsResult result(final Status status, final DriveContents contents) {
        return new DriveApi.DriveContentsResult() {
            @Override
            public DriveContents getDriveContents() {
                return contents;
            }

            @Override
            public Status getStatus() {
                return status;
            }
        };
    }
}
