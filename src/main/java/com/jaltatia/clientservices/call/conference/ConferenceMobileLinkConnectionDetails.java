package com.jaltatia.clientservices.call.conference;

/**
 * Details of a mobile link connection to a room system; filled by native code.
 */
public class ConferenceMobileLinkConnectionDetails {
}
