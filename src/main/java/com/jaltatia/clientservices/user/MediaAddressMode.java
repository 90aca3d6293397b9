package com.jaltatia.clientservices.user;

/**
 * Media address type: IPv4, IPv6, or any.
 */
public enum MediaAddressMode
{
}
