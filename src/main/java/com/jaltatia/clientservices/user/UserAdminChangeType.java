package com.jaltatia.clientservices.user;

/**
 * What an administrator changed. The ordinal is broadcast as the "code" of a configuration reload,
 * so the order of the constants is fixed.
 */
public enum UserAdminChangeType
{
	/**
	 * Add new constants only after the existing ones, so that broadcast ordinals keep their
	 * meaning.
	 */
	UNKNOWN
}
