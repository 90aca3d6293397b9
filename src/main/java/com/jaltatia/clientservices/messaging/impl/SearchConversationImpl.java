/*
 * Presents an existing conversation as a search conversation by wrapping it. Two calls are
 * answered by the native layer: getSearchMessages and getUniqueId. Each first checks, through
 * hasNativeConversation inherited from ConversationImpl, that the native object still exists. Most
 * other conversation operations are forwarded unchanged to the wrapped conversation held in
 * mConversation, after a null check that throws IllegalStateException. The static initializer runs
 * nativeInit once when the class is loaded, so the native side is prepared before any instance is
 * built or any native method is called.
 */
package com.jaltatia.clientservices.messaging.impl;

import com.jaltatia.clientservices.common.Capability;
import com.jaltatia.clientservices.common.DataRetrievalWatcher;
import com.jaltatia.clientservices.messaging.AddParticipantAddressesCompletionHandler;
import com.jaltatia.clientservices.messaging.Conversation;
import com.jaltatia.clientservices.messaging.ConversationListener;
import com.jaltatia.clientservices.messaging.Message;
import com.jaltatia.clientservices.messaging.MessagingCompletionHandler;
import com.jaltatia.clientservices.messaging.MessagingParticipant;
import com.jaltatia.clientservices.messaging.SearchConversation;
import com.jaltatia.clientservices.messaging.enums.ConversationStatus;
import com.jaltatia.clientservices.messaging.enums.ConversationType;
import com.jaltatia.clientservices.messaging.enums.SensitivityLevel;

import java.util.Date;
import java.util.List;

/**
 * Search conversation that forwards the common conversation operations to the
 * wrapped base conversation.
 */
class SearchConversationImpl extends ConversationImpl implements SearchConversation {
  /**
   * Wrapped base conversation that receives every forwarded call; only the constructor assigns it,
   * so it stays fixed for the life of the instance, and if it was null then every forwarding
   * method throws instead of delegating.
   */
  private Conversation mConversation;
  /**
   * Prefix for the IllegalArgumentException message in getSearchMessages, so the text names this
   * class.
   */
  private static final String TAG = "SearchConversationImpl";
  /**
   * One message shared by two different checks: the native-object check in the search methods and
   * the null check on mConversation in the forwarding methods, so the same text appears whichever
   * guard failed.
   */
  private static final String INVALID_STATE_OF_SEARCH_CONVERSATION = "Invalid state of java " +
    "SearchConversationImpl. Native object is destroyed.";

  static {
    // Runs exactly once, at class initialization and before any constructor or native call of this
    // class; if the native binding is missing, the error is raised here as a class initialization
    // failure instead of on first use.
    SearchConversationImpl.nativeInit();
  }

  /**
   * Construct the search conversation.
   * @param mConversation to get internal conversation from search conversation.
   */
  SearchConversationImpl(Conversation mConversation) {
    // Stores the reference as given, with no null check and no copy; a null argument is accepted
    // here and only shows up later as IllegalStateException from each forwarding call.
    this.mConversation = mConversation;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Conversation getBaseConversation() {
    // Returns the wrapped conversation directly with no null check, so unlike the forwarding
    // methods it yields null instead of throwing when none was supplied.
    return mConversation;
  }

  /**
   * Gets messages that match the search criteria of this SearchConversation.
   * @param dataRetrievalWatcher an interested party from which watching status updates
   * about this request can be performed and which results can be accessed.
   * @throws IllegalArgumentException when dataRetrievalWatcher argument is null.
   * @throws IllegalStateException when the underlying native instance of this java instance
   * has been destroyed.
   */
  @Override
  public void getSearchMessages(final DataRetrievalWatcher<Message> dataRetrievalWatcher) {
    // The argument is checked before native state, so a null watcher always produces
    // IllegalArgumentException even when the native object is already gone.
    if (null == dataRetrievalWatcher) {
      throw new IllegalArgumentException(TAG + " - watcher argument can't be null.");
    }
    // The native call below runs only while the native object is still alive.
    if (!hasNativeConversation()) {
      throw new IllegalStateException(INVALID_STATE_OF_SEARCH_CONVERSATION);
    }
    // Returns nothing itself; matching messages reach the caller only through the watcher passed
    // in, which is why the watcher must be non-null.
    nativeGetSearchMessages(dataRetrievalWatcher);
  }

  /**
   * Gets the unique id of this SearchConversation.
   * @return the unique ID of this SearchConversation.
   * @throws IllegalStateException when the underlying native instance of this java instance
   * has been destroyed.
   */
  @Override
  public String getUniqueId() {
    // Depends on the native object, not on mConversation, so this can throw while getId, which
    // reads the wrapped conversation, still succeeds, and the reverse.
    if (!hasNativeConversation()) {
      throw new IllegalStateException(INVALID_STATE_OF_SEARCH_CONVERSATION);
    }
    // Value comes from the native search object, which is separate from the base conversation's
    // own id returned by getId.
    return nativeGetUniqueId();
  }

  /**
   * Bound to a native implementation; reached only through getSearchMessages, after both the
   * argument and the native state have been checked.
   */
  private native void nativeGetSearchMessages(final DataRetrievalWatcher<Message> watcher);

  /**
   * Bound to a native implementation; reached only through getUniqueId, after the native state
   * check.
   */
  private native String nativeGetUniqueId();

  /**
   * {@inheritDoc}
   */
  @Override
  public void addListener(ConversationListener listener) {
    // The listener is registered on the base conversation, so events come from that conversation,
    // not from this wrapper.
    if (mConversation != null) {
      mConversation.addListener(listener);
    } else {
      throw new IllegalStateException(INVALID_STATE_OF_SEARCH_CONVERSATION);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void removeListener(ConversationListener listener) {
    // Removal goes to the same mConversation that addListener used, keeping add and remove paired
    // on one object; the listener instance must be the one that was added.
    if (mConversation != null) {
      mConversation.removeListener(listener);
    } else {
      throw new IllegalStateException(INVALID_STATE_OF_SEARCH_CONVERSATION);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public ConversationType getConversationType() {
    // Type, subject and ids below are read live from the base conversation on each call; nothing
    // is cached in this wrapper.
    if (mConversation != null) {
      return mConversation.getConversationType();
    } else {
      throw new IllegalStateException(INVALID_STATE_OF_SEARCH_CONVERSATION);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getSubject() {
    if (mConversation != null) {
      return mConversation.getSubject();
    } else {
      throw new IllegalStateException(INVALID_STATE_OF_SEARCH_CONVERSATION);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getId() {
    if (mConversation != null) {
      return mConversation.getId();
    } else {
      throw new IllegalStateException(INVALID_STATE_OF_SEARCH_CONVERSATION);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getProviderConversationId() {
    // Same pattern as getId: null guard, then the base conversation's value is returned unchanged.
    if (mConversation != null) {
      return mConversation.getProviderConversationId();
    } else {
      throw new IllegalStateException(INVALID_STATE_OF_SEARCH_CONVERSATION);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int getTotalMessageCount() {
    // The counts describe the whole base conversation as it reports them, not only the messages
    // matched by the search.
    if (mConversation != null) {
      return mConversation.getTotalMessageCount();
    } else {
      throw new IllegalStateException(INVALID_STATE_OF_SEARCH_CONVERSATION);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int getUnreadMessageCount() {
    // Unread count is passed straight through from the base conversation, so it can change between
    // calls as that conversation changes.
    if (mConversation != null) {
      return mConversation.getUnreadMessageCount();
    } else {
      throw new IllegalStateException(INVALID_STATE_OF_SEARCH_CONVERSATION);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int getTotalAttachmentCount() {
    // Attachment counts likewise come from the base conversation without adjustment.
    if (mConversation != null) {
      return mConversation.getTotalAttachmentCount();
    } else {
      throw new IllegalStateException(INVALID_STATE_OF_SEARCH_CONVERSATION);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int getUnreadAttachmentCount() {
    if (mConversation != null) {
      return mConversation.getUnreadAttachmentCount();
    } else {
      throw new IllegalStateException(INVALID_STATE_OF_SEARCH_CONVERSATION);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Date getLastUpdatedTime() {
    // The Date is returned exactly as the base conversation gives it; this wrapper makes no copy,
    // so any copying depends on the base implementation.
    if (mConversation != null) {
      return mConversation.getLastUpdatedTime();
    } else {
      throw new IllegalStateException(INVALID_STATE_OF_SEARCH_CONVERSATION);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Date getLastAccessedTime() {
    if (mConversation != null) {
      return mConversation.getLastAccessedTime();
    } else {
      throw new IllegalStateException(INVALID_STATE_OF_SEARCH_CONVERSATION);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Date getLastEntryTime() {
    if (mConversation != null) {
      return mConversation.getLastEntryTime();
    } else {
      throw new IllegalStateException(INVALID_STATE_OF_SEARCH_CONVERSATION);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public ConversationStatus getStatus() {
    // Status, sensitivity and the state flags below are all delegated, so they always match the
    // base conversation at the moment of the call.
    if (mConversation != null) {
      return mConversation.getStatus();
    } else {
      throw new IllegalStateException(INVALID_STATE_OF_SEARCH_CONVERSATION);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public SensitivityLevel getSensitivity() {
    if (mConversation != null) {
      return mConversation.getSensitivity();
    } else {
      throw new IllegalStateException(INVALID_STATE_OF_SEARCH_CONVERSATION);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isActive() {
    // The boolean state queries from here to hasAttachments share one shape: null guard, then the
    // base answer returned unchanged.
    if (mConversation != null) {
      return mConversation.isActive();
    } else {
      throw new IllegalStateException(INVALID_STATE_OF_SEARCH_CONVERSATION);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isClosed() {
    if (mConversation != null) {
      return mConversation.isClosed();
    } else {
      throw new IllegalStateException(INVALID_STATE_OF_SEARCH_CONVERSATION);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isMultiParty() {
    if (mConversation != null) {
      return mConversation.isMultiParty();
    } else {
      throw new IllegalStateException(INVALID_STATE_OF_SEARCH_CONVERSATION);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isPrivate() {
    if (mConversation != null) {
      return mConversation.isPrivate();
    } else {
      throw new IllegalStateException(INVALID_STATE_OF_SEARCH_CONVERSATION);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean hasUnreadMessagesSinceLastAccess() {
    // Whether messages count as unread since last access is decided entirely by the base
    // conversation.
    if (mConversation != null) {
      return mConversation.hasUnreadMessagesSinceLastAccess();
    } else {
      throw new IllegalStateException(INVALID_STATE_OF_SEARCH_CONVERSATION);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean hasUnreadMessages() {
    if (mConversation != null) {
      return mConversation.hasUnreadMessages();
    } else {
      throw new IllegalStateException(INVALID_STATE_OF_SEARCH_CONVERSATION);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean hasUnreadAttachments() {
    if (mConversation != null) {
      return mConversation.hasUnreadAttachments();
    } else {
      throw new IllegalStateException(INVALID_STATE_OF_SEARCH_CONVERSATION);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean hasAttachments() {
    if (mConversation != null) {
      return mConversation.hasAttachments();
    } else {
      throw new IllegalStateException(INVALID_STATE_OF_SEARCH_CONVERSATION);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getPreviewText() {
    // Preview text and the last updating participant are taken from the base conversation, not
    // from search results.
    if (mConversation != null) {
      return mConversation.getPreviewText();
    } else {
      throw new IllegalStateException(INVALID_STATE_OF_SEARCH_CONVERSATION);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public MessagingParticipant getLastUpdatedByParticipant() {
    if (mConversation != null) {
      return mConversation.getLastUpdatedByParticipant();
    } else {
      throw new IllegalStateException(INVALID_STATE_OF_SEARCH_CONVERSATION);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isParticipantActive(final MessagingParticipant participant) {
    // The participant argument is passed through unchecked; a null participant is handled, or
    // rejected, by the base conversation.
    if (mConversation != null) {
      return mConversation.isParticipantActive(participant);
    } else {
      throw new IllegalStateException(INVALID_STATE_OF_SEARCH_CONVERSATION);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Capability getUpdateSubjectCapability() {
    // The capability getters from here to getMessageReadStateCapability report what the base
    // conversation allows, so a search wrapper permits exactly the same operations as its base.
    if (mConversation != null) {
      return mConversation.getUpdateSubjectCapability();
    } else {
      throw new IllegalStateException(INVALID_STATE_OF_SEARCH_CONVERSATION);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Capability getUpdateLastAccessTimeCapability() {
    if (mConversation != null) {
      return mConversation.getUpdateLastAccessTimeCapability();
    } else {
      throw new IllegalStateException(INVALID_STATE_OF_SEARCH_CONVERSATION);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Capability getUpdateSensitivityCapability() {
    if (mConversation != null) {
      return mConversation.getUpdateSensitivityCapability();
    } else {
      throw new IllegalStateException(INVALID_STATE_OF_SEARCH_CONVERSATION);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Capability getUpdateTypeCapability() {
    if (mConversation != null) {
      return mConversation.getUpdateTypeCapability();
    } else {
      throw new IllegalStateException(INVALID_STATE_OF_SEARCH_CONVERSATION);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Capability getOlderContentCapability() {
    // Capability for older content reflects the base conversation, which is what
    // retrieveMessagesBefore below also calls.
    if (mConversation != null) {
      return mConversation.getOlderContentCapability();
    } else {
      throw new IllegalStateException(INVALID_STATE_OF_SEARCH_CONVERSATION);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Capability getAddParticipantsCapability() {
    if (mConversation != null) {
      return mConversation.getAddParticipantsCapability();
    } else {
      throw new IllegalStateException(INVALID_STATE_OF_SEARCH_CONVERSATION);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Capability getRemoveParticipantsCapability() {
    if (mConversation != null) {
      return mConversation.getRemoveParticipantsCapability();
    } else {
      throw new IllegalStateException(INVALID_STATE_OF_SEARCH_CONVERSATION);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Capability getCreateMessageCapability() {
    // Reports whether the base conversation can create messages, which governs createMessage
    // further down.
    if (mConversation != null) {
      return mConversation.getCreateMessageCapability();
    } else {
      throw new IllegalStateException(INVALID_STATE_OF_SEARCH_CONVERSATION);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Capability getMarkAllContentAsReadCapability() {
    if (mConversation != null) {
      return mConversation.getMarkAllContentAsReadCapability();
    } else {
      throw new IllegalStateException(INVALID_STATE_OF_SEARCH_CONVERSATION);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Capability getLeaveCapability() {
    if (mConversation != null) {
      return mConversation.getLeaveCapability();
    } else {
      throw new IllegalStateException(INVALID_STATE_OF_SEARCH_CONVERSATION);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Capability getStartCapability() {
    // Start and remove capabilities likewise come from the base conversation unchanged.
    if (mConversation != null) {
      return mConversation.getStartCapability();
    } else {
      throw new IllegalStateException(INVALID_STATE_OF_SEARCH_CONVERSATION);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Capability getRemoveCapability() {
    if (mConversation != null) {
      return mConversation.getRemoveCapability();
    } else {
      throw new IllegalStateException(INVALID_STATE_OF_SEARCH_CONVERSATION);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Capability getIsTypingCapability() {
    if (mConversation != null) {
      return mConversation.getIsTypingCapability();
    } else {
      throw new IllegalStateException(INVALID_STATE_OF_SEARCH_CONVERSATION);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Capability getMessageReadStateCapability() {
    if (mConversation != null) {
      return mConversation.getMessageReadStateCapability();
    } else {
      throw new IllegalStateException(INVALID_STATE_OF_SEARCH_CONVERSATION);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public List <MessagingParticipant> getParticipants() {
    // The list object is returned as the base conversation provides it; this wrapper does not copy
    // it, so any copying depends on the base implementation.
    if (mConversation != null) {
      return mConversation.getParticipants();
    } else {
      throw new IllegalStateException(INVALID_STATE_OF_SEARCH_CONVERSATION);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public List <MessagingParticipant> getActiveParticipants() {
    // Active participants are decided by the base conversation, consistent with
    // isParticipantActive above.
    if (mConversation != null) {
      return mConversation.getActiveParticipants();
    } else {
      throw new IllegalStateException(INVALID_STATE_OF_SEARCH_CONVERSATION);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public List <MessagingParticipant> getComposingParticipants() {
    // Participants currently composing are reported by the base conversation, matching
    // getIsTypingCapability.
    if (mConversation != null) {
      return mConversation.getComposingParticipants();
    } else {
      throw new IllegalStateException(INVALID_STATE_OF_SEARCH_CONVERSATION);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void retrieveMessages(DataRetrievalWatcher<Message> dataRetrievalWatcher) {
    // Retrieves through the base conversation rather than the native search, so the watcher
    // receives whatever the base returns, not the matches delivered by getSearchMessages; the
    // watcher is not checked here.
    if (mConversation != null) {
      mConversation.retrieveMessages(dataRetrievalWatcher);
    } else {
      throw new IllegalStateException(INVALID_STATE_OF_SEARCH_CONVERSATION);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void retrieveMessagesBefore(DataRetrievalWatcher<Message> dataRetrievalWatcher, int limit, Message message) {
    // The limit and the anchor message are passed through without validation; the base
    // conversation decides how zero, negative or null values are handled.
    if (mConversation != null) {
      mConversation.retrieveMessagesBefore(dataRetrievalWatcher, limit, message);
    } else {
      throw new IllegalStateException(INVALID_STATE_OF_SEARCH_CONVERSATION);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void retrieveMessagesAfter(DataRetrievalWatcher<Message> dataRetrievalWatcher, int limit, Message message) {
    // Mirror of retrieveMessagesBefore in the other direction, with the same unvalidated
    // forwarding of limit and anchor.
    if (mConversation != null) {
      mConversation.retrieveMessagesAfter(dataRetrievalWatcher, limit, message);
    } else {
      throw new IllegalStateException(INVALID_STATE_OF_SEARCH_CONVERSATION);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void markAllContentAsRead(MessagingCompletionHandler completionHandler) {
    // The completion handler is passed on unchanged, so success or failure is reported by the base
    // conversation and never by this wrapper.
    if (mConversation != null) {
      mConversation.markAllContentAsRead(completionHandler);
    } else {
      throw new IllegalStateException(INVALID_STATE_OF_SEARCH_CONVERSATION);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void leave(MessagingCompletionHandler completionHandler) {
    // Leaving acts on the base conversation itself, so it affects every view of that conversation,
    // not only this search wrapper.
    if (mConversation != null) {
      mConversation.leave(completionHandler);
    } else {
      throw new IllegalStateException(INVALID_STATE_OF_SEARCH_CONVERSATION);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void start(MessagingCompletionHandler completionHandler) {
    // Start is delegated in the same way; its outcome arrives through the handler from the base
    // conversation.
    if (mConversation != null) {
      mConversation.start(completionHandler);
    } else {
      throw new IllegalStateException(INVALID_STATE_OF_SEARCH_CONVERSATION);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void addParticipantAddresses(List<String> addresses,
                                      AddParticipantAddressesCompletionHandler completionHandler) {
    // The address list and handler are forwarded as given; an empty list, duplicates or null are
    // left to the base conversation to handle.
    if (mConversation != null) {
      mConversation.addParticipantAddresses(addresses, completionHandler);
    } else {
      throw new IllegalStateException(INVALID_STATE_OF_SEARCH_CONVERSATION);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void removeParticipantAddresses(List<String> addresses,
                                         MessagingCompletionHandler completionHandler) {
    // Removal of addresses is forwarded unchanged, paired with addParticipantAddresses above.
    if (mConversation != null) {
      mConversation.removeParticipantAddresses(addresses, completionHandler);
    } else {
      throw new IllegalStateException(INVALID_STATE_OF_SEARCH_CONVERSATION);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void setSubject(String subject, MessagingCompletionHandler completionHandler) {
    // A subject change goes to the base conversation, so getSubject reflects it only once the base
    // has applied it.
    if (mConversation != null) {
      mConversation.setSubject(subject, completionHandler);
    } else {
      throw new IllegalStateException(INVALID_STATE_OF_SEARCH_CONVERSATION);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void setLastAccessTime(MessagingCompletionHandler completionHandler) {
    // Updating the last access time acts on the base conversation, which feeds getLastAccessedTime
    // and hasUnreadMessagesSinceLastAccess.
    if (mConversation != null) {
      mConversation.setLastAccessTime(completionHandler);
    } else {
      throw new IllegalStateException(INVALID_STATE_OF_SEARCH_CONVERSATION);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void setSensitivity(SensitivityLevel sensitivity,
                             MessagingCompletionHandler completionHandler) {
    // Sensitivity changes are forwarded; getUpdateSensitivityCapability reports whether the base
    // allows them.
    if (mConversation != null) {
      mConversation.setSensitivity(sensitivity, completionHandler);
    } else {
      throw new IllegalStateException(INVALID_STATE_OF_SEARCH_CONVERSATION);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void setType(ConversationType type, MessagingCompletionHandler completionHandler) {
    // The type change is forwarded; getUpdateTypeCapability reports whether the base permits it.
    if (mConversation != null) {
      mConversation.setType(type, completionHandler);
    } else {
      throw new IllegalStateException(INVALID_STATE_OF_SEARCH_CONVERSATION);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Message createMessage() {
    // The new message is created by and belongs to the base conversation, not to this search
    // wrapper.
    if (mConversation != null) {
      return mConversation.createMessage();
    } else {
      throw new IllegalStateException(INVALID_STATE_OF_SEARCH_CONVERSATION);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void removeMessage(Message message, MessagingCompletionHandler completionHandler) {
    // Removal of a message is forwarded unchanged; the message argument is not checked here.
    if (mConversation != null) {
      mConversation.removeMessage(message, completionHandler);
    } else {
      throw new IllegalStateException(INVALID_STATE_OF_SEARCH_CONVERSATION);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void clearLocalAttachmentData(MessagingCompletionHandler completionHandler) {
    // Clearing local attachment data acts on the base conversation and reports through the
    // supplied handler.
    if (mConversation != null) {
      mConversation.clearLocalAttachmentData(completionHandler);
    } else {
      throw new IllegalStateException(INVALID_STATE_OF_SEARCH_CONVERSATION);
    }
  }

  /**
   * Native binding that is invoked only from the static initializer, once per class load.
   */
  private static native void nativeInit();
}
