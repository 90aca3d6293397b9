package com.jaltatia.clientservices.messaging;

/**
 * Result of validating one participant address; created and filled by the native core.
 */
public class AddressValidationResponse {
}
