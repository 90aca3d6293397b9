/*
 * Callbacks for telecom-side user actions and audio or mute changes on a call. TelecomService
 * keeps implementers in its listener set, starting with a default implementation.
 */
package com.jaltatia.deskphoneservices.telecomService;

import android.telecom.CallAudioState;

import com.jaltatia.clientservices.call.Call;
import com.jaltatia.clientservices.media.AudioDevice;

public interface TelecomServiceEventListener {

    void onAcceptButtonClick(Call call, AudioDevice startUsingAudioDevice);

    void onEndButtonClick(Call call);

    void onHoldButtonClick(Call call);

    void onUnholdButtonClick(Call call);

    void onCallAudioRouteChanged(Call call, CallAudioState audioState);

    void onCallTelecomMuteStateChanged(Call call, boolean isMuted);
}
