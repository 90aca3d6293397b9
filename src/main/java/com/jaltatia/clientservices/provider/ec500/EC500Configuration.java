package com.jaltatia.clientservices.provider.ec500;

/**
 * Configuration of the EC500 provider.
 */
public class EC500Configuration
{
}
