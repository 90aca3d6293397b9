/*
 * Exposes the monitored state of a team button and its actions: pickup and speed-dial
 * capabilities, forwarding and busy state, and the calls ringing on the monitored extension. It
 * also offers two asynchronous requests that report through completion handlers.
 */
package com.jaltatia.clientservices.call.feature;

import com.jaltatia.clientservices.common.Capability;

import java.util.List;

/**
 * A team button: monitors another user's extension and allows pickup and speed dial.
 */
public interface TeamButton {
    Capability getPickupCapability();

    Capability getSpeedDialCapability();

    String getLabel();

    String getOwnerExtension();

    String getForwardingDestination();

    boolean isForwardingEnabled();

    boolean isBusy();

    boolean isPickupByGoingOffHookEnabled();

    boolean isSilentIfActive();

    int getDelayInterval();

    List<TeamButtonIncomingCall> getTeamButtonIncomingCalls();

    RingType getPickupRingType();

    ForwardingOverride getForwardingOverride();

    /**
     * Label failures arrive as UpdateFeatureLabelException through FeatureLabelCompletionHandler,
     * while speedDial uses the general FeatureException path.
     */
    void setPersonalizedLabel(String personalizedLabel, FeatureLabelCompletionHandler handler);

    void speedDial(boolean enabled, FeatureCompletionHandler handler);
}
