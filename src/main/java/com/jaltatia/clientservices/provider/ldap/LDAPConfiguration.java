package com.jaltatia.clientservices.provider.ldap;

/**
 * Configuration of the LDAP provider.
 */
public class LDAPConfiguration
{
}
