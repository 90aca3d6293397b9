package com.jaltatia.deskphoneservices;

import android.content.Context;
import android.content.Intent;

import com.jaltatia.clientservices.call.Call;
import com.jaltatia.clientservices.call.CallService;
import com.jaltatia.clientservices.call.CallServiceListener;
import com.jaltatia.clientservices.call.VideoMode;
import com.jaltatia.clientservices.client.Client;
import com.jaltatia.clientservices.client.ClientListener;
import com.jaltatia.clientservices.user.User;

/**
 * Informs intent system that microphone is needed if there is an active call.
 */
class MicrophoneNeededRequester implements ClientListener {
    public static final String TAG = MicrophoneNeededRequester.class.getSimpleName();
    
    /**
     * These shared static Intents are reused for every broadcast.
     */
    private static final Intent MICROPHONE_NEEDED_INTENT = new Intent(
            "com.jaltatia.android.deskphoneservices.action.MICROPHONE_NEEDED");
    
    private static final Intent MICROPHONE_NOT_NEEDED_INTENT = new Intent(
            "com.jaltatia.android.deskphoneservices.action.MICROPHONE_NOT_NEEDED");

    private CallService callService;

    private final CallServiceListener callListener = new CallServiceListener() {
        @Override
        public void onActiveCallChanged(CallService service, Call call) {

            // Any active call counts, including a video call, even though the name says audio.
            final boolean hasActiveAudioCall = call != null;
            Log.d("onActiveCallChanged: microphone needed=" + hasActiveAudioCall);
            context.sendBroadcast(hasActiveAudioCall ? MICROPHONE_NEEDED_INTENT :
                    MICROPHONE_NOT_NEEDED_INTENT);
        }

        /*
         * A call has been created. If this call is not a remote (neither
         * silentListen nor silentMonitor) or incoming call, the microphone
         * permission has been given to the user. As soon as the call is not in
         * idle state (which is the case if it has been created), the call is
         * using the microphone.
         */
        @Override 
        public void onCallCreated(CallService callService, Call call) {
            // Incoming calls are skipped here; they are reported through onActiveCallChanged once
            // they become active.
            if(!call.isRemote() && !call.isIncoming()) {
                Log.d("onCallCreated: microphone needed!!");
                context.sendBroadcast(MICROPHONE_NEEDED_INTENT);
            }
        }

        @Override
        public void onIncomingCallReceived(CallService callService, Call call) {
            // nothing
        }

        @Override
        public void onIncomingCallUndelivered(CallService callService, Call call) {
            // nothing.
        }

        @Override
        public void onCallRemoved(CallService callService, Call call) {
            // nothing.
        }

        @Override
        public void onCallServiceCapabilityChanged(CallService callService) {
            // nothing.
        }

        @Override
        public void onAcceptCallRequestReceived(CallService callService, Call call, VideoMode videoMode) {
            // nothing.
        }

        @Override
        public void onStartCallRequestReceived(CallService callService, Call call, VideoMode videoMode) {
            // nothing.
        }
    };

    private final Context context;

    public MicrophoneNeededRequester(Context context, Client client) {
        this.context = context;
        // Registers in the constructor, so the listener is live once construction finishes.
        client.addListener(this);
    }

    @Override
    public void onClientUserCreated(Client client, User user) {
        // A second user created without a removal in between leaves the earlier listener on the
        // old service.
        this.callService = user.getCallService();
        this.callService.addListener(this.callListener);
    }

    @Override
    public void onClientUserRemoved(Client client, User user) {
        // The null check keeps a repeated removal or shutdown from failing.
        if (this.callService != null) {
            this.callService.removeListener(this.callListener);
            this.callService = null;
        }
    }

    @Override
    public void onClientShutdown(Client client) {
        if (this.callService != null) {
            this.callService.removeListener(this.callListener);
            this.callService = null;
        }
    }

    @Override
    public void onIdentityCertificateEnrollmentFailed(Client client, int errorCode, String reason,
            String description) {
        // nothing.
    }
}
