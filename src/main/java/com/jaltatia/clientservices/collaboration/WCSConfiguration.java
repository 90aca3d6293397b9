package com.jaltatia.clientservices.collaboration;

/**
 * Collaboration (web collaboration server) settings of a user.
 */
public class WCSConfiguration {
}
