package com.jaltatia.clientservices.user;

/**
 * Signaling address type: IPv4, IPv6, or any.
 */
public enum SignalingAddressMode
{
}
