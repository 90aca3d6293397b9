package com.jaltatia.deskphoneservices;

/**
 * The handsets and headsets of the desk phone that report hook state.
 */
public enum HandsetType {
    /**
     * One constant for each device that reports its own hook state.
     */
    CORDLESS_HANDSET,
    WIRED_HANDSET,
    WIRED_HEADSET,
    WIRED_USB_HEADSET
}
