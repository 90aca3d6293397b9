package com.jaltatia.clientservices.calllog;

/**
 * Result of an asynchronous call log request.
 */
public interface CallLogCompletionHandler {
	void onSuccess();

	/**
	 * onError carries no detail about what failed.
	 */
	void onError();
}
