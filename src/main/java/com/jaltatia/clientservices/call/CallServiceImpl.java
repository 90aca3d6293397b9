package com.jaltatia.clientservices.call;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Java side of the native call service. It is created by native code, which reports each call
 * event through the private callbacks below; the calls and the active call are kept here.
 */
class CallServiceImpl implements CallService {
    /**
     * Handle to the native peer, written by native code only; zero means no peer is attached.
     */
    private long mNativeStorage = 0;

    /**
     * Copy-on-write set. A repeated registration is kept once, and a listener may add or remove
     * listeners during a callback without breaking the running loop.
     */
    private final CopyOnWriteArraySet<CallServiceListener> mListeners = new CopyOnWriteArraySet<CallServiceListener>();
    /**
     * Copy-on-write, so native callbacks can change it while getCalls views or hasCallInState
     * scans are iterating.
     */
    private final List<Call> mCalls = new CopyOnWriteArrayList<Call>();
    /**
     * Written only by onActiveCallChanged; null until native code first reports an active call.
     */
    private Call mActiveCall;

    @Override
    public void addListener(CallServiceListener listener) {
        mListeners.add(listener);
    }

    @Override
    public void removeListener(CallServiceListener listener) {
        mListeners.remove(listener);
    }

    @Override
    public List<Call> getCalls() {
        // A read-only view; iterating it walks a snapshot of the copy-on-write list.
        return Collections.unmodifiableList(mCalls);
    }

    @Override
    public Call getActiveCall() {
        return mActiveCall;
    }

    @Override
    public boolean hasInitiatingCall() {
        return hasCallInState(CallState.INITIATING);
    }

    @Override
    public boolean hasHeldCall() {
        return hasCallInState(CallState.HELD);
    }

    /**
     * Linear scan; returns on the first match and false for an empty list.
     */
    private boolean hasCallInState(CallState state) {
        for (Call call : mCalls) {
            if (call.getState() == state) {
                return true;
            }
        }
        return false;
    }

    //
    // Private Java methods callable from JNI.
    //
    private void onIncomingCallReceived(Call call) {
        // Added before listeners run, so getCalls already holds the call. A repeated report adds
        // it a second time.
        mCalls.add(call);
        for (CallServiceListener listener : mListeners) {
            listener.onIncomingCallReceived(this, call);
        }
    }

    /**
     * Native code finds each callback here by name and signature, so renaming one or changing its
     * parameters breaks delivery.
     */
    private void onCallCreated(Call call) {
        mCalls.add(call);
        for (CallServiceListener listener : mListeners) {
            listener.onCallCreated(this, call);
        }
    }

    private void onCallRemoved(Call call) {
        // Removes one matching entry before listeners run. An unknown call leaves the list
        // unchanged.
        mCalls.remove(call);
        for (CallServiceListener listener : mListeners) {
            listener.onCallRemoved(this, call);
        }
    }

    private void onActiveCallChanged(Call call) {
        // The active call is stored before listeners run, so getActiveCall returns it inside the
        // callback.
        mActiveCall = call;
        for (CallServiceListener listener : mListeners) {
            listener.onActiveCallChanged(this, call);
        }
    }

    /**
     * The call is not added to the list here.
     */
    private void onIncomingCallUndelivered(Call call) {
        for (CallServiceListener listener : mListeners) {
            listener.onIncomingCallUndelivered(this, call);
        }
    }

    private void onCallServiceCapabilityChanged() {
        for (CallServiceListener listener : mListeners) {
            listener.onCallServiceCapabilityChanged(this);
        }
    }

    private void onStartCallRequestReceived(Call call, VideoMode videoMode) {
        for (CallServiceListener listener : mListeners) {
            listener.onStartCallRequestReceived(this, call, videoMode);
        }
    }

    private void onAcceptCallRequestReceived(Call call, VideoMode videoMode) {
        for (CallServiceListener listener : mListeners) {
            listener.onAcceptCallRequestReceived(this, call, videoMode);
        }
    }
}
