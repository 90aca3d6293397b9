/*
 * Completion of a portal user token request: the token with its expiry date, or a
 * UnifiedPortalError.
 */
package com.jaltatia.clientservices.unifiedportal;

import java.util.Date;

/**
 * Result of {@link UnifiedPortalService#getPortalUserToken}.
 */
public interface GetPortalUserTokenCompletionHandler {
	void onSuccess(String portalToken, Date expirationDate);

	void onError(UnifiedPortalError error);
}
