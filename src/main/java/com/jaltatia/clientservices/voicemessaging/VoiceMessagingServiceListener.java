/*
 * Events of a voice messaging service: availability changes, a new voicemail number and a new
 * message-waiting state, each passing the service that raised it.
 */
package com.jaltatia.clientservices.voicemessaging;

/**
 * Events of the voice messaging service.
 */
public interface VoiceMessagingServiceListener {
	void onVoiceMessagingServiceAvailable(VoiceMessagingService service);

	void onVoiceMessagingServiceUnavailable(VoiceMessagingService service);

	void onVoicemailNumberChanged(VoiceMessagingService service, String voicemailNumber);

	void onMessageWaitingStatusChanged(VoiceMessagingService service, VoiceMessagingStatusParameters parameters);
}
