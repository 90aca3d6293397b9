/*
 * Each portal operation takes a UnifiedPortalConfiguration and reports through its own completion
 * handler rather than a return value, while the availability of the service itself goes to
 * registered listeners and can also be polled with isServiceAvailable.
 */
package com.jaltatia.clientservices.unifiedportal;

import com.jaltatia.clientservices.provider.unifiedportal.UnifiedPortalConfiguration;

/**
 * Meeting resources and meeting join through the unified portal.
 */
public interface UnifiedPortalService {
	void addListener(UnifiedPortalServiceListener listener);

	void removeListener(UnifiedPortalServiceListener listener);

	boolean isServiceAvailable();

	/**
	 * The overloads of getResources and getPortalUserToken differ only by an extra participant or
	 * user id argument.
	 */
	void getResources(UnifiedPortalConfiguration config, GetResourcesCompletionHandler handler);

	void getResources(UnifiedPortalConfiguration config, String participantId, GetResourcesCompletionHandler handler);

	void requestToJoinMeeting(UnifiedPortalConfiguration config, String virtualRoomId, String meetingPin,
			boolean secureAuthentication, String participantName, String participantId, RequestToJoinMeetingCompletionHandler handler);

	void getPortalUserToken(UnifiedPortalConfiguration config, GetPortalUserTokenCompletionHandler handler);

	void getPortalUserToken(UnifiedPortalConfiguration config, String userId, GetPortalUserTokenCompletionHandler handler);

	void sendClientInfo(UnifiedPortalConfiguration config, String meetingNumber, String meetingType, SendClientInfoCompletionHandler handler);
}
