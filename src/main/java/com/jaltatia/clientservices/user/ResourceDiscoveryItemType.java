package com.jaltatia.clientservices.user;

/**
 * Kind of resource native code reports as discovered.
 */
public enum ResourceDiscoveryItemType
{
}
