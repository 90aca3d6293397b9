/*
 * Bridges the Conversation interface to a native conversation object whose handle sits in
 * mNativeStorage. Synchronous calls check the handle and throw IllegalStateException when it is
 * zero. Asynchronous requests give the caller's handler to native code, and native code later
 * answers through the private completion methods. When the handle is zero, these requests report
 * the error at once instead. Native code also raises change events through the private onMessaging
 * methods, which pass each event to every registered listener. dispose, also run from finalize,
 * deletes the native object when a handle exists.
 */
package com.jaltatia.clientservices.messaging.impl;

import com.jaltatia.clientservices.common.Capability;
import com.jaltatia.clientservices.common.DataRetrievalWatcher;
import com.jaltatia.clientservices.common.Disposable;
import com.jaltatia.clientservices.messaging.AddParticipantAddressesCompletionHandler;
import com.jaltatia.clientservices.messaging.Conversation;
import com.jaltatia.clientservices.messaging.ConversationListener;
import com.jaltatia.clientservices.messaging.Message;
import com.jaltatia.clientservices.messaging.MessagingCompletionHandler;
import com.jaltatia.clientservices.messaging.MessagingError;
import com.jaltatia.clientservices.messaging.MessagingException;
import com.jaltatia.clientservices.messaging.MessagingParticipant;
import com.jaltatia.clientservices.messaging.enums.ConversationStatus;
import com.jaltatia.clientservices.messaging.enums.ConversationType;
import com.jaltatia.clientservices.messaging.enums.SensitivityLevel;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Java side of a native conversation, in the pattern of {@link MessageImpl}: synchronous calls
 * throw IllegalStateException once the native object is gone, asynchronous ones report a
 * MessagingException to their handler (or throw when there is no handler).
 */
class ConversationImpl implements Conversation, Disposable {
	/**
	 * Handle to the native conversation, written by native code; zero means there is none.
	 */
	protected long mNativeStorage = 0L;
	/**
	 * A CopyOnWriteArraySet lets the event methods iterate while listeners are added or removed,
	 * without ConcurrentModificationException. Each loop works on a snapshot. Because it is a set,
	 * adding the same listener twice keeps one entry, so that listener is notified once per event.
	 */
	private final Set<ConversationListener> mListeners = new CopyOnWriteArraySet<ConversationListener>();
	/**
	 * Prefix for the IllegalArgumentException messages of the retrieve methods.
	 */
	private static final String TAG = ConversationImpl.class.getSimpleName();
	/**
	 * The same text serves as the IllegalStateException message of synchronous calls and as the
	 * MessagingError text of asynchronous ones.
	 */
	private static final String INVALID_STATE_OF_CONVERSATION = "Invalid state of java ConversationImpl. Native object is destroyed.";

	static {
		// nativeInit runs once, when the class is initialized, before any instance method can
		// reach native code.
		nativeInit();
	}

	/**
	 * Every public method that reaches native code goes through this test, either directly or
	 * through checkNativeConversation; protected so subclasses can test it too.
	 */
	protected boolean hasNativeConversation() {
		return mNativeStorage != 0L;
	}

	/**
	 * Guard for synchronous calls. With no native object there is nothing to return, so the call
	 * throws before native code is reached with a zero handle.
	 */
	private void checkNativeConversation() {
		if (!hasNativeConversation()) {
			throw new IllegalStateException(INVALID_STATE_OF_CONVERSATION);
		}
	}

	/**
	 * The error an asynchronous call reports when the native object is gone; without a handler
	 * there is nobody to report to, so it throws instead.
	 */
	private static MessagingException invalidState(Object handler) {
		// The error code UNKNOWN labels this Java-side failure; its text is
		// INVALID_STATE_OF_CONVERSATION.
		MessagingError error = new MessagingError(MessagingError.ErrorCode.UNKNOWN, INVALID_STATE_OF_CONVERSATION);
		// Each caller passes the result straight to completionHandler.onError, and that call would
		// fail with NullPointerException on a null handler. So in that case this throws
		// IllegalStateException first, with the same text.
		if (handler == null) {
			throw new IllegalStateException(error.getProviderErrorMessage());
		}
		return new MessagingException(error);
	}

	@Override
	public void addListener(ConversationListener listener) {
		// No handle check here: listeners can be added whether or not the native object exists.
		mListeners.add(listener);
	}

	@Override
	public void removeListener(ConversationListener listener) {
		// Removing a listener that was never added does nothing.
		mListeners.remove(listener);
	}

	@Override
	public ConversationType getConversationType() {
		// Pattern for every synchronous getter below: check the handle, then return whatever the
		// matching native method yields.
		checkNativeConversation();
		return nativeGetConversationType();
	}

	@Override
	public String getSubject() {
		checkNativeConversation();
		return nativeGetSubject();
	}

	@Override
	public String getId() {
		checkNativeConversation();
		return nativeGetId();
	}

	@Override
	public String getProviderConversationId() {
		checkNativeConversation();
		return nativeGetProviderConversationId();
	}

	@Override
	public int getTotalMessageCount() {
		checkNativeConversation();
		return nativeGetTotalMessageCount();
	}

	@Override
	public int getUnreadMessageCount() {
		checkNativeConversation();
		return nativeGetUnreadMessageCount();
	}

	@Override
	public int getTotalAttachmentCount() {
		checkNativeConversation();
		return nativeGetTotalAttachmentCount();
	}

	@Override
	public int getUnreadAttachmentCount() {
		checkNativeConversation();
		return nativeGetUnreadAttachmentCount();
	}

	@Override
	public Date getLastUpdatedTime() {
		checkNativeConversation();
		return nativeGetLastUpdatedTime();
	}

	@Override
	public Date getLastAccessedTime() {
		checkNativeConversation();
		return nativeGetLastAccessedTime();
	}

	@Override
	public Date getLastEntryTime() {
		checkNativeConversation();
		return nativeGetLastEntryTime();
	}

	@Override
	public ConversationStatus getStatus() {
		checkNativeConversation();
		return nativeGetStatus();
	}

	@Override
	public SensitivityLevel getSensitivity() {
		checkNativeConversation();
		return nativeGetSensitivity();
	}

	@Override
	public boolean isActive() {
		checkNativeConversation();
		return nativeIsActive();
	}

	@Override
	public boolean isClosed() {
		checkNativeConversation();
		return nativeIsClosed();
	}

	@Override
	public boolean isMultiParty() {
		checkNativeConversation();
		return nativeIsMultiParty();
	}

	@Override
	public boolean isPrivate() {
		checkNativeConversation();
		return nativeIsPrivate();
	}

	@Override
	public boolean hasUnreadMessagesSinceLastAccess() {
		checkNativeConversation();
		return nativeHasUnreadMessagesSinceLastAccess();
	}

	@Override
	public boolean hasUnreadMessages() {
		checkNativeConversation();
		return nativeHasUnreadMessages();
	}

	@Override
	public boolean hasUnreadAttachments() {
		checkNativeConversation();
		return nativeHasUnreadAttachments();
	}

	@Override
	public boolean hasAttachments() {
		checkNativeConversation();
		return nativeHasAttachments();
	}

	@Override
	public String getPreviewText() {
		checkNativeConversation();
		return nativeGetPreviewText();
	}

	@Override
	public MessagingParticipant getLastUpdatedByParticipant() {
		checkNativeConversation();
		return nativeGetLastUpdatedByParticipant();
	}

	@Override
	public boolean isParticipantActive(MessagingParticipant participant) {
		checkNativeConversation();
		// The handle is checked first, so a conversation without a native object throws before
		// participant reaches native code.
		return nativeIsParticipantActive(participant);
	}

	@Override
	public Capability getUpdateSubjectCapability() {
		checkNativeConversation();
		// Capability getters follow the same check-then-native pattern, each returning a
		// Capability built by native code.
		return nativeGetUpdateSubjectCapability();
	}

	@Override
	public Capability getUpdateLastAccessTimeCapability() {
		checkNativeConversation();
		return nativeGetUpdateLastAccessTimeCapability();
	}

	@Override
	public Capability getUpdateSensitivityCapability() {
		checkNativeConversation();
		return nativeGetUpdateSensitivityCapability();
	}

	@Override
	public Capability getUpdateTypeCapability() {
		checkNativeConversation();
		return nativeGetUpdateTypeCapability();
	}

	@Override
	public Capability getOlderContentCapability() {
		checkNativeConversation();
		return nativeGetOlderContentCapability();
	}

	@Override
	public Capability getAddParticipantsCapability() {
		checkNativeConversation();
		return nativeGetAddParticipantsCapability();
	}

	@Override
	public Capability getRemoveParticipantsCapability() {
		checkNativeConversation();
		return nativeGetRemoveParticipantsCapability();
	}

	@Override
	public Capability getCreateMessageCapability() {
		checkNativeConversation();
		return nativeGetCreateMessageCapability();
	}

	@Override
	public Capability getMarkAllContentAsReadCapability() {
		checkNativeConversation();
		return nativeGetMarkAllContentAsReadCapability();
	}

	@Override
	public Capability getLeaveCapability() {
		checkNativeConversation();
		return nativeGetLeaveCapability();
	}

	@Override
	public Capability getStartCapability() {
		checkNativeConversation();
		return nativeGetStartCapability();
	}

	@Override
	public Capability getRemoveCapability() {
		checkNativeConversation();
		return nativeGetRemoveCapability();
	}

	@Override
	public Capability getIsTypingCapability() {
		checkNativeConversation();
		return nativeGetIsTypingCapability();
	}

	@Override
	public Capability getMessageReadStateCapability() {
		checkNativeConversation();
		return nativeGetMessageReadStateCapability();
	}

	@Override
	public List<MessagingParticipant> getParticipants() {
		checkNativeConversation();
		// Arrays.asList wraps the native array without copying, so the list has a fixed size: add
		// or remove throws UnsupportedOperationException, and set writes through to the array.
		return Arrays.asList(nativeGetParticipants());
	}

	@Override
	public List<MessagingParticipant> getActiveParticipants() {
		checkNativeConversation();
		// Same fixed-size wrapping as getParticipants.
		return Arrays.asList(nativeGetActiveParticipants());
	}

	@Override
	public List<MessagingParticipant> getComposingParticipants() {
		checkNativeConversation();
		// Same fixed-size wrapping as getParticipants.
		return Arrays.asList(nativeGetComposingParticipants());
	}

	@Override
	public void retrieveMessages(DataRetrievalWatcher<Message> dataRetrievalWatcher) {
		// The null check comes before the handle check, so a null watcher gives
		// IllegalArgumentException even when the native object is gone.
		if (dataRetrievalWatcher == null) throw new IllegalArgumentException(TAG + " - watcher argument can't be null.");
		checkNativeConversation();
		// Results reach the watcher from native code; this call returns nothing itself.
		nativeRetrieveMessages(dataRetrievalWatcher);
	}

	@Override
	public void retrieveMessagesBefore(DataRetrievalWatcher<Message> dataRetrievalWatcher, int limit, Message message) {
		// Same order of checks as retrieveMessages. No Java-side check is made on limit or
		// message; both are forwarded as given.
		if (dataRetrievalWatcher == null) throw new IllegalArgumentException(TAG + " - watcher argument can't be null.");
		checkNativeConversation();
		nativeRetrieveMessagesBefore(dataRetrievalWatcher, limit, message);
	}

	@Override
	public void retrieveMessagesAfter(DataRetrievalWatcher<Message> dataRetrievalWatcher, int limit, Message message) {
		// Same checks and forwarding as retrieveMessagesBefore, only in the other direction from
		// the anchor message.
		if (dataRetrievalWatcher == null) throw new IllegalArgumentException(TAG + " - watcher argument can't be null.");
		checkNativeConversation();
		nativeRetrieveMessagesAfter(dataRetrievalWatcher, limit, message);
	}

	@Override
	public void markAllContentAsRead(MessagingCompletionHandler completionHandler) {
		// Pattern for every asynchronous request below. With a handle, native code takes the
		// handler, possibly null, and the outcome comes back through the completion methods
		// further down. Without a handle, the error reaches the handler immediately, on the
		// calling thread.
		if (hasNativeConversation()) {
			nativeMarkAllContentAsRead(completionHandler);
		} else {
			// invalidState is evaluated first as the argument, so with a null handler it throws
			// IllegalStateException before onError could be called on null.
			completionHandler.onError(invalidState(completionHandler));
		}
	}

	@Override
	public void leave(MessagingCompletionHandler completionHandler) {
		if (hasNativeConversation()) {
			// Same pattern as markAllContentAsRead.
			nativeLeave(completionHandler);
		} else {
			completionHandler.onError(invalidState(completionHandler));
		}
	}

	@Override
	public void start(MessagingCompletionHandler completionHandler) {
		if (hasNativeConversation()) {
			nativeStart(completionHandler);
		} else {
			completionHandler.onError(invalidState(completionHandler));
		}
	}

	@Override
	public void addParticipantAddresses(List<String> addresses, AddParticipantAddressesCompletionHandler completionHandler) {
		if (hasNativeConversation()) {
			// Success here carries the added participants, so this request uses its own handler
			// type and its own pair of completion methods, handleAddParticipantAddressesSuccess
			// and handleAddParticipantAddressesError.
			nativeAddParticipantAddresses(addresses, completionHandler);
		} else {
			// invalidState accepts any Object, so the same null-handler rule applies to this
			// handler type.
			completionHandler.onError(invalidState(completionHandler));
		}
	}

	@Override
	public void removeParticipantAddresses(List<String> addresses, MessagingCompletionHandler completionHandler) {
		if (hasNativeConversation()) {
			nativeRemoveParticipantAddresses(addresses, completionHandler);
		} else {
			completionHandler.onError(invalidState(completionHandler));
		}
	}

	@Override
	public void setSubject(String subject, MessagingCompletionHandler completionHandler) {
		if (hasNativeConversation()) {
			// Same pattern; the subject goes to native code unchecked, and any length rule is left
			// to the provider.
			nativeSetSubject(subject, completionHandler);
		} else {
			completionHandler.onError(invalidState(completionHandler));
		}
	}

	@Override
	public void setLastAccessTime(MessagingCompletionHandler completionHandler) {
		if (hasNativeConversation()) {
			nativeSetLastAccessTime(completionHandler);
		} else {
			completionHandler.onError(invalidState(completionHandler));
		}
	}

	@Override
	public void setSensitivity(SensitivityLevel sensitivity, MessagingCompletionHandler completionHandler) {
		if (hasNativeConversation()) {
			nativeSetSensitivity(sensitivity, completionHandler);
		} else {
			completionHandler.onError(invalidState(completionHandler));
		}
	}

	@Override
	public void setType(ConversationType type, MessagingCompletionHandler completionHandler) {
		if (hasNativeConversation()) {
			nativeSetType(type, completionHandler);
		} else {
			completionHandler.onError(invalidState(completionHandler));
		}
	}

	@Override
	public Message createMessage() {
		checkNativeConversation();
		// Synchronous, unlike its neighbours: with no handle it throws instead of reporting to a
		// handler, and the new message comes straight from native code.
		return nativeCreateMessage();
	}

	@Override
	public void removeMessage(Message message, MessagingCompletionHandler completionHandler) {
		if (hasNativeConversation()) {
			nativeRemoveMessage(message, completionHandler);
		} else {
			completionHandler.onError(invalidState(completionHandler));
		}
	}

	@Override
	public void clearLocalAttachmentData(MessagingCompletionHandler completionHandler) {
		if (hasNativeConversation()) {
			nativeClearLocalAttachmentData(completionHandler);
		} else {
			completionHandler.onError(invalidState(completionHandler));
		}
	}

	// Completion of asynchronous requests, called from native code.

	private void handleSuccess(MessagingCompletionHandler handler) {
		// A null handler is accepted here and the outcome is dropped. So a null handler is
		// fire-and-forget while a native object exists, but throws IllegalStateException when none
		// exists.
		if (handler != null) {
			handler.onSuccess();
		}
	}

	private void handleError(MessagingCompletionHandler handler, MessagingError error) {
		if (handler != null) {
			// Each failure gets a new MessagingException whose message is the provider error text,
			// taken from error by the constructor.
			handler.onError(new MessagingException(error));
		}
	}

	private void handleAddParticipantAddressesSuccess(AddParticipantAddressesCompletionHandler handler, MessagingParticipant[] added) {
		if (handler != null) {
			// The handler receives a fixed-size list that wraps the native array of added
			// participants.
			handler.onSuccess(Arrays.asList(added));
		}
	}

	private void handleAddParticipantAddressesError(AddParticipantAddressesCompletionHandler handler, MessagingError error) {
		if (handler != null) {
			// Same null-tolerant reporting as handleError, for this handler type.
			handler.onError(new MessagingException(error));
		}
	}

	// Change events, called from native code.

	private void onMessagingConversationSubjectChanged(String subject) {
		// Iteration runs over a snapshot of the set. A listener removed by an earlier listener
		// during this round is still called, and one added during the round is not.
		for (ConversationListener listener : mListeners) {
			listener.onConversationSubjectChanged(this, subject);
		}
	}

	private void onMessagingConversationStatusChanged(ConversationStatus status) {
		for (ConversationListener listener : mListeners) {
			listener.onConversationStatusChanged(this, status);
		}
	}

	private void onMessagingConversationTypeChanged(ConversationType type) {
		for (ConversationListener listener : mListeners) {
			listener.onConversationTypeChanged(this, type);
		}
	}

	private void onMessagingConversationSensitivityChanged(SensitivityLevel sensitivity) {
		for (ConversationListener listener : mListeners) {
			listener.onConversationSensitivityChanged(this, sensitivity);
		}
	}

	private void onMessagingConversationLastAccessedTimeChanged(Date time) {
		for (ConversationListener listener : mListeners) {
			listener.onConversationLastAccessedTimeChanged(this, time);
		}
	}

	private void onMessagingConversationUnreadMessageCountChanged(int count) {
		// count is passed through as native code gives it; no range check is made here.
		for (ConversationListener listener : mListeners) {
			listener.onConversationUnreadMessageCountChanged(this, count);
		}
	}

	private void onMessagingConversationCapabilitiesChanged() {
		// No value is passed; listeners re-query the capability getters.
		for (ConversationListener listener : mListeners) {
			listener.onConversationCapabilitiesChanged(this);
		}
	}

	private void onMessagingConversationParticipantsAdded(MessagingParticipant[] participants) {
		// Arrays.asList runs inside the loop, so each listener gets a new wrapper, but all
		// wrappers share one native array: an element changed with set by one listener is seen by
		// the next.
		for (ConversationListener listener : mListeners) {
			listener.onConversationParticipantsAdded(this, Arrays.asList(participants));
		}
	}

	private void onMessagingConversationParticipantsRemoved(MessagingParticipant[] participants) {
		for (ConversationListener listener : mListeners) {
			listener.onConversationParticipantsRemoved(this, Arrays.asList(participants));
		}
	}

	private void onMessagingConversationComposingParticipantsChanged(MessagingParticipant[] participants) {
		// Same per-listener wrapping over one shared array as the added-participants event.
		for (ConversationListener listener : mListeners) {
			listener.onConversationComposingParticipantsChanged(this, Arrays.asList(participants));
		}
	}

	private void onMessagingConversationMessagesAdded(Message[] messages) {
		for (ConversationListener listener : mListeners) {
			// Same per-listener wrapping over one shared array as the participant events.
			listener.onConversationMessagesAdded(this, Arrays.asList(messages));
		}
	}

	private void onMessagingConversationMessagesRemoved(Message[] messages) {
		for (ConversationListener listener : mListeners) {
			// Same per-listener wrapping over one shared array as
			// onMessagingConversationMessagesAdded.
			listener.onConversationMessagesRemoved(this, Arrays.asList(messages));
		}
	}

	@Override
	public void dispose() {
		// nativeDelete is skipped when the handle is zero, for example for an instance native code
		// never attached.
		if (hasNativeConversation()) {
			nativeDelete();
		}
	}

	@Override
	protected void finalize() throws Throwable {
		// Lets the garbage collector delete the native object of an instance the caller never
		// disposed; Object.finalize then still runs.
		dispose();
		super.finalize();
	}

	/**
	 * Called once, from the static initializer.
	 */
	private static native void nativeInit();

	/**
	 * Frees the native object; dispose calls it only when the handle is nonzero.
	 */
	private native void nativeDelete();

	/**
	 * Each native getter works on the object behind mNativeStorage; the public wrappers call them
	 * only after checkNativeConversation passes.
	 */
	private native ConversationType nativeGetConversationType();
	private native String nativeGetSubject();
	private native String nativeGetId();
	private native String nativeGetProviderConversationId();
	private native int nativeGetTotalMessageCount();
	private native int nativeGetUnreadMessageCount();
	private native int nativeGetTotalAttachmentCount();
	private native int nativeGetUnreadAttachmentCount();
	private native Date nativeGetLastUpdatedTime();
	private native Date nativeGetLastAccessedTime();
	private native Date nativeGetLastEntryTime();
	private native ConversationStatus nativeGetStatus();
	private native SensitivityLevel nativeGetSensitivity();
	private native boolean nativeIsActive();
	private native boolean nativeIsClosed();
	private native boolean nativeIsMultiParty();
	private native boolean nativeIsPrivate();
	private native boolean nativeHasUnreadMessagesSinceLastAccess();
	private native boolean nativeHasUnreadMessages();
	private native boolean nativeHasUnreadAttachments();
	private native boolean nativeHasAttachments();
	private native String nativeGetPreviewText();
	private native MessagingParticipant nativeGetLastUpdatedByParticipant();
	private native boolean nativeIsParticipantActive(MessagingParticipant participant);
	private native Capability nativeGetUpdateSubjectCapability();
	private native Capability nativeGetUpdateLastAccessTimeCapability();
	private native Capability nativeGetUpdateSensitivityCapability();
	private native Capability nativeGetUpdateTypeCapability();
	private native Capability nativeGetOlderContentCapability();
	private native Capability nativeGetAddParticipantsCapability();
	private native Capability nativeGetRemoveParticipantsCapability();
	private native Capability nativeGetCreateMessageCapability();
	private native Capability nativeGetMarkAllContentAsReadCapability();
	private native Capability nativeGetLeaveCapability();
	private native Capability nativeGetStartCapability();
	private native Capability nativeGetRemoveCapability();
	private native Capability nativeGetIsTypingCapability();
	private native Capability nativeGetMessageReadStateCapability();
	/**
	 * These return arrays that the public methods wrap with Arrays.asList.
	 */
	private native MessagingParticipant[] nativeGetParticipants();
	private native MessagingParticipant[] nativeGetActiveParticipants();
	private native MessagingParticipant[] nativeGetComposingParticipants();
	/**
	 * Retrieval results reach the watcher from native code instead of coming back as return
	 * values.
	 */
	private native void nativeRetrieveMessages(DataRetrievalWatcher<Message> dataRetrievalWatcher);
	private native void nativeRetrieveMessagesBefore(DataRetrievalWatcher<Message> dataRetrievalWatcher, int limit, Message message);
	private native void nativeRetrieveMessagesAfter(DataRetrievalWatcher<Message> dataRetrievalWatcher, int limit, Message message);
	/**
	 * Each request takes the caller's handler unchanged, null included, and the completion methods
	 * above receive it back.
	 */
	private native void nativeMarkAllContentAsRead(MessagingCompletionHandler completionHandler);
	private native void nativeLeave(MessagingCompletionHandler completionHandler);
	private native void nativeStart(MessagingCompletionHandler completionHandler);
	/**
	 * Takes the address list as given; the public method adds no check on it.
	 */
	private native void nativeAddParticipantAddresses(List<String> addresses, AddParticipantAddressesCompletionHandler completionHandler);
	private native void nativeRemoveParticipantAddresses(List<String> addresses, MessagingCompletionHandler completionHandler);
	private native void nativeSetSubject(String subject, MessagingCompletionHandler completionHandler);
	private native void nativeSetLastAccessTime(MessagingCompletionHandler completionHandler);
	private native void nativeSetSensitivity(SensitivityLevel sensitivity, MessagingCompletionHandler completionHandler);
	private native void nativeSetType(ConversationType type, MessagingCompletionHandler completionHandler);
	/**
	 * Returns the new message synchronously; the public wrapper calls it only after
	 * checkNativeConversation passes.
	 */
	private native Message nativeCreateMessage();
	private native void nativeRemoveMessage(Message message, MessagingCompletionHandler completionHandler);
	private native void nativeClearLocalAttachmentData(MessagingCompletionHandler completionHandler);}
