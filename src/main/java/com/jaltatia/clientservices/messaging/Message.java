/*
 * Declares one message of a conversation. It offers queries for content, participants, state and
 * capabilities, and operations that change it. Operations that take a handler report their outcome
 * to that handler asynchronously, and changes to the message reach MessageListener instances added
 * with addListener.
 */
package com.jaltatia.clientservices.messaging;

import com.jaltatia.clientservices.common.Capability;
import com.jaltatia.clientservices.messaging.enums.MessageDeliveryState;
import com.jaltatia.clientservices.messaging.enums.MessageImportance;
import com.jaltatia.clientservices.messaging.enums.MessageReadState;
import com.jaltatia.clientservices.messaging.enums.MessageStatus;
import com.jaltatia.clientservices.messaging.enums.MessageType;
import com.jaltatia.clientservices.messaging.enums.MessagingProviderType;
import com.jaltatia.clientservices.messaging.enums.MessagingReasonType;
import com.jaltatia.clientservices.messaging.enums.SensitivityLevel;

import java.util.Date;
import java.util.List;

/**
 * A message of a messaging conversation.
 */
public interface Message {
	void addListener(MessageListener listener);
	void removeListener(MessageListener listener);
	String getId();
	String getProviderMessageId();
	String getConversationId();
	String getSubject();
	String getBody();
	String getHtmlBody();
	boolean hasHtmlBody();
	MessageType getType();
	MessagingProviderType getProviderType();
	MessageStatus getStatus();
	Date getLastModifiedDate();
	Date getReceivedDate();
	boolean isCoalesced();
	boolean isFromMe();
	boolean hasAttachment();
	boolean hasUnreadAttachment();
	boolean isPrivate();
	boolean isDoNotForward();
	boolean isRead();
	MessagingParticipant getFromParticipant();
	List<MessagingParticipant> getRecipients();
	List<MessagingParticipant> getAddedParticipants();
	List<MessagingParticipant> getRemovedParticipants();
	MessageImportance getImportance();
	/**
	 * Delivers the replied-to message to the handler instead of returning it; hasInReplyTo is the
	 * synchronous check.
	 */
	void getInReplyTo(MessageCompletionHandler handler);
	boolean hasInReplyTo();
	SensitivityLevel getSensitivity();
	MessagingReasonType getReason();
	MessageReadState getReadState();
	MessageDeliveryState getDeliveryState();
	Capability getUpdateBodyCapability();
	Capability getUpdateInReplyToCapability();
	Capability getUpdateDoNotForwardCapability();
	Capability getUpdateImportanceCapability();
	Capability getCreateAttachmentCapability();
	Capability getSendCapability();
	Capability getMarkAsReadCapability();
	Capability getRemoveCapability();
	Capability getDeliveryDetailsCapability();
	/**
	 * send and every setter below that takes a handler report completion to that handler rather
	 * than by return value or exception.
	 */
	void send(MessagingCompletionHandler handler);
	Attachment createAttachment();
	List<Attachment> getAttachments();
	void removeAttachment(Attachment attachment, MessagingCompletionHandler handler);
	/**
	 * Returns an int and also reports to the handler, so the caller gets a synchronous result and
	 * an asynchronous outcome.
	 */
	int setBodyAndReportTyping(String body, MessagingCompletionHandler handler);
	/**
	 * Takes no handler, so nothing reports whether the typing notice went through.
	 */
	void reportTyping(boolean start);
	void setImportance(MessageImportance importance, MessagingCompletionHandler handler);
	void setInReplyTo(Message inReplyTo, MessagingCompletionHandler handler);
	void setDoNotForward(boolean doNotForward, MessagingCompletionHandler handler);
	/**
	 * Takes no handler either, unlike the other state changes here, so success or failure is not
	 * reported to the caller.
	 */
	void markAsRead();
	/**
	 * Details arrive through the handler; the matching capability query is
	 * getDeliveryDetailsCapability above.
	 */
	void getDeliveryDetails(MessageDeliveryDetailsCompletionHandler handler);
	MessagingParticipant getInitiatorParticipant();
}
