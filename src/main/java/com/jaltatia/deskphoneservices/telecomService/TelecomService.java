/*
 * Holds the telecom integration's per-client state. Construction registers the phone account,
 * builds a TelecomServiceCallActionsController for the client and caches the client's audio
 * interface. The controller later stores the user's CallService here through setCallService, and
 * it uses that stored value to unsubscribe in stop(). stopTelecomService undoes this in order: it
 * clears listeners, stops and drops the controller, then unregisters the phone account.
 */
package com.jaltatia.deskphoneservices.telecomService;

import android.content.Context;

import com.jaltatia.clientservices.call.CallService;
import com.jaltatia.clientservices.client.Client;
import com.jaltatia.clientservices.media.AudioInterface;
import com.jaltatia.deskphoneservices.Log;

import java.util.concurrent.CopyOnWriteArraySet;

public class TelecomService {
    private static final String TAG = TelecomService.class.getSimpleName();
    private TelecomServiceCallActionsController mTelecomServiceCallActionsController;
    AudioInterface mAudioInterface;
    CallService mCallService;

    private Context mContext;

    /**
     * The copy-on-write set ignores duplicate listeners and lets iteration proceed over a snapshot
     * while listeners are added or removed.
     */
    final CopyOnWriteArraySet<TelecomServiceEventListener> mTelecomServiceEventListeners = new CopyOnWriteArraySet<>();


    TelecomService(Context context, Client client) {
        Log.d(TAG + ":TelecomService constructor");
        mContext = context;
        // Registers the default listener before any caller can add its own.
        addListener(new TelecomServiceEventListenerDefaultImpl());
        // A SecurityException from account registration propagates out of the constructor, before
        // any controller exists.
        initialize(client);
    }

    // the context passed to the constructor
    Context getContext() {
        return mContext;
    }

    void initialize(Client client) {
        Log.d(TAG + ":initialize");
        initTelecomService(mContext);
        useClient(client);
    }

    /**
     * Stops the old controller, then builds a new one for the given client.
     */
    public void updateCommunicationsClient(Client client) {
        Log.d(TAG + ":updateCommunicationsClient");
        // Null after stopTelecomService. Otherwise the old controller is detached from its client
        // and call service before the replacement subscribes.
        if (mTelecomServiceCallActionsController != null) {
            mTelecomServiceCallActionsController.stop();
        }
        useClient(client);
    }

    private static void initTelecomService(Context context) throws SecurityException {
        Log.d(TAG + ":initTelecomService");
        TelecomServiceUtils.registerNewPhoneAccount(context, TelecomServiceUtils.getAccountName());
    }


    void stopTelecomService(Context context) {
        Log.d(TAG + ":stopTelecomService");
        removeAllListeners();
        if (mTelecomServiceCallActionsController != null) {
            mTelecomServiceCallActionsController.stop();
        }
        mTelecomServiceCallActionsController = null;
        mAudioInterface = null;

        TelecomServiceUtils.unregisterPhoneAccount(context, TelecomServiceUtils.getAccountName());
    }

    // create the service based on client object
    private void useClient(Client client) {
        Log.d(TAG + ":useClient");
        mTelecomServiceCallActionsController = new TelecomServiceCallActionsController(mContext, client);
        // Requires a non-null client, since it is dereferenced directly, whereas the controller's
        // constructor tolerates null.
        mAudioInterface = client.getMediaEngine().getAudioInterface();
    }

    public void addListener(TelecomServiceEventListener listener) {
        mTelecomServiceEventListeners.add(listener);
    }

    public void removeListener(TelecomServiceEventListener listener) {
        mTelecomServiceEventListeners.remove(listener);
    }

    private void removeAllListeners() {
        mTelecomServiceEventListeners.clear();
    }


    void handleAudioDeviceOffHook() {
        mTelecomServiceCallActionsController.handleAudioDeviceOffHook();
    }


    void setCallService(CallService callService) {
        mCallService = callService;
    }

    CallService getCallService() {
        return mCallService;
    }


}
