/*
 * Routes a messaging service API to native methods, using a handle stored in mNativeStorage. Each
 * public operation first checks that the handle is non-zero. If it is zero, the operation throws,
 * returns a neutral value, or reports the failure to its completion handler, depending on its
 * kind; otherwise it forwards to a matching native method. Overloads that take a provider type go
 * to a second native variant. Events travel the other way through private callback methods, which
 * pass each one to every registered listener. dispose, also reached from finalize, calls
 * nativeDelete only while a handle is present.
 */
package com.jaltatia.clientservices.messaging.impl;

import com.jaltatia.clientservices.common.Capability;
import com.jaltatia.clientservices.common.DataRetrievalWatcher;
import com.jaltatia.clientservices.common.Disposable;
import com.jaltatia.clientservices.contact.Contact;
import com.jaltatia.clientservices.messaging.AddressValidationResponse;
import com.jaltatia.clientservices.messaging.Conversation;
import com.jaltatia.clientservices.messaging.ConversationCompletionHandler;
import com.jaltatia.clientservices.messaging.LeaveConversationResponse;
import com.jaltatia.clientservices.messaging.Message;
import com.jaltatia.clientservices.messaging.MessagingCompletionHandler;
import com.jaltatia.clientservices.messaging.MessagingError;
import com.jaltatia.clientservices.messaging.MessagingError.ErrorCode;
import com.jaltatia.clientservices.messaging.MessagingException;
import com.jaltatia.clientservices.messaging.MessagingLimits;
import com.jaltatia.clientservices.messaging.MessagingQuery;
import com.jaltatia.clientservices.messaging.MessagingService;
import com.jaltatia.clientservices.messaging.MessagingServiceListener;
import com.jaltatia.clientservices.messaging.SearchConversation;
import com.jaltatia.clientservices.messaging.enums.MessagingProviderType;
import com.jaltatia.clientservices.messaging.enums.RefreshType;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Implements both the public MessagingService contract and Disposable, so callers can end the
 * native side explicitly with dispose rather than waiting for finalize.
 */
class MessagingServiceImpl implements MessagingService, Disposable {

    /**
     * Simple class name prefixed to every IllegalArgumentException message, so argument errors
     * identify this service.
     */
    private static final String TAG = MessagingServiceImpl.class.getSimpleName();
    /**
     * Shared message for every failure caused by a zero handle. It appears both in
     * IllegalStateException and inside the MessagingError passed to completion handlers.
     */
    private static final String INVALID_STATE_OF_SERVICE = "Invalid state of java MessagingService. Native object is destroyed.";

    /**
     * Native handle; zero means no native service is attached. Every public method tests it
     * through hasNativeMessagingService before touching a native call, and dispose uses it to
     * decide whether nativeDelete runs.
     */
    private long mNativeStorage = 0;
    /**
     * Copy-on-write set, so the callback loops below iterate over a snapshot. A listener added or
     * removed during a dispatch does not disturb that loop, and adding a listener already present
     * (by equals) has no effect.
     */
    private final Set<MessagingServiceListener> mListeners = new CopyOnWriteArraySet<MessagingServiceListener>();

    static {
        // Runs once, when the class is initialized and before any instance exists, so native setup
        // is complete before the first native instance method can be called.
        nativeInit();
    }

    /**
     * The single gate for all native access: true only while the handle is non-zero.
     */
    private boolean hasNativeMessagingService() {
        return mNativeStorage != 0;
    }

    /**
     * Registration works even with no native service attached; the listener simply receives
     * nothing until a callback method runs.
     */
    @Override
    public void addListener(MessagingServiceListener listener) {
        mListeners.add(listener);
    }

    /**
     * Removing a listener that was never added leaves the set unchanged and raises no error.
     */
    @Override
    public void removeListener(MessagingServiceListener listener) {
        mListeners.remove(listener);
    }

    /**
     * The && short-circuits, so with a zero handle this returns false without calling native code,
     * instead of throwing like the getters below.
     */
    @Override
    public boolean isServiceAvailable() {
        return hasNativeMessagingService() && nativeIsServiceAvailable();
    }

    /**
     * Same short-circuit as the no-argument form; the provider type is checked by native code only
     * when a handle exists.
     */
    @Override
    public boolean isServiceAvailable(MessagingProviderType messagingProviderType) {
        return hasNativeMessagingService() && nativeIsServiceAvailableForProvider(messagingProviderType);
    }

    /**
     * Synchronous getters like this one throw IllegalStateException with a zero handle, because
     * they have no neutral value to return and no handler to notify.
     */
    @Override
    public RefreshType getRefreshMode() {
        if (!hasNativeMessagingService()) throw new IllegalStateException(INVALID_STATE_OF_SERVICE);
        return nativeGetRefreshMode();
    }

    /**
     * Unlike most getters, this one degrades softly: with a zero handle the caller gets an empty
     * list instead of an exception.
     */
    @Override
    public List<String> getRoutableDomains() {
        if(hasNativeMessagingService()) {
            return nativeGetRoutableDomains();
        } else {
            // Collections.emptyList returns an immutable list, so a caller that tries to add to
            // the result in the detached case gets an UnsupportedOperationException.
            return Collections.emptyList();
        }
    }

    /**
     * Provider-specific form of the list above, forwarding to nativeGetRoutableDomains2, with the
     * same empty-list fallback when no handle is present.
     */
    @Override
    public List getRoutableDomains(MessagingProviderType messagingProviderType) {
        if(hasNativeMessagingService()) {
            return nativeGetRoutableDomains2(messagingProviderType);
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * Throws rather than returning null or an empty string, so a missing self address cannot be
     * confused with a detached service.
     */
    @Override
    public String getSelfAddress() {
        if (!hasNativeMessagingService()) throw new IllegalStateException(INVALID_STATE_OF_SERVICE);
        return nativeGetSelfAddress();
    }

    @Override
    public String getSelfAddress(MessagingProviderType messagingProviderType) {
        if (!hasNativeMessagingService()) throw new IllegalStateException(INVALID_STATE_OF_SERVICE);
        return nativeGetSelfAddress2(messagingProviderType);
    }

    /**
     * Returns whatever count native code reports; no Java-side default such as 0 stands in when
     * detached, which prevents a false "no unread" reading.
     */
    @Override
    public int getNumberOfConversationsWithUnreadContent() {
        if (!hasNativeMessagingService()) throw new IllegalStateException(INVALID_STATE_OF_SERVICE);
        return nativeGetNumberOfConversationsWithUnreadContent();
    }

    @Override
    public int getNumberOfConversationsWithUnreadContent(MessagingProviderType messagingProviderType) {
        if (!hasNativeMessagingService()) throw new IllegalStateException(INVALID_STATE_OF_SERVICE);
        return nativeGetNumberOfConversationsWithUnreadContent2(messagingProviderType);
    }

    /**
     * The count since last access is a separate native query from the total unread count; both
     * follow the same throw-if-detached rule.
     */
    @Override
    public int getNumberOfConversationsWithUnreadContentSinceLastAccessChanged() {
        if (!hasNativeMessagingService()) throw new IllegalStateException(INVALID_STATE_OF_SERVICE);
        return nativeGetNumberOfConversationsWithUnreadContentSinceLastAccessChanged();
    }

    @Override
    public int getNumberOfConversationsWithUnreadContentSinceLastAccessChanged(MessagingProviderType messagingProviderType) {
        if (!hasNativeMessagingService()) throw new IllegalStateException(INVALID_STATE_OF_SERVICE);
        return nativeGetNumberOfConversationsWithUnreadContentSinceLastAccessChanged2(messagingProviderType);
    }

    /**
     * Asynchronous operations like this one report a detached service through the handler when one
     * is given, and throw only when the handler is null.
     */
    @Override
    public void refresh(MessagingCompletionHandler completion) {
        if(hasNativeMessagingService()) {
            nativeRefresh(completion);
        } else {
            // ErrorCode.UNKNOWN is used because no native error exists to classify; the message is
            // the shared invalid-state text.
            final MessagingError error = new MessagingError(ErrorCode.UNKNOWN, INVALID_STATE_OF_SERVICE);
            MessagingException ex = new MessagingException(error);
            // A null handler leaves no callback to notify, so the failure surfaces as an
            // IllegalStateException built from the error's provider message.
            if(completion == null) {
                throw new IllegalStateException(error.getProviderErrorMessage());
            } else {
                // onError runs synchronously on the caller's thread before refresh returns, unlike
                // a native completion, so a handler must not assume it is called later.
                completion.onError(ex);
            }
        }
    }

    /**
     * Same fallback as refresh(completion), but a live service forwards to nativeRefresh2 with the
     * provider type.
     */
    @Override
    public void refresh(MessagingCompletionHandler completion, MessagingProviderType messagingProviderType) {
        if(hasNativeMessagingService()) {
            nativeRefresh2(completion, messagingProviderType);
        } else {
            final MessagingError error = new MessagingError(ErrorCode.UNKNOWN, INVALID_STATE_OF_SERVICE);
            MessagingException ex = new MessagingException(error);
            if(completion == null) {
                throw new IllegalStateException(error.getProviderErrorMessage());
            } else {
                completion.onError(ex);
            }
        }
    }

    /**
     * Watcher-based retrievals check their arguments before the service state. A null watcher is
     * rejected with IllegalArgumentException even when the service is detached.
     */
    @Override
    public void retrieveActiveConversations(DataRetrievalWatcher<Conversation> watcher) {
        // A null watcher is refused because results are only delivered through it.
        if (watcher == null) throw new IllegalArgumentException(TAG + " - watcher argument can't be null.");
        // Watcher methods do not report a detached state through the watcher; they always throw
        // IllegalStateException.
        if (!hasNativeMessagingService()) throw new IllegalStateException(INVALID_STATE_OF_SERVICE);
        nativeRetrieveActiveConversations(watcher);
    }

    /**
     * Both the watcher and the contact must be non-null. One combined check reports either failure
     * with the same message.
     */
    @Override
    public void retrieveActiveConversationsForContact(DataRetrievalWatcher<Conversation> watcher, Contact contact) {
        if (watcher == null || contact == null) throw new IllegalArgumentException(TAG + " - watcher and contact arguments can't be null.");
        if (!hasNativeMessagingService()) throw new IllegalStateException(INVALID_STATE_OF_SERVICE);
        nativeRetrieveActiveConversationsForContact(watcher, contact);
    }

    /**
     * The only list-taking call with no watcher or handler: marking happens through native code
     * with no result reported back here.
     */
    @Override
    public void markMessagesAsRead(List<Message> messages) {
        // An empty list is rejected as well as null, so native code always receives at least one
        // message.
        if (messages == null || messages.isEmpty()) throw new IllegalArgumentException(TAG + " - list of messages argument can't be empty or null.");
        if (!hasNativeMessagingService()) throw new IllegalStateException(INVALID_STATE_OF_SERVICE);
        nativeMarkMessagesAsRead(messages);
    }

    /**
     * Requires a watcher and a non-empty list. The list object itself, not an array copy, goes to
     * native code.
     */
    @Override
    public void leaveConversations(DataRetrievalWatcher<LeaveConversationResponse> watcher, List<Conversation> conversations) {
        if (watcher == null || conversations == null || conversations.isEmpty()) throw new IllegalArgumentException(TAG + " - watcher or conversations list arguments can't be empty or null.");
        if (!hasNativeMessagingService()) throw new IllegalStateException(INVALID_STATE_OF_SERVICE);
        nativeLeaveConversations(watcher, conversations);
    }

    /**
     * Leaves every conversation without a list, so only the watcher is validated.
     */
    @Override
    public void leaveAllConversations(DataRetrievalWatcher<LeaveConversationResponse> watcher) {
        if (watcher == null) throw new IllegalArgumentException(TAG + " - watcher argument can't be null.");
        if (!hasNativeMessagingService()) throw new IllegalStateException(INVALID_STATE_OF_SERVICE);
        nativeLeaveAllConversations(watcher);
    }

    /**
     * Validates raw address strings. The list is copied into an array before the native call,
     * unlike leaveConversations.
     */
    @Override
    public void validateAddresses(DataRetrievalWatcher<AddressValidationResponse> watcher, List<String> addresses) {
        if (watcher == null || addresses == null || addresses.isEmpty()) throw new IllegalArgumentException(TAG + " - watcher or addresses list arguments can't be empty or null.");
        if (!hasNativeMessagingService()) throw new IllegalStateException(INVALID_STATE_OF_SERVICE);
        // The array is sized to the list, so three addresses give a String[3] filled in list
        // order. Native code receives a plain array, not the List.
        nativeValidateAddresses(watcher, addresses.toArray(new String[addresses.size()]));
    }

    /**
     * Provider-typed form: same checks and array copy, forwarded to nativeValidateAddresses2.
     */
    @Override
    public void validateAddresses(DataRetrievalWatcher<AddressValidationResponse> watcher, List<String> addresses, MessagingProviderType messagingProviderType) {
        if (watcher == null || addresses == null || addresses.isEmpty()) throw new IllegalArgumentException(TAG + " - watcher or addresses list arguments can't be empty or null.");
        if (!hasNativeMessagingService()) throw new IllegalStateException(INVALID_STATE_OF_SERVICE);
        nativeValidateAddresses2(watcher, addresses.toArray(new String[addresses.size()]), messagingProviderType);
    }

    /**
     * Validates the addresses held by a contact, rather than supplied strings, via
     * nativeValidateAddressesWithContact.
     */
    @Override
    public void validateAddresses(DataRetrievalWatcher<AddressValidationResponse> watcher, Contact contact) {
        if (watcher == null || contact == null) throw new IllegalArgumentException(TAG + " - watcher or contact arguments can't be null.");
        if (!hasNativeMessagingService()) throw new IllegalStateException(INVALID_STATE_OF_SERVICE);
        nativeValidateAddressesWithContact(watcher, contact);
    }

    @Override
    public void validateAddresses(DataRetrievalWatcher<AddressValidationResponse> watcher, Contact contact, MessagingProviderType messagingProviderType) {
        if (watcher == null || contact == null) throw new IllegalArgumentException(TAG + " - watcher or contact arguments can't be null.");
        if (!hasNativeMessagingService()) throw new IllegalStateException(INVALID_STATE_OF_SERVICE);
        nativeValidateAddressesWithContact2(watcher, contact, messagingProviderType);
    }

    /**
     * Returns the Conversation produced by native code directly; no Java-side check is applied to
     * the result.
     */
    @Override
    public Conversation createConversation() {
        if (!hasNativeMessagingService()) throw new IllegalStateException(INVALID_STATE_OF_SERVICE);
        return nativeCreateConversation();
    }

    @Override
    public Conversation createConversation(MessagingProviderType messagingProviderType) {
        if (!hasNativeMessagingService()) throw new IllegalStateException(INVALID_STATE_OF_SERVICE);
        return nativeCreateConversation2(messagingProviderType);
    }

    /**
     * Mixed policy: the argument check throws, while a detached service is reported through the
     * handler when one is given.
     */
    @Override
    public void removeConversation(Conversation conversation, MessagingCompletionHandler completion) {
        // The conversation check comes first, so a null conversation throws
        // IllegalArgumentException even if the service is detached and a handler was supplied.
        if (conversation == null) throw new IllegalArgumentException(TAG + " - conversation argument can't be null.");
        if(hasNativeMessagingService()) {
            nativeRemoveConversation(conversation, completion);
        } else {
            final MessagingError error = new MessagingError(ErrorCode.UNKNOWN, INVALID_STATE_OF_SERVICE);
            MessagingException ex = new MessagingException(error);
            if(completion == null) {
                throw new IllegalStateException(error.getProviderErrorMessage());
            } else {
                completion.onError(ex);
            }
        }
    }

    /**
     * Both the watcher and the query are required. Results arrive as SearchConversation items
     * through the watcher.
     */
    @Override
    public void searchConversations(DataRetrievalWatcher<SearchConversation> watcher, MessagingQuery query) {
        if (watcher == null || query == null) throw new IllegalArgumentException(TAG + " - watcher and query arguments can't be null.");
        if (!hasNativeMessagingService()) throw new IllegalStateException(INVALID_STATE_OF_SERVICE);
        nativeSearchConversations(watcher, query);
    }

    /**
     * Same fallback pattern as refresh: handler error when detached, or IllegalStateException if
     * the handler is null.
     */
    @Override
    public void clearAllLocalData(MessagingCompletionHandler completion) {
        if(hasNativeMessagingService()) {
            nativeClearAllLocalData(completion);
        } else {
            final MessagingError error = new MessagingError(ErrorCode.UNKNOWN, INVALID_STATE_OF_SERVICE);
            MessagingException ex = new MessagingException(error);
            if(completion == null) {
                throw new IllegalStateException(error.getProviderErrorMessage());
            } else {
                completion.onError(ex);
            }
        }
    }

    /**
     * Provider-typed clear, forwarding to nativeClearAllLocalData2 with the same detached
     * handling.
     */
    @Override
    public void clearAllLocalData(MessagingCompletionHandler completion, MessagingProviderType messagingProviderType) {
        if(hasNativeMessagingService()) {
            nativeClearAllLocalData2(completion, messagingProviderType);
        } else {
            final MessagingError error = new MessagingError(ErrorCode.UNKNOWN, INVALID_STATE_OF_SERVICE);
            MessagingException ex = new MessagingException(error);
            if(completion == null) {
                throw new IllegalStateException(error.getProviderErrorMessage());
            } else {
                completion.onError(ex);
            }
        }
    }

    /**
     * The new mode is applied asynchronously. getRefreshMode reads the current mode synchronously
     * and throws when detached.
     */
    @Override
    public void setRefreshMode(RefreshType refreshType, MessagingCompletionHandler completion) {
        // Checked before the service state, so a null refresh type always throws regardless of
        // handler or handle.
        if (refreshType == null) throw new IllegalArgumentException(TAG + " - refreshType argument can't be null.");
        if(hasNativeMessagingService()) {
            nativeSetRefreshMode(refreshType, completion);
        } else {
            final MessagingError error = new MessagingError(ErrorCode.UNKNOWN, INVALID_STATE_OF_SERVICE);
            MessagingException ex = new MessagingException(error);
            if(completion == null) {
                throw new IllegalStateException(error.getProviderErrorMessage());
            } else {
                completion.onError(ex);
            }
        }
    }

    /**
     * Limits are fetched fresh on each call. Changes are also pushed through onLimitsChanged and
     * onMessagingProviderLimitsChanged.
     */
    @Override
    public MessagingLimits getMessagingLimits() {
        if (!hasNativeMessagingService()) throw new IllegalStateException(INVALID_STATE_OF_SERVICE);
        return nativeMessagingLimits();
    }

    @Override
    public MessagingLimits getMessagingLimits(MessagingProviderType messagingProviderType) {
        if (!hasNativeMessagingService()) throw new IllegalStateException(INVALID_STATE_OF_SERVICE);
        return nativeMessagingLimits2(messagingProviderType);
    }

    /**
     * Every capability getter follows one rule: throw IllegalStateException when detached,
     * otherwise return the native Capability unchanged.
     */
    @Override
    public Capability getCreateConversationCapability() {
        if (!hasNativeMessagingService()) throw new IllegalStateException(INVALID_STATE_OF_SERVICE);
        return nativeGetCreateConversationCapability();
    }

    @Override
    public Capability getCreateConversationCapability(MessagingProviderType messagingProviderType) {
        if (!hasNativeMessagingService()) throw new IllegalStateException(INVALID_STATE_OF_SERVICE);
        return nativeGetCreateConversationCapability2(messagingProviderType);
    }

    /**
     * The provider overload of this capability calls a native method ending in ForProvider rather
     * than 2, so the native name must match exactly when renaming.
     */
    @Override
    public Capability getMessageDeliveryReadStateMonitoringCapability() {
        if (!hasNativeMessagingService()) throw new IllegalStateException(INVALID_STATE_OF_SERVICE);
        return nativeGetMessageDeliveryReadStateMonitoringCapability();
    }

    @Override
    public Capability getMessageDeliveryReadStateMonitoringCapability(MessagingProviderType messagingProviderType) {
        if (!hasNativeMessagingService()) throw new IllegalStateException(INVALID_STATE_OF_SERVICE);
        return nativeGetMessageDeliveryReadStateMonitoringCapabilityForProvider(messagingProviderType);
    }

    @Override
    public Capability getMessageReadReportingCapability() {
        if (!hasNativeMessagingService()) throw new IllegalStateException(INVALID_STATE_OF_SERVICE);
        return nativeGetMessageReadReportingCapability();
    }

    @Override
    public Capability getMessageReadReportingCapability(MessagingProviderType messagingProviderType) {
        if (!hasNativeMessagingService()) throw new IllegalStateException(INVALID_STATE_OF_SERVICE);
        return nativeGetMessageReadReportingCapabilityForProvider(messagingProviderType);
    }

    /**
     * Capability for retrieving conversations, paired with the older-conversation variant below.
     * Each has its own native query.
     */
    @Override
    public Capability getRetrieveConversationCapability() {
        if (!hasNativeMessagingService()) throw new IllegalStateException(INVALID_STATE_OF_SERVICE);
        return nativeGetRetrieveConversationCapability();
    }

    @Override
    public Capability getRetrieveOlderConversationCapability() {
        if (!hasNativeMessagingService()) throw new IllegalStateException(INVALID_STATE_OF_SERVICE);
        return nativeGetRetrieveOlderConversationCapability();
    }

    @Override
    public Capability getRetrieveConversationCapability(MessagingProviderType messagingProviderType) {
        if (!hasNativeMessagingService()) throw new IllegalStateException(INVALID_STATE_OF_SERVICE);
        return nativeGetRetrieveConversationCapability2(messagingProviderType);
    }

    @Override
    public Capability getRetrieveOlderConversationCapability(MessagingProviderType messagingProviderType) {
        if (!hasNativeMessagingService()) throw new IllegalStateException(INVALID_STATE_OF_SERVICE);
        return nativeGetRetrieveOlderConversationCapability2(messagingProviderType);
    }

    @Override
    public Capability getSearchConversationCapability() {
        if (!hasNativeMessagingService()) throw new IllegalStateException(INVALID_STATE_OF_SERVICE);
        return nativeGetSearchConversationCapability();
    }

    @Override
    public Capability getSearchConversationCapability(MessagingProviderType messagingProviderType) {
        if (!hasNativeMessagingService()) throw new IllegalStateException(INVALID_STATE_OF_SERVICE);
        return nativeGetSearchConversationCapability2(messagingProviderType);
    }

    @Override
    public Capability getUpdateRefreshModeCapability() {
        if (!hasNativeMessagingService()) throw new IllegalStateException(INVALID_STATE_OF_SERVICE);
        return nativeGetUpdateRefreshModeCapability();
    }

    @Override
    public Capability getUpdateRefreshModeCapability(MessagingProviderType messagingProviderType) {
        if (!hasNativeMessagingService()) throw new IllegalStateException(INVALID_STATE_OF_SERVICE);
        return nativeGetUpdateRefreshModeCapability2(messagingProviderType);
    }

    @Override
    public Capability getValidateParticipantAddressesCapability() {
        if (!hasNativeMessagingService()) throw new IllegalStateException(INVALID_STATE_OF_SERVICE);
        return nativeGetValidateParticipantAddressesCapability();
    }

    @Override
    public Capability getValidateParticipantAddressesCapability(MessagingProviderType messagingProviderType) {
        if (!hasNativeMessagingService()) throw new IllegalStateException(INVALID_STATE_OF_SERVICE);
        return nativeGetValidateParticipantAddressesCapability2(messagingProviderType);
    }

    @Override
    public Capability getClearLocalDataCapability() {
        if (!hasNativeMessagingService()) throw new IllegalStateException(INVALID_STATE_OF_SERVICE);
        return nativeGetClearLocalDataCapability();
    }

    @Override
    public Capability getClearLocalDataCapability(MessagingProviderType messagingProviderType) {
        if (!hasNativeMessagingService()) throw new IllegalStateException(INVALID_STATE_OF_SERVICE);
        return nativeGetClearLocalDataCapability2(messagingProviderType);
    }

    /**
     * No argument check runs here; the conversation goes to native code exactly as passed,
     * including null.
     */
    @Override
    public Capability getRemoveConversationCapability(Conversation conversation) {
        if (!hasNativeMessagingService()) throw new IllegalStateException(INVALID_STATE_OF_SERVICE);
        return nativeGetRemoveConversationCapability(conversation);
    }

    @Override
    public Capability getRemoveConversationCapability(Conversation conversation, MessagingProviderType messageProviderType) {
        if (!hasNativeMessagingService()) throw new IllegalStateException(INVALID_STATE_OF_SERVICE);
        return nativeGetRemoveConversationCapability2(conversation, messageProviderType);
    }

    /**
     * Plain and provider-typed forms differ only in which native method receives the call.
     */
    @Override
    public Capability getAutomaticallyUpdateLastAccessTimeCapability() {
        if (!hasNativeMessagingService()) throw new IllegalStateException(INVALID_STATE_OF_SERVICE);
        return nativeGetAutomaticallyUpdateLastAccessTimeCapability();
    }

    @Override
    public Capability getAutomaticallyUpdateLastAccessTimeCapability(MessagingProviderType messagingProviderType) {
        if (!hasNativeMessagingService()) throw new IllegalStateException(INVALID_STATE_OF_SERVICE);
        return nativeGetAutomaticallyUpdateLastAccessTimeCapability2(messagingProviderType);
    }

    /**
     * No argument checks: the provider type and id go to native code as given. Only the detached
     * case is handled in Java, through the ConversationCompletionHandler or an exception.
     */
    @Override
    public void getConversationForProviderId(MessagingProviderType providerType, String providerConversationId, ConversationCompletionHandler completion) {
        if(hasNativeMessagingService()) {
            nativeGetConversationForProviderId(providerType, providerConversationId, completion);
        } else {
            final MessagingError error = new MessagingError(ErrorCode.UNKNOWN, INVALID_STATE_OF_SERVICE);
            MessagingException ex = new MessagingException(error);
            if(completion == null) {
                throw new IllegalStateException(error.getProviderErrorMessage());
            } else {
                completion.onError(ex);
            }
        }
    }

    /**
     * Boolean alternative to getMessageReadReportingCapability: it answers false when detached
     * instead of throwing.
     */
    @Override
    public boolean isMessageReadReportingSupported() {
        return hasNativeMessagingService() && nativeIsMessageReadReportingSupported();
    }

    /**
     * Same short-circuit: false with a zero handle, otherwise the native answer.
     */
    @Override
    public boolean isMessageDeliveryReadStateMonitoringSupported() {
        return hasNativeMessagingService() && nativeIsMessageDeliveryReadStateMonitoringSupported();
    }

    /**
     * HTML capability follows the standard throw-when-detached rule, with a provider overload
     * below.
     */
    @Override
    public Capability getHtmlCapability() {
        if (!hasNativeMessagingService()) throw new IllegalStateException(INVALID_STATE_OF_SERVICE);
        return nativeGetHtmlCapability();
    }

    @Override
    public Capability getHtmlCapability(MessagingProviderType messagingProviderType) {
        if (!hasNativeMessagingService()) throw new IllegalStateException(INVALID_STATE_OF_SERVICE);
        return nativeGetHtmlCapability2(messagingProviderType);
    }

    /**
     * Calls onSuccess only when a handler was supplied, so a null handler silently skips the
     * notification.
     */
    private void handleSuccess(MessagingCompletionHandler completionHandler) {
        if (completionHandler != null) {
            completionHandler.onSuccess();
        }
    }

    /**
     * Wraps the MessagingError in a MessagingException before calling onError, the same shape as
     * the detached-service fallback above. Does nothing for a null handler.
     */
    private void handleError(MessagingCompletionHandler completionHandler, MessagingError error) {
        if (completionHandler != null) {
            completionHandler.onError(new MessagingException(error));
        }
    }

    // Listeners callbacks

    @SuppressWarnings("unused")
    private void onMessagingServiceAvailable(){
        // Each callback passes this service to every listener as the event source, so one listener
        // can serve several service instances.
        for (MessagingServiceListener listener : mListeners) {
            listener.onMessagingServiceAvailable(this);
        }
    }

    /**
     * Each listener is called in turn; an exception thrown by one stops the loop, and later
     * listeners in the snapshot are not called.
     */
    @SuppressWarnings("unused")
    private void onMessagingServiceUnavailable(){
        for (MessagingServiceListener listener : mListeners) {
            listener.onMessagingServiceUnavailable(this);
        }
    }

    /**
     * Signals only that capabilities changed. Listeners must query the capability getters again to
     * learn the new values.
     */
    @SuppressWarnings("unused")
    private void onCapabilitiesChanged() {
        for (MessagingServiceListener listener : mListeners) {
            listener.onMessagingServiceCapabilitiesChanged(this);
        }
    }

    /**
     * The new limits object is passed to every listener as received, so listeners see the same
     * instance.
     */
    @SuppressWarnings("unused")
    private void onLimitsChanged(MessagingLimits msgLimits) {
        for (MessagingServiceListener listener : mListeners) {
            listener.onMessagingLimitsChanged(this, msgLimits);
        }
    }

    /**
     * Service-wide domain list change; the per-provider variant below also carries a provider
     * type.
     */
    @SuppressWarnings("unused")
    private void onRoutableDomainsChanged(List<String> domains) {
        for (MessagingServiceListener listener : mListeners) {
            listener.onRoutableDomainsChanged(this, domains);
        }
    }

    /**
     * The count is an int forwarded unchanged. Listeners get the new value without calling
     * getNumberOfConversationsWithUnreadContent.
     */
    @SuppressWarnings("unused")
    private void onNumberOfConversationsWithUnreadContentChanged(int conversations) {
        for (MessagingServiceListener listener : mListeners) {
            listener.onNumberOfConversationsWithUnreadContentChanged(this, conversations);
        }
    }

    @SuppressWarnings("unused")
    private void onNumberOfConversationsWithUnreadContentSinceLastAccessChanged(int conversations) {
        for (MessagingServiceListener listener : mListeners) {
            listener.onNumberOfConversationsWithUnreadContentSinceLastAccessChanged(this, conversations);
        }
    }

    @SuppressWarnings("unused")
    private void onMatchedContactsChanged() {
        for (MessagingServiceListener listener : mListeners) {
            listener.onMessagingServiceMatchedContactsChanged(this);
        }
    }

    /**
     * Service-level failure: the error is wrapped in a MessagingException for
     * onMessagingServiceFailed.
     */
    @SuppressWarnings("unused")
    private void onMessagingManagerMessagingProviderFailed(MessagingError error) {
        for(MessagingServiceListener listener : mListeners) {
            // A new MessagingException is created for each listener, so no two listeners share one
            // exception object.
            listener.onMessagingServiceFailed(this, new MessagingException(error));
        }
    }

    /**
     * Provider-level events carry the provider type so a listener can tell which provider became
     * available.
     */
    @SuppressWarnings("unused")
    private void onMessagingProviderAvailable(MessagingProviderType providerType) {
        for (MessagingServiceListener listener : mListeners) {
            listener.onMessagingProviderAvailable(this, providerType);
        }
    }

    @SuppressWarnings("unused")
    private void onMessagingProviderUnavailable(MessagingProviderType providerType) {
        for(MessagingServiceListener listener : mListeners) {
            listener.onMessagingProviderUnavailable(this, providerType);
        }
    }

    @SuppressWarnings("unused")
    private void onMessagingProviderCapabilitiesChanged(MessagingProviderType providerType) {
        for(MessagingServiceListener listener : mListeners) {
            listener.onMessagingProviderCapabilitiesChanged(this, providerType);
        }
    }

    @SuppressWarnings("unused")
    private void onMessagingProviderLimitsChanged(MessagingLimits msgLimits, MessagingProviderType providerType) {
        for(MessagingServiceListener listener : mListeners) {
            listener.onMessagingProviderLimitsChanged(this, msgLimits, providerType);
        }
    }

    @SuppressWarnings("unused")
    private void onMessagingProviderRoutableDomainsChanged(List<String> domains, MessagingProviderType providerType) {
        for(MessagingServiceListener listener : mListeners) {
            listener.onMessagingProviderRoutableDomainsChanged(this, domains, providerType);
        }
    }

    @SuppressWarnings("unused")
    private void onMessagingProviderNumberOfConversationsWithUnreadContentChanged(int conversations, MessagingProviderType providerType) {
        for(MessagingServiceListener listener : mListeners) {
            listener.onMessagingProviderNumberOfConversationsWithUnreadContentChanged(this, conversations, providerType);
        }
    }

    @SuppressWarnings("unused")
    private void onMessagingProviderNumberOfConversationsWithUnreadContentSinceLastAccessChanged(int conversations, MessagingProviderType providerType) {
        for(MessagingServiceListener listener : mListeners) {
            listener.onMessagingProviderNumberOfConversationsWithUnreadContentSinceLastAccessChanged(this, conversations, providerType);
        }
    }

    /**
     * Provider-level failure, delivered differently from the service-level one above.
     */
    @SuppressWarnings("unused")
    private void onMessagingProviderFailed(MessagingError error, MessagingProviderType providerType) {
        for(MessagingServiceListener listener : mListeners) {
            // Here the raw MessagingError goes to listeners without a MessagingException wrapper,
            // unlike onMessagingManagerMessagingProviderFailed.
            listener.onMessagingProviderFailed(this, error, providerType);
        }
    }

    /**
     * Calls nativeDelete only while the handle is non-zero, so with a zero handle it makes no
     * native call.
     */
    @Override
    public void dispose() {
        if(hasNativeMessagingService()) {
            nativeDelete();
        }
    }

    /**
     * Lets garbage collection reach dispose when no caller did so explicitly; the handle check
     * inside dispose applies here too.
     */
    @Override
    protected void finalize() throws Throwable {
        // dispose runs before the superclass finalize, so native work happens while this object is
        // still fully usable.
        dispose();
        super.finalize();
    }

    /**
     * Static, so it works without an instance and without a handle; it is only called from the
     * static initializer.
     */
    private static native void nativeInit();
    private native void nativeDelete();

    /**
     * Native queries are paired: a plain form and a form taking MessagingProviderType, usually
     * suffixed 2 or ForProvider.
     */
    private native boolean nativeIsServiceAvailable();
    private native boolean nativeIsServiceAvailableForProvider(MessagingProviderType provider);
    private native RefreshType nativeGetRefreshMode();

    private native List<String> nativeGetRoutableDomains();
    private native List<String> nativeGetRoutableDomains2(MessagingProviderType provider);

    private native String nativeGetSelfAddress();
    private native String nativeGetSelfAddress2(MessagingProviderType provider);

    private native int nativeGetNumberOfConversationsWithUnreadContent();
    private native int nativeGetNumberOfConversationsWithUnreadContent2(MessagingProviderType provider);

    private native int nativeGetNumberOfConversationsWithUnreadContentSinceLastAccessChanged();
    private native int nativeGetNumberOfConversationsWithUnreadContentSinceLastAccessChanged2(MessagingProviderType provider);

    /**
     * Both refresh natives take the handler, so completion reporting for a live service happens on
     * the native side.
     */
    private native void nativeRefresh(MessagingCompletionHandler completionHandler);
    private native void nativeRefresh2(MessagingCompletionHandler completionHandler, MessagingProviderType provider);

    /**
     * Watcher-based natives receive the watcher object itself; results are delivered through it
     * rather than returned.
     */
    private native void nativeRetrieveActiveConversations(DataRetrievalWatcher<Conversation> watcher);
    private native void nativeRetrieveActiveConversationsForContact(DataRetrievalWatcher<Conversation> watcher, Contact contact);
    private native void nativeMarkMessagesAsRead(List<Message> messagesToMarkAsRead);
    private native void nativeLeaveConversations(DataRetrievalWatcher<LeaveConversationResponse> watcher, List<Conversation> conversations);
    private native void nativeLeaveAllConversations(DataRetrievalWatcher<LeaveConversationResponse> watcher);
    /**
     * Takes a String array, which validateAddresses builds from the caller's list.
     */
    private native void nativeValidateAddresses(DataRetrievalWatcher<AddressValidationResponse> watcher, String[] address);
    private native void nativeValidateAddresses2(DataRetrievalWatcher<AddressValidationResponse> watcher, String[] address, MessagingProviderType provider);
    private native void nativeValidateAddressesWithContact(DataRetrievalWatcher<AddressValidationResponse> watcher, Contact contact);
    private native void nativeValidateAddressesWithContact2(DataRetrievalWatcher<AddressValidationResponse> watcher, Contact contact, MessagingProviderType provider);
    private native Conversation nativeCreateConversation();
    private native Conversation nativeCreateConversation2(MessagingProviderType provider);
    private native void nativeRemoveConversation(Conversation conversationToRemove, MessagingCompletionHandler completionHandler);
    private native void nativeSearchConversations(DataRetrievalWatcher<SearchConversation> watcher, MessagingQuery query);
    private native void nativeClearAllLocalData(MessagingCompletionHandler completionHandler);
    private native void nativeClearAllLocalData2(MessagingCompletionHandler completionHandler, MessagingProviderType provider);
    private native void nativeSetRefreshMode(RefreshType refreshType, MessagingCompletionHandler completionHandler);

    private native MessagingLimits nativeMessagingLimits();
    private native MessagingLimits nativeMessagingLimits2(MessagingProviderType provider);

    private native Capability nativeGetCreateConversationCapability();
    private native Capability nativeGetCreateConversationCapability2(MessagingProviderType provider);
    private native Capability nativeGetMessageDeliveryReadStateMonitoringCapability();
    private native Capability nativeGetMessageDeliveryReadStateMonitoringCapabilityForProvider(MessagingProviderType provider);
    private native Capability nativeGetMessageReadReportingCapability();
    private native Capability nativeGetMessageReadReportingCapabilityForProvider(MessagingProviderType provider);
    private native Capability nativeGetRetrieveConversationCapability();
    private native Capability nativeGetRetrieveOlderConversationCapability();
    private native Capability nativeGetRetrieveConversationCapability2(MessagingProviderType provider);
    private native Capability nativeGetRetrieveOlderConversationCapability2(MessagingProviderType provider);
    private native Capability nativeGetSearchConversationCapability();
    private native Capability nativeGetSearchConversationCapability2(MessagingProviderType provider);
    private native Capability nativeGetUpdateRefreshModeCapability();
    private native Capability nativeGetUpdateRefreshModeCapability2(MessagingProviderType provider);
    private native Capability nativeGetValidateParticipantAddressesCapability();
    private native Capability nativeGetValidateParticipantAddressesCapability2(MessagingProviderType provider);
    private native Capability nativeGetClearLocalDataCapability();
    private native Capability nativeGetClearLocalDataCapability2(MessagingProviderType provider);
    private native Capability nativeGetRemoveConversationCapability(Conversation conversation);
    private native Capability nativeGetRemoveConversationCapability2(Conversation conversation, MessagingProviderType provider);
    private native Capability nativeGetAutomaticallyUpdateLastAccessTimeCapability();
    private native Capability nativeGetAutomaticallyUpdateLastAccessTimeCapability2(MessagingProviderType provider);

    /**
     * Receives providerType and providerConversationId exactly as the caller passed them, with no
     * Java-side checks.
     */
    private native void nativeGetConversationForProviderId(MessagingProviderType providerType, String providerConversationId, ConversationCompletionHandler completion);
    /**
     * Unlike the other natives these two are public, so code outside the class can call them
     * directly and bypass the zero-handle short-circuit in the public boolean methods.
     */
    public native boolean nativeIsMessageReadReportingSupported();
    public native boolean nativeIsMessageDeliveryReadStateMonitoringSupported();

    private native Capability nativeGetHtmlCapability();
    private native Capability nativeGetHtmlCapability2(MessagingProviderType provider);
}
