/*
 * Declares the client's presence service: whether it is configured and available, the user's own
 * presence and how it is published, and the creation and removal of list subscriptions. It also
 * covers the manual and automatic state sets and the settings for do-not-disturb call sending,
 * auto-away timeout and note length. publishPresence returns nothing, and the listener interface
 * has publish success and failure callbacks.
 */
package com.jaltatia.clientservices.presence;

import com.jaltatia.clientservices.common.Capability;

import java.util.Set;

/**
 * Publishes the user's presence and watches the presence of others.
 */
public interface PresenceService {
	boolean isServiceConfigured();

	boolean isServiceAvailable();

	Presence getSelfPresence();

	void publishPresence(Presence presence);

	PresenceListSubscription createPresenceListSubscription();

	void removePresenceListSubscription(PresenceListSubscription subscription);

	Set<PresenceState> getManualPresenceStates();

	Set<PresenceState> getAutomaticPresenceStates();

	boolean getSendAllCallsOnDoNotDisturb();

	void setSendAllCallsOnDoNotDisturb(boolean status);

	Capability getAutomaticModeCapability();

	long getAutoAwayTimeout();

	void setAutoAwayTimeout(long timeOutSeconds);

	int getPresenceNoteMaxTextLength();

	Capability getPresenceAccessControlListCapability();

	PresenceAccessControlList getPresenceAccessControlList();

	void addListener(PresenceServiceListener listener);

	void removeListener(PresenceServiceListener listener);
}
