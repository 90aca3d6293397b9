package com.jaltatia.clientservices.messaging;

import com.jaltatia.clientservices.common.DataRetrievalWatcher;

/**
 * A conversation found by {@link MessagingService#searchConversations}; it answers the
 * conversation methods from the conversation it wraps.
 */
public interface SearchConversation extends Conversation {
	Conversation getBaseConversation();

	/**
	 * Delivers messages through the watcher rather than as a return value.
	 */
	void getSearchMessages(DataRetrievalWatcher<Message> watcher);

	String getUniqueId();
}
