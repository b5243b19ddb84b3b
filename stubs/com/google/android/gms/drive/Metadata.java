// Stand-in for the Google Play services class Metadata: the metadata of one file found by a
// query; here only its DriveId.
package com.google.android.gms.drive;

public class Metadata {
    private final DriveId driveId;

    Metadata(DriveId driveId) {
        this.driveId = driveId;
    }

    public DriveId getDriveId() {
        return driveId;
    }
}
