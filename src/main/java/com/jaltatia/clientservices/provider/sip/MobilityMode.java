package com.jaltatia.clientservices.provider.sip;

/**
 * Mobility mode sent as mobility extension information in a SIP REGISTER.
 */
public enum MobilityMode
{
}
