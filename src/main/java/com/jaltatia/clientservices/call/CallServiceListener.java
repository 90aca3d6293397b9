/*
 * Callbacks that CallServiceImpl fires to every registered listener, each passing the service
 * first; for received, created and removed calls the service's call list is already updated, so
 * getCalls inside the callback shows the change.
 */
package com.jaltatia.clientservices.call;

/**
 * Listener of {@link CallService} events.
 */
public interface CallServiceListener {
    void onIncomingCallReceived(CallService callService, Call call);

    void onCallCreated(CallService callService, Call call);

    void onCallRemoved(CallService callService, Call call);

    void onActiveCallChanged(CallService callService, Call call);

    void onIncomingCallUndelivered(CallService callService, Call call);

    void onCallServiceCapabilityChanged(CallService callService);

    void onStartCallRequestReceived(CallService callService, Call call, VideoMode videoMode);

    void onAcceptCallRequestReceived(CallService callService, Call call, VideoMode videoMode);
}
