/*
 * Three network kinds a value can take: NONE, LAN or WAN.
 */
package com.jaltatia.clientservices.base;

public enum NetworkType {
    NONE,
    LAN,
    WAN
}
