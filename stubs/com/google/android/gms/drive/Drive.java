// Stand-in for the Google Play services class Drive: Drive keeps its files for real in the
// local folder files/drive of the client's context, which is the root folder.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;

import java.io.File;

public final class Drive {
    public static final Api API = new Api("Drive.API");
    public static final Scope SCOPE_FILE = new Scope("https://www.googleapis.com/auth/drive.file");
    public static final Scope SCOPE_APPFOLDER = new Scope("https://www.googleapis.com/auth/drive.appdata");

    public static final DriveApi DriveApi = new DriveApi() {
        @Override
        public DriveFolder getRootFolder(GoogleApiClient client) {
            return new DriveFolder(root(client));
        }

        @Override
        public PendingResult<DriveContentsResult> newDriveContents(GoogleApiClient client) {
            // Succeeds at once with contents tied to no file, whereas the Drive service can answer
            // with a failed status.
            return new PendingResult<DriveContentsResult>(
                    DriveContents.result(new Status(0), new DriveContents(null)));
        }

        @Override
        public DriveFile getFile(GoogleApiClient client, DriveId id) {
            return new DriveFile(new File(root(client), id.getResourceId()));
        }
    };

    private Drive() {
    }

    private static File root(GoogleApiClient client) {
        File dir = new File(client.getContext().getFilesDir(), "drive");
        dir.mkdirs();
        return dir;
    }
}
