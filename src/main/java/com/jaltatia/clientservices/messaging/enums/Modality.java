package com.jaltatia.clientservices.messaging.enums;

/**
 * A way a messaging participant can be reached.
 */
public enum Modality {
}
