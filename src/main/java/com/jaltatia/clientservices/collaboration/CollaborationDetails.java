package com.jaltatia.clientservices.collaboration;

/**
 * Details of a collaboration, built by the native core.
 */
public class CollaborationDetails {
}
