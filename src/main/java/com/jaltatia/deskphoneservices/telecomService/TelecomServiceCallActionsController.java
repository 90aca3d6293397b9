/*
 * Receives client and call-service callbacks and routes them to TelecomConnectionService's static
 * entry points. Construction subscribes to the client only. Once the client reports a user, the
 * controller stores that user's call service on TelecomServiceLibrary.mTelecomService and
 * subscribes to it, so call events arrive only after a user exists. Locally created calls go to
 * onCallCreated and remote ones to onRemoteCallCreated. When an incoming call is removed, the
 * remaining alerting calls without a connection are delivered again. stop() removes both
 * subscriptions and drops the context and client.
 */
package com.jaltatia.deskphoneservices.telecomService;

import android.content.Context;

import com.jaltatia.clientservices.call.Call;
import com.jaltatia.clientservices.call.CallService;
import com.jaltatia.clientservices.call.CallServiceListener;
import com.jaltatia.clientservices.call.CallState;
import com.jaltatia.clientservices.call.VideoMode;
import com.jaltatia.clientservices.client.Client;
import com.jaltatia.clientservices.client.ClientListener;
import com.jaltatia.clientservices.user.User;
import com.jaltatia.deskphoneservices.Log;

import java.util.Collection;

// receives all the callback from the SDK (when a call occurs) and convert them to basic telecom commands
class TelecomServiceCallActionsController implements CallServiceListener, ClientListener {

    private static final String TAG = TelecomServiceCallActionsController.class.getSimpleName();
    Context mContext;
    // removed as listener on stop
    Client mClient;


    public TelecomServiceCallActionsController(Context context, Client client) {
        Log.d(TAG + ":TelecomServiceCallActionsController constructor was called");
        if (client != null) {
            client.addListener(this);
        }
        mContext = context;
        mClient = client;
    }


    /**
     * implement CallServiceListener interface
      */

    @Override
    public void onIncomingCallReceived(CallService callService, Call call) {
        Log.d(TAG + ":onIncomingCallReceived");
        // Queues the call for the framework's onCreateIncomingConnection and attaches the repair
        // listener.
        TelecomConnectionService.onIncomingCallReceived(mContext, call);
    }

    @Override
    public void onCallCreated(CallService callService, Call call) {
        Log.d(TAG + ":onCallCreated callId=" + call.getCallId() + " remote=" + call.isRemote());
        // Remote calls get only the listener; local ones get a TelecomConnection parked for
        // onCreateOutgoingConnection.
        if (call.isRemote()) {
            TelecomConnectionService.onRemoteCallCreated(call);
        } else {
            TelecomConnectionService.onCallCreated(mContext, callService, call);
        }
    }

    @Override
    public void onIncomingCallUndelivered(CallService callService, Call call) {
        Log.d(TAG + ":onIncomingCallUndelivered");
    }

    @Override
    public void onCallRemoved(CallService callService, Call call) {
        Log.d(TAG + ":onCallRemoved");
        // Only removals of incoming calls trigger the scan for unrepaired alerting calls.
        if (!call.isIncoming()) return;

        // look for a ringing call whose connection failed and repair it
        check4FailedIncomingRinging(callService);
    }


    @Override
    public void onCallServiceCapabilityChanged(CallService callService) {
        Log.d(TAG + ":onCallServiceCapabilityChanged");
    }

    @Override
    public void onActiveCallChanged(CallService callService, Call call) {
        Log.d(TAG + ":onActiveCallChanged");
    }

    @Override
    public void onClientShutdown(final Client client) {
        Log.d(TAG + ":onClientShutdown");
    }


    @Override
    public void onClientUserCreated(Client client, User user) {
        Log.d(TAG + ":onClientUserCreated");
        //register for call service listener
        CallService callService = user.getCallService();
        // A null call service is stored too. In that case no subscription is made, and stop() logs
        // a warning instead of unsubscribing.
        TelecomServiceLibrary.mTelecomService.setCallService(callService);  // set it before adding the listener
        if (callService != null) {
            Log.d(TAG + ":Adding self to call service listener");
            callService.addListener(this);
        }
    }

    @Override
    public void onClientUserRemoved(Client client, User user) {
        Log.d(TAG + ":onClientUserRemoved");
    }

    @Override
    public void onIdentityCertificateEnrollmentFailed(Client client, int errorCode, String errorDetails, String exceptionDetails) {
        Log.d(TAG + ":onIdentityCertificateEnrollmentFailed");
    }

    @Override
    public void onStartCallRequestReceived(CallService callService, Call call, VideoMode videoMode) {

    }

    @Override
    public void onAcceptCallRequestReceived(CallService callService, Call call, VideoMode videoMode) {

    }

    void handleAudioDeviceOffHook() {
        // Marks the most recent incoming TelecomConnection active when the handset goes off hook.
        // It does nothing if there is none.
        if (TelecomConnection.mLastIncomingCall == null) return;
        Log.d("Telecom incoming setActive");
        TelecomConnection.mLastIncomingCall.setActive();
    }

    void stop() {
        if (mClient != null) {
            mClient.removeListener(this);
        }
        // Unsubscribes from whichever call service is currently stored, which is the one from the
        // latest onClientUserCreated.
        if (TelecomServiceLibrary.mTelecomService != null && TelecomServiceLibrary.mTelecomService.getCallService() != null) {
            TelecomServiceLibrary.mTelecomService.getCallService().removeListener(this);
        } else {
            Log.w("failed to remove me as listener from telecom service CallService as it is null");
        }
        mClient = null;
        // After stop the controller is not reused; updateCommunicationsClient builds a new one.
        mContext = null;
    }

    /*
    Look for an alerting call that has no telecom connection (its incoming connection failed)
    and repair it by delivering it again as an incoming call.
     */
    private void check4FailedIncomingRinging(CallService callService) {
        // Example: with call A ALERTING and no connection, and call B ESTABLISHED, only A is
        // passed to onIncomingCallReceived. That re-attaches the listener and calls
        // addNewIncomingCall again.
        Collection<Call> activeCalls = callService.getCalls();
        for (Call activeCall : activeCalls) {
            if (activeCall.getState() == CallState.ALERTING) {
                if (!TelecomConnectionService.connectionExist(activeCall)) {
                    Log.d(TAG + ": repairing failed ringing connection callId=" + activeCall.getCallId());
                    TelecomConnectionService.onIncomingCallReceived(mContext, activeCall);
                }
            }
        }
    }
}
