package com.jaltatia.clientservices.sharedcontrol;

import java.util.List;

/**
 * Endpoints that can be controlled, and the state of the shared control session.
 */
public interface SharedControlServiceListener {
	/**
	 * Available, ListUpdated and Unavailable all concern endpoints. The two session callbacks
	 * below concern one endpoint.
	 */
	void onControllableEndpointsAvailable(List<ControllableEndpoint> endpoints);

	void onControllableEndpointsListUpdated(List<ControllableEndpoint> endpoints);

	void onControllableEndpointsUnavailable();

	void onSharedControlSessionConnected(ControllableEndpoint endpoint);

	/**
	 * The endpoint names the session that ended, and the exception carries its failure.
	 */
	void onSharedControlSessionDisconnected(ControllableEndpoint endpoint, SharedControlException exception);
}
