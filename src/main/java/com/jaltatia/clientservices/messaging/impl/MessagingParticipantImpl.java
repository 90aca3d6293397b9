/*
 * Presents one messaging participant through two backing sources. Messaging details (type, names,
 * display order, modalities, picture, source type, phone numbers) come from a native object
 * referenced by the mNativeStorage handle. Address, display name, ID, contact matches, listeners
 * and private chat are forwarded to a wrapped conference Participant. Each native-backed call
 * first checks that the handle is nonzero and throws IllegalStateException otherwise, while the
 * delegated calls make no such check. Native setup runs once per class load in the static
 * initializer, and the native object is released through dispose, which finalize also calls.
 */
package com.jaltatia.clientservices.messaging.impl;

import com.jaltatia.clientservices.call.SendMessageCompletionHandler;
import com.jaltatia.clientservices.call.conference.Participant;
import com.jaltatia.clientservices.call.conference.ParticipantListener;
import com.jaltatia.clientservices.common.Disposable;
import com.jaltatia.clientservices.contact.Contact;
import com.jaltatia.clientservices.contact.MatchedContactsWithMatchLevel;
import com.jaltatia.clientservices.messaging.MessagingError;
import com.jaltatia.clientservices.messaging.MessagingException;
import com.jaltatia.clientservices.messaging.MessagingParticipant;
import com.jaltatia.clientservices.messaging.MessagingParticipantPhoneNumber;
import com.jaltatia.clientservices.messaging.MessagingParticipantRetrievePictureCompletionHandler;
import com.jaltatia.clientservices.messaging.enums.DisplayOrder;
import com.jaltatia.clientservices.messaging.enums.MessagingParticipantSourceType;
import com.jaltatia.clientservices.messaging.enums.Modality;
import com.jaltatia.clientservices.messaging.enums.ParticipantType;

import java.util.List;
import java.util.Set;

/**
 * Implementation of {@link MessagingParticipant}.
 *
 */
class MessagingParticipantImpl implements MessagingParticipant, Disposable {

    private static final String INVALID_STATE_OF_PARTICIPANT = "Invalid state of java MessagingParticipantImpl. " +
        "Native object is destroyed.";
    /**
     * Opaque handle to the native peer, read by the guard below; 0 means no native object, so
     * every native-backed getter then throws instead of calling into native code.
     */
    protected long mNativeStorage = 0L;

    /**
     * Delegate for the call-related methods at the end of the class; it is stored as given, so a
     * null participant makes those methods throw NullPointerException while the native-backed ones
     * are unaffected.
     */
    Participant mParticipant;

    MessagingParticipantImpl(Participant participant) {
        mParticipant = participant;
    }

    private boolean hasNativeMessagingParticipant() {
        return mNativeStorage != 0L;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ParticipantType getType() {
        // Same pattern in every native-backed getter below: the guard keeps a native call from
        // running against a zero handle, and the exception carries INVALID_STATE_OF_PARTICIPANT.
        if (hasNativeMessagingParticipant()) {
            return nativeGetType();
        } else {
            throw new IllegalStateException(INVALID_STATE_OF_PARTICIPANT);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getFirstName() {
        if (hasNativeMessagingParticipant()) {
            return nativeGetFirstName();
        } else {
            throw new IllegalStateException(INVALID_STATE_OF_PARTICIPANT);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getLastName() {
        if (hasNativeMessagingParticipant()) {
            return nativeGetLastName();
        } else {
            throw new IllegalStateException(INVALID_STATE_OF_PARTICIPANT);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public DisplayOrder getDisplayOrder() {
        if (hasNativeMessagingParticipant()) {
            return nativeGetDisplayOrder();
        } else {
            throw new IllegalStateException(INVALID_STATE_OF_PARTICIPANT);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Set<Modality> getModalities() {
        if (hasNativeMessagingParticipant()) {
            return nativeGetModalities();
        } else {
            throw new IllegalStateException(INVALID_STATE_OF_PARTICIPANT);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean hasPicture() {
        if (hasNativeMessagingParticipant()) {
            return nativeHasPicture();
        } else {
            throw new IllegalStateException(INVALID_STATE_OF_PARTICIPANT);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void retrievePicture(final MessagingParticipantRetrievePictureCompletionHandler completionHandler) {
        if (hasNativeMessagingParticipant()) {
            // The handler is passed into native code rather than called here; per the callbacks
            // below, the result returns through handleSuccess or handleError.
            nativeRetrievePicture(completionHandler);
        } else {
            throw new IllegalStateException(INVALID_STATE_OF_PARTICIPANT);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public MessagingParticipantSourceType getSourceType() {
        if (hasNativeMessagingParticipant()) {
            return nativeGetSourceType();
        } else {
            throw new IllegalStateException(INVALID_STATE_OF_PARTICIPANT);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<MessagingParticipantPhoneNumber> getPhoneNumbers() {
        if (hasNativeMessagingParticipant()) {
            return nativeGetPhoneNumbers();
        } else {
            throw new IllegalStateException(INVALID_STATE_OF_PARTICIPANT);
        }
    }

    // Called from native code when a picture retrieval completes.
    private void handleSuccess(final MessagingParticipantRetrievePictureCompletionHandler completionHandler,
             final byte[] pictureData) {
        // A null handler is accepted and the picture data is then dropped.
        if (completionHandler != null) {
            completionHandler.onSuccess(pictureData);
        }
    }

    // Called from native code when a picture retrieval fails.
    private void handleError(final MessagingParticipantRetrievePictureCompletionHandler completionHandler,
                                      final MessagingError error) {
        if (completionHandler != null) {
            // The native error value is wrapped in a MessagingException, so callers receive an
            // exception type rather than the raw MessagingError.
            completionHandler.onError(new MessagingException(error));
        }
    }

    @Override
    public void dispose() {
        // Skips the native delete when the handle is 0, so calling dispose on an object with no
        // native peer does nothing.
        if (hasNativeMessagingParticipant()) {
            nativeDelete();
        }
    }

    @Override
    protected void finalize() throws Throwable {
        // Routes finalization through dispose before the superclass finalizer, so a still-set
        // handle is deleted even without an explicit dispose call.
        dispose();
        super.finalize();
    }

    private static native void nativeInit();

    static {
        // Runs once when the class is loaded, before any instance exists, so native setup happens
        // ahead of every native call below.
        nativeInit();
    }

    private native DisplayOrder nativeGetDisplayOrder();

    private native void nativeRetrievePicture(final MessagingParticipantRetrievePictureCompletionHandler completionHandler);

    private native boolean nativeHasPicture();

    private native void nativeDelete();

    private native Set<Modality> nativeGetModalities();

    private native List<MessagingParticipantPhoneNumber>  nativeGetPhoneNumbers();

    private native String nativeGetLastName();

    private native MessagingParticipantSourceType nativeGetSourceType();

    private native ParticipantType nativeGetType();

    private native String nativeGetFirstName();

    @Override
    public void addListener(ParticipantListener listener) {
        // From here on each method forwards to mParticipant without checking the native handle, so
        // these keep working after dispose as long as the participant itself does.
        mParticipant.addListener(listener);
    }

    @Override
    public void removeListener(ParticipantListener listener) {
        mParticipant.removeListener(listener);
    }

    @Override
    public String getAddress() {
        return mParticipant.getAddress();
    }

    @Override
    public String getDisplayName() {
        return mParticipant.getDisplayName();
    }

    @Override
    public String getParticipantId() {
        return mParticipant.getParticipantId();
    }

    @Override
    public boolean isLocalUser() {
        return mParticipant.isLocalUser();
    }

    @Override
    public Contact getBestContactMatch() {
        return mParticipant.getBestContactMatch();
    }

    @Override
    public MatchedContactsWithMatchLevel getAllPossibleContactMatches() {
        return mParticipant.getAllPossibleContactMatches();
    }

    @Override
    public void sendPrivateChatMessage(String message, SendMessageCompletionHandler sendMessageCompletionHandler) {
        mParticipant.sendPrivateChatMessage(message, sendMessageCompletionHandler);
    }
}
