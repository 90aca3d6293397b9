package com.jaltatia.clientservices.common;

/**
 * Layer 2 (802.1p) priority marking of outgoing packets.
 */
public enum Layer2PriorityMarking {
    BEST_EFFORT
}
