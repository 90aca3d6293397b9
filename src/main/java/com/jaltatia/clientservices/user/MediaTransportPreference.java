package com.jaltatia.clientservices.user;

/**
 * Networks the user prefers for VoIP media.
 */
public enum MediaTransportPreference
{
}
