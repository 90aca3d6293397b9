/*
 * Callback interface for changes to one message. Each method gets the message and its new value,
 * except onMessageCapabilitiesChanged, which carries no value, so a listener re-queries the
 * capability getters.
 */
package com.jaltatia.clientservices.messaging;

import com.jaltatia.clientservices.messaging.enums.MessageDeliveryState;
import com.jaltatia.clientservices.messaging.enums.MessageImportance;
import com.jaltatia.clientservices.messaging.enums.MessageReadState;
import com.jaltatia.clientservices.messaging.enums.MessageStatus;

import java.util.Date;

/**
 * Changes of a {@link Message}.
 */
public interface MessageListener {
	void onMessageBodyChanged(Message message, String body);

	/**
	 * The new replied-to message arrives here as a Message object, while Message.getInReplyTo
	 * delivers it only through a handler.
	 */
	void onMessageInReplyToChanged(Message message, Message inReplyTo);

	void onMessageLastModifiedDateChanged(Message message, Date date);

	void onMessageCoalescedStatusChanged(Message message, boolean coalesced);

	void onMessageHasAttachmentStatusChanged(Message message, boolean hasAttachment);

	void onMessageHasUnreadAttachmentStatusChanged(Message message, boolean hasUnreadAttachment);

	void onMessageDoNotForwardStatusChanged(Message message, boolean doNotForward);

	/**
	 * read is the boolean from isRead; the read state enum has its own separate event below.
	 */
	void onMessageReadStatusChanged(Message message, boolean read);

	void onMessageStatusChanged(Message message, MessageStatus status);

	void onMessageImportanceChanged(Message message, MessageImportance importance);

	void onMessageCapabilitiesChanged(Message message);

	void onMessageReadStateChanged(Message message, MessageReadState readState);

	void onMessageDeliveryStateChanged(Message message, MessageDeliveryState deliveryState);
}
