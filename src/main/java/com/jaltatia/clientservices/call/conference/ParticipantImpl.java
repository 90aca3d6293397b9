/*
 * Holds a conference participant's identity on the Java side, backed by a native object referenced
 * by mNativeStorage, which stays zero when there is none. Getters ask native only when that handle
 * is set and otherwise return the Java fields, and each field is cached by its own rule. Equality
 * and hashing rest solely on the participant id. Listeners registered here are told when the
 * matched contacts change, and the native object is released in finalize.
 */
package com.jaltatia.clientservices.call.conference;

import com.jaltatia.clientservices.call.SendMessageCompletionHandler;
import com.jaltatia.clientservices.contact.Contact;
import com.jaltatia.clientservices.contact.MatchedContactsWithMatchLevel;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * <code>ParticipantImpl</code> implementation.
 */
class ParticipantImpl implements Participant {

    /**
     * Collection of all current listeners.
     */
    private Set<ParticipantListener> mListeners = new CopyOnWriteArraySet<ParticipantListener>();

    /**
     * Address assigned to the Participant. All forms of the URI formatting are valid.
     */
    protected String mAddress = null;

    /**
     * Participant's display name assigned by the far end. 
     */
    protected String mDisplayName = null;

    /**
     * The identifier for the <code>Participant</code>.
     */
    protected String mParticipantId = null;

    /**
     * Boolean indicating whether the <code>Participant</code> is the local user.
     */
    protected boolean mIsLocalUser = false;
    
    /**
     * Holder for the native storage.
     */
    protected long mNativeStorage = 0L;


    @Override
    protected void finalize() throws Throwable {
        // Native cleanup runs only when a handle exists, so a participant built without one makes
        // no native call here.
        if (hasNativeParticipant()) {
            nativeFinalize();
        }
        super.finalize();
    }

    /**
     * Does <code>this</code> contains valid native storage.
     *
     * @return boolean, returns <code>true</code> if <code>this</code> contains valid native storage
     */
    public boolean hasNativeParticipant() {
        return mNativeStorage != 0L;
    }
    
    @Override
    public void addListener(ParticipantListener listener) {
        mListeners.add(listener);
    }

    @Override
    public void removeListener(ParticipantListener listener) {
        mListeners.remove(listener);
    }

    @Override
    public String getAddress() {
        // The address is fetched from native on the first call that finds it null and reused
        // afterwards; if native returns null, the next call fetches again.
        if (hasNativeParticipant() && (mAddress == null)) {
            mAddress = nativeGetAddress();
        }
        return mAddress;
    }

    @Override
    public String getDisplayName() {
        // Unlike the address, the display name is refetched on every call while a native handle
        // exists, overwriting any value set from Java.
        if (hasNativeParticipant()) {
            mDisplayName = nativeGetDisplayName();
        }
        return mDisplayName;
    }

    /**
     * Fetched from native once and cached; equals and hashCode read the id through this getter.
     */
    @Override
    public String getParticipantId() {
        if (hasNativeParticipant() && (mParticipantId == null)) {
            mParticipantId = nativeGetParticipantId();
        }
        return mParticipantId;
    }

    @Override
    public boolean isLocalUser() {
        // Only a true result is cached. While the flag is false, each call asks native again; once
        // it is true, it is never rechecked.
        if (hasNativeParticipant() && !mIsLocalUser) {
            mIsLocalUser = nativeIsLocalUser();
        }
        return mIsLocalUser;
    }

    @Override
    public Contact getBestContactMatch() {
        // Contact matches are not cached: each call asks native, and null is returned when there
        // is no native handle.
        if (hasNativeParticipant()) {
            return nativeGetBestContactMatch();
        }
        else {
            return null;
        }
    }

    @Override
    public MatchedContactsWithMatchLevel getAllPossibleContactMatches() {
        if (hasNativeParticipant()) {
            return nativeGetAllPossibleContactMatches();
        }
        else {
            return null;
        }
    }

    private void onParticipantMatchedContactsChanged() {
        // CopyOnWriteArraySet iterates over a snapshot, so listeners added or removed during
        // dispatch do not affect this round.
        for (ParticipantListener listener : mListeners) {
            listener.onParticipantMatchedContactsChanged(this);
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Requiring the exact same class means a subclass instance never equals a base instance,
        // even with the same id.
        if (getClass() != obj.getClass()) {
            return false;
        }
        
        // A null id on either side makes the objects unequal unless they are the same instance.
        // Both ids go through the getter, so they may be loaded from native here.
        if (getParticipantId() == null) {
            return false;
        }
        else {
            Participant part = (Participant)obj;
            if (part.getParticipantId() == null) {
                return false;
            }
            else if (getParticipantId().equals(part.getParticipantId())) {
                return true;
            }
        }
        return false;
    }
    
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        String id = getParticipantId();
        // Only the id contributes: 31 * 1 + id.hashCode(). An id whose hash is 5 gives 36, and a
        // null id gives 31, in step with equals, which compares ids alone.
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(128);
        sb.append("[Participant: \n");
        // Reads the fields directly, so only values already cached appear and no native call is
        // made.
        if (mParticipantId != null) {
            sb.append("  ParticipantId: ").append(mParticipantId).append("\n");
        }
        if (mAddress != null) {
            sb.append("  Address: ").append(mAddress).append("\n");
        }
        if (mDisplayName != null) {
            sb.append("  DisplayName: ").append(mDisplayName).append("\n");
        }
        sb.append("  IsLocalUser: ").append(mIsLocalUser).append("\n");
        sb.append("]");
        return sb.toString();
    }

    private native void nativeFinalize();
    private native String nativeGetAddress();
    private native String nativeGetDisplayName();
    private native String nativeGetParticipantId();
    private native boolean nativeIsLocalUser();
    private native Contact nativeGetBestContactMatch();
    private native MatchedContactsWithMatchLevel nativeGetAllPossibleContactMatches();
    native public void sendPrivateChatMessage(String message, SendMessageCompletionHandler completionHandler);
}
