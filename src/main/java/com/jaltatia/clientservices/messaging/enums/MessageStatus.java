package com.jaltatia.clientservices.messaging.enums;

/**
 * Status of a message.
 */
public enum MessageStatus {
	/**
	 * The only constant; its ordinal is 0.
	 */
	SENT
}
