package com.jaltatia.clientservices.messaging;

/**
 * Size and count limits of a messaging provider.
 */
public interface MessagingLimits {
	int getMaxAudioSize();

	int getMaxImageSize();

	int getMaxGenericAttachmentSize();

	/**
	 * Plain-text and HTML lengths have separate limits.
	 */
	int getMaxTextLength();

	int getMaxVideoSize();

	int getMaxNumberOfAttachmentsPerMessage();

	int getMaxConversationSubjectLength();

	boolean isRichContentAllowed();

	int getMaxHtmlLength();
}
