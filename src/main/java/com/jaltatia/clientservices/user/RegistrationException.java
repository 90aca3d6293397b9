/*
 * Registration failure whose SIP and protocol details live only in the message text; getError
 * returns the typed error.
 */
package com.jaltatia.clientservices.user;

/**
 * A failed registration or unregistration, with the SIP details native code reported.
 */
public class RegistrationException extends Exception
{
	private final RegistrationError mError;

	public RegistrationException(String message, RegistrationError error, int sipStatusCode, String sipReasonPhrase,
			int sipReasonCode, String sipReasonText, int protocolStatusCode)
	{
		// With status 403, phrase Forbidden, reason 1, text Denied and protocol 2, the suffix
		// reads (SIP 403 Forbidden, reason 1 Denied, protocol status 2).
		super(message + " (SIP " + sipStatusCode + " " + sipReasonPhrase + ", reason " + sipReasonCode + " "
				+ sipReasonText + ", protocol status " + protocolStatusCode + ")");
		mError = error;
	}

	public RegistrationError getError()
	{
		return mError;
	}
}
