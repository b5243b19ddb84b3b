// Stand-in for the Google Play services class DriveId: the resource id is the file's name in
// the local Drive folder.
package com.google.android.gms.drive;

public class DriveId {
    private final String resourceId;

    DriveId(String resourceId) {
        this.resourceId = resourceId;
    }

    public String getResourceId() {
        return resourceId;
    }
}
