/*
 * Reports registration and unregistration per signaling server as in progress, successful or
 * failed, then an outcome for the user as a whole: all registrations successful, all failed with a
 * flag telling whether a retry is scheduled, or unregistration complete; response payload body
 * parts arrive with the server they relate to.
 */
package com.jaltatia.clientservices.user;

import com.jaltatia.clientservices.common.MessageBodyPart;
import com.jaltatia.clientservices.common.SignalingServer;

import java.util.List;

public interface UserRegistrationListener
{
	void onUserRegistrationInProgress(User user, SignalingServer server);

	void onUserRegistrationSuccessful(User user, SignalingServer server);

	void onUserRegistrationFailed(User user, SignalingServer server, Exception exception);

	void onUserAllRegistrationsSuccessful(User user);

	void onUserAllRegistrationsFailed(User user, boolean retryScheduled);

	void onUserUnregistrationInProgress(User user, SignalingServer server);

	void onUserUnregistrationSuccessful(User user, SignalingServer server);

	void onUserUnregistrationFailed(User user, SignalingServer server, Exception exception);

	void onUserUnregistrationComplete(User user);

	void onRegistrationResponsePayloadReceived(User user, List<MessageBodyPart> bodyParts, SignalingServer server);
}
