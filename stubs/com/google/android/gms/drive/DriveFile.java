// Stand-in for the Google Play services interface DriveFile: a file in the local Drive folder
// that can be opened for writing.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.io.File;

public class DriveFile {
    public static final int MODE_WRITE_ONLY = 536870912;

    private final File file;

    DriveFile(File file) {
        this.file = file;
    }

    // Only writing is supported; the contents replace the file when committed.
    public PendingResult<DriveApi.DriveContentsResult> open(GoogleApiClient client, int mode,
            DownloadProgressListener listener) {
        DriveApi.DriveContentsResult result = file.isFile()
                ? DriveContents.result(new Status(0), new DriveContents(file))
                : DriveContents.result(new Status(8), null);
        return new PendingResult<DriveApi.DriveContentsResult>(result);
    }

    // The app passes null; nothing is downloaded here, so no progress is reported.
    public interface DownloadProgressListener {
    }
}
