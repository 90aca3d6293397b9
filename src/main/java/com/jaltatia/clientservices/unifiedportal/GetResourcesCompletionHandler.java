/*
 * On success the resources arrive with the virtual room id, availability date and conferencing
 * configuration; on failure only an error.
 */
package com.jaltatia.clientservices.unifiedportal;

import java.util.Date;

/**
 * Result of {@link UnifiedPortalService#getResources}.
 */
public interface GetResourcesCompletionHandler {
	void onSuccess(UnifiedPortalResources resources, String virtualRoomId, Date dateAvailability,
			UnifiedPortalConferencingConfiguration conferencingConfiguration);

	void onError(UnifiedPortalError error);
}
