/*
 * Callback interface for changes to a conversation; each method gets the conversation that changed
 * plus its new value. In ConversationImpl these calls come from native code and go to every
 * registered listener in turn. Each listener receives its own fixed-size list wrapper, but all the
 * wrappers share one native array.
 */
package com.jaltatia.clientservices.messaging;

import com.jaltatia.clientservices.messaging.enums.ConversationStatus;
import com.jaltatia.clientservices.messaging.enums.ConversationType;
import com.jaltatia.clientservices.messaging.enums.SensitivityLevel;

import java.util.Date;
import java.util.List;

/**
 * Changes of a {@link Conversation}.
 */
public interface ConversationListener {
	void onConversationSubjectChanged(Conversation conversation, String subject);

	void onConversationStatusChanged(Conversation conversation, ConversationStatus status);

	void onConversationTypeChanged(Conversation conversation, ConversationType type);

	void onConversationSensitivityChanged(Conversation conversation, SensitivityLevel sensitivity);

	void onConversationLastAccessedTimeChanged(Conversation conversation, Date time);

	void onConversationUnreadMessageCountChanged(Conversation conversation, int count);

	/**
	 * Carries no value; a listener re-reads the conversation's capability getters to learn what
	 * changed.
	 */
	void onConversationCapabilitiesChanged(Conversation conversation);

	void onConversationParticipantsAdded(Conversation conversation, List<MessagingParticipant> participants);

	void onConversationParticipantsRemoved(Conversation conversation, List<MessagingParticipant> participants);

	void onConversationComposingParticipantsChanged(Conversation conversation, List<MessagingParticipant> participants);

	void onConversationMessagesAdded(Conversation conversation, List<Message> messages);

	void onConversationMessagesRemoved(Conversation conversation, List<Message> messages);
}
