package com.jaltatia.clientservices.voicemessaging;

/**
 * Message-waiting state reported by the native core.
 */
public class VoiceMessagingStatusParameters {
	private final boolean mMessageWaiting;

	/**
	 * Package-private, so application code reads instances but does not build them.
	 */
	VoiceMessagingStatusParameters(boolean messageWaiting) {
		mMessageWaiting = messageWaiting;
	}

	public boolean getMessageWaiting() {
		return mMessageWaiting;
	}
}
