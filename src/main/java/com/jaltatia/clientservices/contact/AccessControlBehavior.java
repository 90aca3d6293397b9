package com.jaltatia.clientservices.contact;

/**
 * How a contact's presence subscription affects its access control list entry.
 */
public enum AccessControlBehavior {
}
