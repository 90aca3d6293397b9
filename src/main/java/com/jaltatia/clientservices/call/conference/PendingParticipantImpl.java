/*
 * Models a participant waiting to be admitted to a conference. It adds accept, deny and an
 * admission time stamp to the shared participant state. It keeps its own listener set for
 * accepted, cancelled and denied events alongside the base set. The private callbacks deliver each
 * event to every listener, or complete the handler given to an accept or deny request with success
 * or a CallException.
 */
package com.jaltatia.clientservices.call.conference;

import com.jaltatia.clientservices.call.CallCompletionHandler;
import com.jaltatia.clientservices.call.CallError;
import com.jaltatia.clientservices.call.CallException;

import java.util.Date;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * <code>PendingParticipantImpl</code> implementation.
 */
class PendingParticipantImpl extends ParticipantImpl implements PendingParticipant {

    /**
     * Collection of all current listeners.
     */
    private Set<PendingParticipantListener> mListeners = new CopyOnWriteArraySet<PendingParticipantListener>();

    @Override
    public void addListener(PendingParticipantListener listener) {
        // The listener is also a ParticipantListener, so it goes into the base set as well and
        // receives matched-contacts notifications.
        super.addListener(listener);
        mListeners.add(listener);
    }

    @Override
    public void removeListener(PendingParticipantListener listener) {
        super.removeListener(listener);
        mListeners.remove(listener);
    }
    
    private void onPendingParticipantAccepted() {
        // Each dispatcher walks a snapshot of the set, so changes a listener makes during the loop
        // take effect from the next event.
        for (PendingParticipantListener listener : mListeners) {
            listener.onPendingParticipantAccepted(this);
        }
    }

    private void onPendingParticipantCancelled(PendingParticipantAdmissionCancellationReason reason) {
        for (PendingParticipantListener listener : mListeners) {
            listener.onPendingParticipantCancelled(this, reason);
        }
    }

    private void onPendingParticipantDenied() {
        for (PendingParticipantListener listener : mListeners) {
            listener.onPendingParticipantDenied(this);
        }
    }
    
    @Override
    public native void accept(CallCompletionHandler handler);

    @Override
    public native void deny(CallCompletionHandler handler);

    @Override
    public native Date getAdmissionTimeStamp();

    private void onPendingParticipantAcceptSuccessful(CallCompletionHandler handler) {
        if (handler != null) {
            handler.onSuccess();
        }
    }

    /**
     * reason must be non-null since its text goes into the message. The response code and term are
     * carried on the CallException, and the failure is dropped when handler is null.
     */
    private void onPendingParticipantAcceptFailed(CallError reason, int responseCode, String responseTerm, CallCompletionHandler handler) {
        if (handler != null) {
            String exceptionText = "Acceptance of the pending participant has failed: " + reason.toString();
            CallException e = new CallException(exceptionText, reason, responseCode, responseTerm);
            handler.onError(e);
        }
    }

    private void onPendingParticipantDenySuccessful(CallCompletionHandler handler) {
        if (handler != null) {
            handler.onSuccess();
        }
    }

    private void onPendingParticipantDenyFailed(CallError reason, int responseCode, String responseTerm, CallCompletionHandler handler) {
        if (handler != null) {
            String exceptionText = "Denial of the pending participant has failed: " + reason.toString();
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
        
        // Uses the cached field, not the getter, so a participant whose id has not been loaded yet
        // is unequal to everything but itself. The other object's id comes through its getter.
        if (mParticipantId == null) {
            return false;
        }
        else {
            PendingParticipant pendingParticipant = (PendingParticipant)obj;
            if (pendingParticipant.getParticipantId() == null) {
                return false;
            }
            else if (mParticipantId.equals(pendingParticipant.getParticipantId())) {
                return true;
            }
        }
        return false;
    }

}
