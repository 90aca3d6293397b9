/*
 * Receives administrator-initiated events for a user: reboot requests, configuration reloads with
 * a change type, and a signaling server group.
 */
package com.jaltatia.clientservices.user;

import com.jaltatia.clientservices.common.SignalingServerGroup;

public interface UserAdminEventListener
{
	void onRebootRequested(User user);

	void onConfigurationReloadRequested(User user, UserAdminChangeType changeType);

	void onSignalingServerGroupReceived(User user, SignalingServerGroup signalingServerGroup);
}
