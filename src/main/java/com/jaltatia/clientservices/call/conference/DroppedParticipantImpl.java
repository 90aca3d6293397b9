/*
 * Models a participant who has left a conference. It adds reinvite and entry/exit times to the
 * shared participant state and native handle. The address and display name can also be set
 * directly from Java. The private callbacks take the same completion handler as reinvite and turn
 * a success or failure into a call on it.
 */
package com.jaltatia.clientservices.call.conference;

import com.jaltatia.clientservices.call.CallCompletionHandler;
import com.jaltatia.clientservices.call.CallError;
import com.jaltatia.clientservices.call.CallException;

import java.util.Date;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * <code>DroppedParticipantImpl</code> implementation.
 */
class DroppedParticipantImpl extends ParticipantImpl implements DroppedParticipant {

    /**
     * Collection of all current listeners.
     */
    private Set<DroppedParticipantListener> mListeners = new CopyOnWriteArraySet<DroppedParticipantListener>();

    @Override
    public void addListener(DroppedParticipantListener listener) {
        // Passing this listener to the base addListener means it is also a ParticipantListener, so
        // it is kept in both sets and receives the base class's notifications too.
        super.addListener(listener);
        mListeners.add(listener);
    }

    @Override
    public void removeListener(DroppedParticipantListener listener) {
        super.removeListener(listener);
        mListeners.remove(listener);
    }

    void setAddress(String address) {
        // Stores a separate String copy of the argument; the address must not be null, since new
        // String(null) throws NullPointerException.
        mAddress = new String(address);
    }

    void setDisplayName(String displayName) {
        mDisplayName = new String(displayName);
    }

    boolean hasNativeDroppedParticipant() {
        return mNativeStorage != 0L;
    }


    @Override
    public native void reinvite(CallCompletionHandler handler);

    @Override
    public native Date getEntryTime();

    @Override
    public native Date getExitTime();

    private void onDroppedParticipantReinviteSuccessful(CallCompletionHandler handler) {
        if (handler != null) {
            handler.onSuccess();
        }
    }

    private void onDroppedParticipantReinviteFailed(CallError reason, int responseCode, String responseTerm, CallCompletionHandler handler) {
        if (handler != null) {
            // reason must be non-null because its text is put into the message. The failure is
            // wrapped in a CallException carrying the reason, response code and term, and it is
            // dropped when handler is null.
            String exceptionText = "Reinviting participant has failed: " + reason.toString();
            CallException e = new CallException(exceptionText, reason, responseCode, responseTerm);
            handler.onError(e);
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
        if (getClass() != obj.getClass()) {
            return false;
        }
        
        // Reads the cached field rather than getParticipantId, so this object matches another only
        // once its own id has been set or loaded. A null id equals nothing but this same instance.
        if (mParticipantId == null) {
            return false;
        }
        else {
            DroppedParticipant droppedParticipant = (DroppedParticipant)obj;
            if (droppedParticipant.getParticipantId() == null) {
                return false;
            }
            else if (mParticipantId.equals(droppedParticipant.getParticipantId())) {
                return true;
            }
        }
        return false;
    }

}
