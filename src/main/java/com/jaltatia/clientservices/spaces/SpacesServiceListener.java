package com.jaltatia.clientservices.spaces;

/**
 * Availability of the spaces service.
 */
public interface SpacesServiceListener {
	/**
	 * Both callbacks pass the service whose availability changed.
	 */
	void onSpacesServiceAvailable(SpacesService service);

	void onSpacesServiceUnavailable(SpacesService service);
}
