/*
 * Declares a messaging conversation. It offers read-only state queries, capability queries,
 * message retrieval through a watcher, and changes whose outcome reaches a completion handler
 * later instead of being returned. Changes to the conversation are reported to listeners
 * registered with addListener.
 */
package com.jaltatia.clientservices.messaging;

import com.jaltatia.clientservices.common.Capability;
import com.jaltatia.clientservices.common.DataRetrievalWatcher;
import com.jaltatia.clientservices.messaging.enums.ConversationStatus;
import com.jaltatia.clientservices.messaging.enums.ConversationType;
import com.jaltatia.clientservices.messaging.enums.SensitivityLevel;

import java.util.Date;
import java.util.List;

/**
 * A messaging conversation.
 */
public interface Conversation {
	void addListener(ConversationListener listener);
	void removeListener(ConversationListener listener);
	ConversationType getConversationType();
	String getSubject();
	String getId();
	String getProviderConversationId();
	int getTotalMessageCount();
	int getUnreadMessageCount();
	int getTotalAttachmentCount();
	int getUnreadAttachmentCount();
	Date getLastUpdatedTime();
	Date getLastAccessedTime();
	Date getLastEntryTime();
	ConversationStatus getStatus();
	SensitivityLevel getSensitivity();
	boolean isActive();
	boolean isClosed();
	boolean isMultiParty();
	boolean isPrivate();
	boolean hasUnreadMessagesSinceLastAccess();
	boolean hasUnreadMessages();
	boolean hasUnreadAttachments();
	boolean hasAttachments();
	String getPreviewText();
	MessagingParticipant getLastUpdatedByParticipant();
	boolean isParticipantActive(MessagingParticipant participant);
	/**
	 * In ConversationImpl each capability getter reads its Capability from native code and throws
	 * IllegalStateException once the native object is gone.
	 */
	Capability getUpdateSubjectCapability();
	Capability getUpdateLastAccessTimeCapability();
	Capability getUpdateSensitivityCapability();
	Capability getUpdateTypeCapability();
	Capability getOlderContentCapability();
	Capability getAddParticipantsCapability();
	Capability getRemoveParticipantsCapability();
	Capability getCreateMessageCapability();
	Capability getMarkAllContentAsReadCapability();
	Capability getLeaveCapability();
	Capability getStartCapability();
	Capability getRemoveCapability();
	Capability getIsTypingCapability();
	Capability getMessageReadStateCapability();
	/**
	 * In ConversationImpl these lists wrap native arrays with Arrays.asList, so they have a fixed
	 * size: add or remove throws UnsupportedOperationException.
	 */
	List<MessagingParticipant> getParticipants();
	List<MessagingParticipant> getActiveParticipants();
	List<MessagingParticipant> getComposingParticipants();
	/**
	 * Messages reach the watcher instead of being returned; ConversationImpl rejects a null
	 * watcher with IllegalArgumentException before anything else.
	 */
	void retrieveMessages(DataRetrievalWatcher<Message> dataRetrievalWatcher);
	/**
	 * limit and the anchor message go to native code unchanged; ConversationImpl makes no range or
	 * null check on them.
	 */
	void retrieveMessagesBefore(DataRetrievalWatcher<Message> dataRetrievalWatcher, int limit, Message message);
	void retrieveMessagesAfter(DataRetrievalWatcher<Message> dataRetrievalWatcher, int limit, Message message);
	/**
	 * Each request from here on reports through its handler. In ConversationImpl a missing native
	 * object becomes an immediate onError call, or an IllegalStateException when the handler is
	 * null.
	 */
	void markAllContentAsRead(MessagingCompletionHandler completionHandler);
	void leave(MessagingCompletionHandler completionHandler);
	void start(MessagingCompletionHandler completionHandler);
	void addParticipantAddresses(List<String> addresses, AddParticipantAddressesCompletionHandler completionHandler);
	void removeParticipantAddresses(List<String> addresses, MessagingCompletionHandler completionHandler);
	void setSubject(String subject, MessagingCompletionHandler completionHandler);
	void setLastAccessTime(MessagingCompletionHandler completionHandler);
	void setSensitivity(SensitivityLevel sensitivity, MessagingCompletionHandler completionHandler);
	void setType(ConversationType type, MessagingCompletionHandler completionHandler);
	/**
	 * Unlike the requests around it, createMessage is synchronous and returns the new message
	 * directly.
	 */
	Message createMessage();
	void removeMessage(Message message, MessagingCompletionHandler completionHandler);
	void clearLocalAttachmentData(MessagingCompletionHandler completionHandler);
}
