package com.jaltatia.clientservices.provider.amm;

/**
 * Configuration of the AMM provider.
 */
public class AMMConfiguration
{
}
