package com.jaltatia.deskphoneservices;

/**
 * Service status reported to the platform; the name goes out as the "status" extra.
 */
public enum ServiceStatus {
    /**
     * Renaming a constant changes the status value the platform receives.
     */
    SUCCESS,
    FAIL
}
