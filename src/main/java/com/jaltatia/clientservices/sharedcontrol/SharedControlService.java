package com.jaltatia.clientservices.sharedcontrol;

/**
 * SharedControl service allows controlling endpoints remotely - see {@link #activateSharedControl(ControllableEndpoint, SharedControlActionCompletionHandler)}.
 * Call {@link CallService#getSharedControlService()} to access instance of SharedControl service (only available after user signs in).
 * To use SharedControl service client must add SharedControl service listener {@link SharedControlServiceListener}. 
 * Its callback {@link SharedControlServiceListener#onControllableEndpointsAvailable(List)} will then be called with
 * list of controllable endpoints that can be used as input to method {@link #activateSharedControl(ControllableEndpoint, SharedControlActionCompletionHandler)}
 * for later control.
 * <p>
 * Only one device may be controlled at a time. Session between client device and controlled endpoint is established {@link #activateSharedControl(ControllableEndpoint, SharedControlActionCompletionHandler)} call.
 * Client is informed about the session with {@link SharedControlServiceListener#onSharedControlSessionConnected(ControllableEndpoint)} callback
 * with information about endpoint being controlled. It keeps the session alive until sign out or {@link #deactivateSharedControl(SharedControlActionCompletionHandler)} called.
 * Calling {@link #deactivateSharedControl(SharedControlActionCompletionHandler)} immediately sends information about it
 * and client gets disconnected callback {@link SharedControlServiceListener#onSharedControlSessionDisconnected(ControllableEndpoint, SharedControlException)}. Depending on disconnect reason in {@link SharedControlException}
 * client can decide on further actions, e.g. call again {@link #activateSharedControl(ControllableEndpoint, SharedControlActionCompletionHandler)}.
 * Controlled client sends error in handler in response to calling {@link #activateSharedControl(ControllableEndpoint, SharedControlActionCompletionHandler)} if user is not
 * currently signed in or shared control service was not started/initialized during account setup. 
 * Also shared control session gets disconnected if service is shut down. Depending on disconnect reason in {@link SharedControlException}
 * client can decide on further actions, e.g. call again {@link #activateSharedControl(ControllableEndpoint, SharedControlActionCompletionHandler)} when service restarts.
 * 
 */
public interface SharedControlService {

	/**
	 * Add listener to SharedControl service {@link SharedControlService}.
	 * 
	 * @param listener SharedControlServiceListener implemented by listener.
	 */
	void addListener(SharedControlServiceListener listener);
	
	/**
	 * Remove listener from SharedControl service {@link SharedControlService}.
	 * 
	 * @param listener SharedControlServiceListener to remove.
	 */
	void removeListener(SharedControlServiceListener listener);

    /**
     * Activates shared control to the specified controllable endpoint. 
     *
     * This starts shared control session between client and the controllable endpoint.
     * 
     * @note
     * - Only one endpoint can be controlled at a time client needs to deactivate before it
     *   can activate another
     * - The result is reported to the handler.
     *   {@link SharedControlServiceListener#onSharedControlSessionConnected(ControllableEndpoint)} and
     *   {@link SharedControlServiceListener#onSharedControlSessionDisconnected(ControllableEndpoint, SharedControlException)}
     *   events are used to inform client about asynchronous session state changes.

     * @param endpoint wrapper containing  details of controllable endpoint to be controlled
     * @param handler completion handler notified of the result
     */
    void activateSharedControl(ControllableEndpoint endpoint, SharedControlActionCompletionHandler handler);

    /**
     * Deactivates shared control to currently controlled endpoint. 
     *
     * This stops shared control session between
     * client and the controllable endpoint.
     *
     * @note
     * - The result is reported to the handler.
     *   {@link SharedControlServiceListener#onSharedControlSessionConnected(ControllableEndpoint)} and
     *   {@link SharedControlServiceListener#onSharedControlSessionDisconnected(ControllableEndpoint, SharedControlException)}
     *   events are used to inform client about asynchronous session state changes.
     *
     * @param handler completion handler notified of the result
     */
    void deactivateSharedControl(SharedControlActionCompletionHandler handler);
}
