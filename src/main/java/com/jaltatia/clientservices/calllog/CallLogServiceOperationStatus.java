package com.jaltatia.clientservices.calllog;

/**
 * Outcome of a call log operation.
 */
public enum CallLogServiceOperationStatus {
	/**
	 * Declaration order fixes ordinal(): SUCCESS is 0 and FAILURE is 1.
	 */
	SUCCESS, FAILURE
}
