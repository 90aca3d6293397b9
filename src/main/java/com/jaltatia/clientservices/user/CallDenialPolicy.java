package com.jaltatia.clientservices.user;

/**
 * How calls are denied while the user is in do-not-disturb.
 */
public enum CallDenialPolicy
{
}
