/*
 * A client user: start and stop bracket its life, three add and remove listener pairs report
 * registration, administrator and resource discovery events, and each of the twelve services is
 * reached through a getter that is paired with a status getter of the same name.
 */
package com.jaltatia.clientservices.user;

import com.jaltatia.clientservices.agent.AgentService;
import com.jaltatia.clientservices.call.CallService;
import com.jaltatia.clientservices.call.feature.CallFeatureService;
import com.jaltatia.clientservices.calllog.CallLogService;
import com.jaltatia.clientservices.collaboration.CollaborationService;
import com.jaltatia.clientservices.common.SignalingServerGroup;
import com.jaltatia.clientservices.contact.ContactService;
import com.jaltatia.clientservices.messaging.MessagingService;
import com.jaltatia.clientservices.presence.PresenceService;
import com.jaltatia.clientservices.sharedcontrol.SharedControlService;
import com.jaltatia.clientservices.spaces.SpacesService;
import com.jaltatia.clientservices.unifiedportal.UnifiedPortalService;
import com.jaltatia.clientservices.voicemessaging.VoiceMessagingService;

/**
 * A user created by the client, with the services its providers offer.
 */
public interface User
{
	void start();

	void stop();

	/**
	 * Registration listeners hear both per-server progress and the outcome across all servers;
	 * UserRegistrationListener lists the events.
	 */
	void addRegistrationListener(UserRegistrationListener listener);

	void removeRegistrationListener(UserRegistrationListener listener);

	void addAdminEventListener(UserAdminEventListener listener);

	void removeAdminEventListener(UserAdminEventListener listener);

	void addResourceDiscoveryListener(ResourceDiscoveryListener listener);

	void removeResourceDiscoveryListener(ResourceDiscoveryListener listener);

	CallService getCallService();

	CallFeatureService getCallFeatureService();

	VoiceMessagingService getVoiceMessagingService();

	PresenceService getPresenceService();

	SharedControlService getSharedControlService();

	ContactService getContactService();

	/**
	 * The getter is singular, getSpaceService, while the returned type is SpacesService and the
	 * status getter is getSpaceServiceStatus.
	 */
	SpacesService getSpaceService();

	CollaborationService getCollaborationService();

	CallLogService getCallLogService();

	MessagingService getMessagingService();

	UnifiedPortalService getUnifiedPortalService();

	AgentService getAgentService();

	String getUserId();

	/**
	 * UserAdminEventListener.onSignalingServerGroupReceived delivers a value of this same
	 * SignalingServerGroup type.
	 */
	SignalingServerGroup getSignalingServerGroup();

	/**
	 * ServiceStatus has no import here, so by Java lookup it is this package's own type, not the
	 * desk phone enum of the same name.
	 */
	ServiceStatus getCallFeatureServiceStatus();

	ServiceStatus getCallLogServiceStatus();

	ServiceStatus getCallServiceStatus();

	ServiceStatus getCollaborationServiceStatus();

	ServiceStatus getContactServiceStatus();

	ServiceStatus getMessagingServiceStatus();

	ServiceStatus getPresenceServiceStatus();

	ServiceStatus getSharedControlServiceStatus();

	ServiceStatus getSpaceServiceStatus();

	ServiceStatus getVoiceMessagingServiceStatus();

	ServiceStatus getUnifiedPortalServiceStatus();

	ServiceStatus getAgentServiceStatus();
}
