package com.jaltatia.clientservices.presence;

/**
 * Result of an asynchronous presence request.
 */
public interface PresenceCompletionHandler {
	void onSuccess();

	/**
	 * The exception carries the error and any protocol codes.
	 */
	void onError(PresenceException exception);
}
