package com.jaltatia.clientservices.credentials;

/**
 * A way to authenticate with a server, in order of preference.
 */
public enum AuthenticationMethod {
}
