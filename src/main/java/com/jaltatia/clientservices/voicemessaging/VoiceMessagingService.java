package com.jaltatia.clientservices.voicemessaging;

/**
 * Voicemail number and message-waiting indication of the user.
 */
public interface VoiceMessagingService {
	/**
	 * Listeners hear of availability, voicemail number changes and message-waiting changes.
	 */
	void addListener(VoiceMessagingServiceListener listener);

	void removeListener(VoiceMessagingServiceListener listener);
}
