package com.jaltatia.deskphoneservices;

/**
 * Service reported to the platform; the name goes out as the "serviceType" extra.
 */
public enum DeskPhoneServiceType {
    /**
     * Renaming a constant changes the serviceType value the platform receives.
     */
    SIP,
    UL
}
