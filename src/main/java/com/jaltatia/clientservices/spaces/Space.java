/*
 * A collaboration space exposed as its id, name, description and creation time.
 */
package com.jaltatia.clientservices.spaces;

import java.util.Date;

/**
 * A collaboration space.
 */
public interface Space {
	String getId();

	String getName();

	String getDescription();

	Date getCreationTime();
}
