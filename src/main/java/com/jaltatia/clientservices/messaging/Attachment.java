package com.jaltatia.clientservices.messaging;

/**
 * An attachment of a message; created and filled by the native core.
 */
public class Attachment {
	private String mId;

	/**
	 * Returns null if the native core has not set an id.
	 */
	public String getId() {
		return mId;
	}
}
