package com.academy.coupling.okperm;

/**
 * Result handed to OKPermission.PermissionListener.
 */
public class OKPermEvent {

    /**
     * On denial: true while the system can still show the permission request, so asking again
     * makes sense; false when only the settings screen can grant the permission. Always false on
     * a grant.
     */
    public boolean isRetry;

    /**
     * isRetry is stored as given; OKPermission passes false on every grant.
     */
    public OKPermEvent(boolean isRetry) {
        this.isRetry = isRetry;
    }
}
