package com.jaltatia.clientservices.provider.acs;

/**
 * Configuration of the ACS provider.
 */
public class ACSConfiguration
{
}
