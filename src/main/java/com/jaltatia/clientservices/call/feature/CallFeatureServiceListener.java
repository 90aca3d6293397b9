/*
 * Callback contract through which the call feature service reports changes to registered
 * observers. These cover availability, the feature list and feature status, forwarding and
 * send-all-calls state, team buttons, malicious call trace and service observing. Each method
 * receives the service that raised the event as its first argument, so one listener can serve
 * several service instances.
 */
package com.jaltatia.clientservices.call.feature;

import com.jaltatia.clientservices.agent.ButtonLampState;

import java.util.List;

/**
 * An implementation must supply every method, including ones it has no interest in, since the
 * interface declares no default methods.
 */
public interface CallFeatureServiceListener
{
    void onCallFeatureServiceAvailable(CallFeatureService callFeatureService);

    void onCallFeatureServiceUnavailable(CallFeatureService callFeatureService);

    void onAvailableFeatures(CallFeatureService callFeatureService, List<FeatureType> featureTypes);

    void onFeatureStatus(CallFeatureService callFeatureService, List<FeatureStatusParameters> _featureStatusParameters);


    /**
     * Signals only that the feature list changed; the new list is read back from the service.
     */
    void onFeatureListChanged(CallFeatureService callFeatureService);

    void onFeatureCapabilityChanged(CallFeatureService callFeatureService, FeatureType feature);


    void onFeatureStatusChanged(CallFeatureService callFeatureService, FeatureStatusParameters params);


    void onSendAllCallsStatusChanged(CallFeatureService callFeatureService, boolean sendAllCallsFeatureEnabled, String sendAllCallsFeatureDestination);

    /**
     * In the service's dispatch, the first string is the internal forwarding target and the second
     * is the external one.
     */
    void onCallForwardingStatusChanged(CallFeatureService callFeatureService, boolean callForwardingFeatureEnabled, String callForwardingFeatureDestinationDestination, String callForwardingFeatureDestinationDestination2);

    /**
     * Same internal-then-external order for the two destination strings.
     */
    void onCallForwardingBusyNoAnswerStatusChanged(CallFeatureService callFeatureService, boolean callForwardingBusyNoAnswerFeatureEnabled, String callForwardingBusyNoAnswerFeatureDestination, String callForwardingBusyNoAnswerFeatureDestination2);

    void onEnhancedCallForwardingStatusChanged(CallFeatureService callFeatureService, String _extension, EnhancedCallForwardingStatus _enhancedCallForwardingStatus);

    void onCallPickupAlertStatusChanged(CallFeatureService callFeatureService, CallPickupAlertParameters alertParameters);


    void onEC500StatusChanged(CallFeatureService callFeatureService, boolean ec500FeatureActive);


    void onAutoCallbackStatusChanged(CallFeatureService callFeatureService, boolean autoCallbackActive);

    void onAutoCallbackListChanged(CallFeatureService callFeatureService, List<String> autoCallbackCallList);

    void onBusyIndicatorChanged(CallFeatureService callFeatureService, BusyIndicator busyIndicatorInfo);

    void onTeamButtonsChanged(CallFeatureService callFeatureService);

    void onTeamButtonBusyStatusChanged(CallFeatureService callFeatureService, TeamButton teamButton);

    void onIncomingTeamButtonCallAdded(CallFeatureService callFeatureService, TeamButton teamButton, TeamButtonIncomingCall teamButtonIncomingCall);

    void onIncomingTeamButtonCallRemoved(CallFeatureService callFeatureService, TeamButton teamButton, TeamButtonIncomingCall teamButtonIncomingCall);

    void onTeamButtonForwardingStatusChanged(CallFeatureService callFeatureService, TeamButton teamButton);


    void onMaliciousCallTraceStatusChanged(CallFeatureService callFeatureService, boolean maliciousCallTraceActive);


    /**
     * The lamp state is the agent package's ButtonLampState, passed through as received.
     */
    void onServiceObservingEnabled(final CallFeatureService serviceObservingFeatureObject, final String extension, final ServiceObservingType startObservingNotificationType, final ButtonLampState feature_button_lamp_status);


    void onServiceObservingDisabled(final CallFeatureService serviceObservingFeatureObject);


    /**
     * Service observing failures arrive here rather than through a completion handler.
     */
    void onServiceObservingErrorReceived(final CallFeatureService serviceObservingFeatureObject, final ServiceObservingError errorType);


    void onServiceObservingStatusChanged(final CallFeatureService serviceObservingFeatureObject, final ServiceObservingStatusParameters initialStatus);
}
