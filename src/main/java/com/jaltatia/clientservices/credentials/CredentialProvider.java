package com.jaltatia.clientservices.credentials;

/**
 * Supplied by the application; native code asks it for the credentials of a service.
 */
public interface CredentialProvider {
}
