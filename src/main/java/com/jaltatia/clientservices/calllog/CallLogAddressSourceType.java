package com.jaltatia.clientservices.calllog;

/**
 * Where a call log participant's address comes from.
 */
public enum CallLogAddressSourceType {
	UNKNOWN, LOCAL_CONTACT, ENTERPRISE_CONTACT
}
