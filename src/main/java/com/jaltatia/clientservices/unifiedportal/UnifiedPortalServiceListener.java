package com.jaltatia.clientservices.unifiedportal;

/**
 * Availability of the unified portal service.
 */
public interface UnifiedPortalServiceListener {
	/**
	 * Both callbacks pass the service whose availability changed.
	 */
	void onUnifiedPortalServiceAvailable(UnifiedPortalService service);

	void onUnifiedPortalServiceUnavailable(UnifiedPortalService service);
}
