/*
 * Two registration error values, UNDEFINED and SERVER_ENDED_ERROR, carried by
 * RegistrationException.
 */
package com.jaltatia.clientservices.user;

public enum RegistrationError
{
	UNDEFINED,
	SERVER_ENDED_ERROR
}
