/*
 * Completion of sending client info: success carries no data, failure carries a
 * UnifiedPortalError.
 */
package com.jaltatia.clientservices.unifiedportal;

/**
 * Result of {@link UnifiedPortalService#sendClientInfo}.
 */
public interface SendClientInfoCompletionHandler {
	void onSuccess();

	void onError(UnifiedPortalError error);
}
