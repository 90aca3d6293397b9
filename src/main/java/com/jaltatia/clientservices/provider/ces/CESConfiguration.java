package com.jaltatia.clientservices.provider.ces;

/**
 * Configuration of the CES provider.
 */
public class CESConfiguration
{
}
