package com.jaltatia.clientservices.call.feature;

import com.jaltatia.clientservices.call.Call;
import com.jaltatia.clientservices.common.Capability;

import java.util.List;

/**
 * Provides management of call features which are invoked using a supported technology,
 * such as Feature Access Code (FAC) or IPUI.  For FAC-based features, a {@link FacConfiguration}
 * must be provided for the local {@link Client} object, in order to initialize the feature implementation.
 *
 * Failure to provide Call Feature configuration data at initialization of local {@link Client} object
 * will result in unavailability of FAC-based features at runtime, as well as the Server
 * Extension-dependent features which require configuration data to work correctly.
 *
 * WARNING:  All methods of this interface are thread-safe.
 *
 */
public interface CallFeatureService {

    /**
     * Adds a <code>CallFeatureServiceListener</code> object to this <code>CallFeatureService</code> object's
     * list of listeners.
     *
     * @param listener a listener object to add to the set of listeners for this <code>CallFeatureService</code> object.
     */
    void addListener(CallFeatureServiceListener listener);


    /**
     * Removes a listener from this <code>CallFeatureService</code> object's list of listeners.
     *
     * @param listener the listener to remove from the set of listeners for this <code>CallFeatureService</code> object.
     *
     * @throws InvalidArgumentException  If null is specified for the listener.
     */
    void removeListener(CallFeatureServiceListener listener);

    /**
     * Indicates whether a particular feature can currently be invoked.
     *
     * @param featureType feature that will be checked for availability
     *
     * @return yes (true) if the specified feature can be invoked currently, otherwise no (false)
     */
    boolean canInvokeFeature(FeatureType featureType);

    /**
     * Returns the capability information of the specified feature.
     *
     * @param featureType the feature for which the capability is requested
     * @return the capability information of the feature
     */
    Capability getFeatureCapability(FeatureType featureType);

    /**
     * Initiates a call feature using the default parameters for that feature.
     *
     * @param featureType The feature type of the feature to be invoked.
     * @param feature_completion invoked when operation completes
     */
    void invokeFeature(FeatureType featureType, FeatureCompletionHandler feature_completion);

    /**
     * Initiates a call feature using the specified parameters for that feature.
     *
     * @param featureType The feature type of the feature to be invoked.
     * @param featureParameters Call Feature parameters.
     * @param feature_completion invoked when operation completes
     */
    void invokeFeature(FeatureType featureType, FeatureInvocationParameters featureParameters,
                       FeatureCompletionHandler feature_completion);

    /**
     * Determines if a particular feature is currently available for login
     *
     * @param featureType the feature to check for availability
     * @return true if the feature is currently available for login; otherwise false
     */
    boolean isFeatureAvailable(FeatureType featureType);

    /**
     * Returns a list of all the currently available features.
     *
     * @return list of available features. It can be empty if no features are available.
     */
    List<FeatureStatusParameters> getAvailableFeatures();

    /**
     * Returns call forwarding configuration information
     *
     * @return the call forwarding capability information
     */
    Capability getCallForwardingCapability();

    /**
     * Enable (subscribe) or disable (cancel) call forwarding for internal and external calls
     *
     * @param enabled is true for enabling (subscribing) or false for disabling (canceling) call forwarding
     * @param destination the contact address to forward calls to
     * @param feature_completion the completion handler that receives operation status
     */
    void setCallForwardingEnabled(boolean enabled, String destination,
                                  FeatureCompletionHandler feature_completion);

    /**
     * Determines if call forwarding is enabled (subscribed) for internal and external calls
     *
     * @return true for enabled (subscribed) or false for disabled (not subscribed)
     */
    boolean isCallForwardingEnabled();

    /**
     * Returns the call forwarding destination for internal and external calls.
     *
     * @return the call forwarding destination for internal and external calls. It can be empty.
     */
    String getCallForwardingDestination();

    /**
     * Enable (subscribe) or disable (cancel) call forwarding for an extension implier station.
     *
     * @param extension the extension for which the request is being made
     * @param enabled is true for enabling (subscribing) or false for disabling (canceling) call forwarding
     * @param destination the contact address to forward calls to
     * @param feature_completion the completion handler that receives operation status
     */
    void setCallForwardingEnabled(String extension, boolean enabled, String destination,
                                  FeatureCompletionHandler feature_completion);

    /**
     * Determines if call forwarding is enabled (subscribed) for an extension implier station
     *
     * @param extension the extension for which the request is being made
     * @return true for enabled (subscribed) or false for disabled (not subscribed)
     */
    boolean isCallForwardingEnabled(String extension);

    /**
     * Returns the call forwarding destination for an extension implier station.
     *
     * @param extension the extension for which the request is being made
     * @return the call forwarding destination for an extension implier station. It can be empty.
     */
    String getCallForwardingDestination(String extension);

    /**
     * Returns call forwarding configuration information for an extension implier station.
     *
     * @param extension the extension for which the request is being made
     *
     * @return the call forwarding capability information for an extension implier station
     */
    Capability getCallForwardingCapability(String extension);

    /**
     * Returns the call forwarding busy / no answer configuration information
     *
     * @return the call forwarding busy / no answer capability information
     */
    Capability getCallForwardingBusyNoAnswerCapability();

    /**
     * Enable (subscribe) or disable (cancel) call forwarding busy / no answer
     *
     * @param enabled is true for enabling (subscribing) or false for disabling (canceling) call forwarding busy / no answer
     * @param destination the contact address to forward calls to
     * @param feature_completion the completion handler that receives operation status
     */
    void setCallForwardingBusyNoAnswerEnabled(boolean enabled, String destination,
                                              FeatureCompletionHandler feature_completion);

    /**
     * Determines if call forwarding busy / no answer is enabled (subscribed)
     *
     * @return true for enabled (subscribed) or false for disabled (not subscribed)
     */
    boolean isCallForwardingBusyNoAnswerEnabled();

    /**
     * Returns the call forwarding busy / no answer destination
     *
     * @return the call forwarding busy / no answer destination. It can be empty.
     */
    String getCallForwardingBusyNoAnswerDestination();

    /**
     * Enable (subscribe) or disable (cancel) call forwarding busy / no answer for an extension implier station
     *
     * @param extension the extension for which the request is being made
     * @param enabled is true for enabling (subscribing) or false for disabling (canceling) call forwarding busy / no answer
     * @param destination the contact address to forward calls to
     * @param feature_completion the completion handler that receives operation status
     */
    void setCallForwardingBusyNoAnswerEnabled(String extension, boolean enabled, String destination,
                                              FeatureCompletionHandler feature_completion);

    /**
     * Determines if call forwarding busy / no answer is enabled (subscribed) for an extension implier station
     *
     * @param extension the extension for which the request is being made
     * @return true for enabled (subscribed) or false for disabled (not subscribed)
     */
    boolean isCallForwardingBusyNoAnswerEnabled(String extension);

    /**
     * Returns the call forwarding busy / no answer destination for an extension implier station
     *
     * @param extension the extension for which the request is being made
     * @return the call forwarding busy / no answer destination for an extension implier station. It can be empty.
     */
    String getCallForwardingBusyNoAnswerDestination(String extension);

    /**
     * Returns call forwarding busy / no answer configuration information for an extension implier station.
     *
     * @param extension the extension for which the request is being made
     *
     * @return the call forwarding busy / no answer capability information for an extension implier station
     */
    Capability getCallForwardingBusyNoAnswerCapability(String extension);

    /**
     * Returns enhanced call forwarding configuration information
     *
     * @return the enhanced call forwarding capability information
     */
    Capability getEnhancedCallForwardingCapability();

    /**
     *  Returns the call forwarding status.
     *
     * @return the call forwarding status. It can be null.
     */
    EnhancedCallForwardingStatus getEnhancedCallForwardingStatus();

    /**
     *  Set the call forwarding status.
     *
     * @param status defines the status to set.
     * @param feature_completion the completion handler that receives operation status
     */
    void setEnhancedCallForwardingStatus(EnhancedCallForwardingStatus status,
                                         FeatureCompletionHandler feature_completion);

    /**
     * Returns enhanced call forwarding configuration information for an extension implier station.
     *
     * @param extension the extension for which the request is being made
     *
     * @return the enhanced call forwarding capability information for an extension implier station
     */
    Capability getEnhancedCallForwardingCapability(String extension);

    /**
     *  Returns the call forwarding status for an extension implier station.
     *
     * @param extension the extension for which the request is being made
     *
     * @return the call forwarding status. It can be null.
     */
    EnhancedCallForwardingStatus getEnhancedCallForwardingStatus(String extension);

    /**
     *  Set the call forwarding status for an extension implier station.
     *
     * @param extension the extension for which the request is being made
     * @param status defines the status to set.
     * @param feature_completion the completion handler that receives operation status
     */
    void setEnhancedCallForwardingStatus(String extension, EnhancedCallForwardingStatus status,
                                         FeatureCompletionHandler feature_completion);

    /**
     * Returns the EC500 capability information
     *
     * @return the EC500 capability information
     */
    Capability getEC500Capability();

    /**
     * Enable (subscribe) or disable (cancel) EC500
     *
     * @param enabled is true for enabling (subscribing) or false for disabling (canceling) EC500
     * @param feature_completion the completion handler that receives operation status
     */
    void setEC500Enabled(boolean enabled, FeatureCompletionHandler feature_completion);

    /**
     * Determines if EC500 is enabled (subscribed)
     *
     * @return true for enabled (subscribed) or false for disabled (not subscribed)
     */
    boolean isEC500Enabled();

    /**
     * Enable (subscribe) or disable (cancel) EC500 on an extension implier station
     *
     * @param enabled is true for enabling (subscribing) or false for disabling (canceling) EC500
     * @param extension the extension for which the request is being made
     * @param feature_completion the completion handler that receives operation status
     */
    void setEC500Enabled(boolean enabled, String extension, FeatureCompletionHandler feature_completion);

    /**
     * Gets Send All Calls configuration information.
     *
     * @return information about Send All Calls configuration
     */
    Capability getSendAllCallsCapability();

    /**
     * Enables Send All Calls feature
     *
     * @param enabled true if the Send All Calls feature is to be enabled and false if the Send All Calls feature is to be disabled
     * @param feature_completion handler invoked when the operation completes either successfully or not
     */
    void setSendAllCallsEnabled(boolean enabled, FeatureCompletionHandler feature_completion);

    /**
     * Gets current enabled state of the Send All Calls feature
     *
     * @return if the Send All Calls feature is enabled
     */
    boolean isSendAllCallsEnabled();

    /**
     * Gets Send All Calls configuration information for an extension implier station.
     *
     * @param extension the extension for which the request is being made
     * @return information about Send All Calls configuration
     */
    Capability getSendAllCallsCapability(String extension);

    /**
     * Enables Send All Calls feature for an extension implier station
     *
     * @param extension the extension for which the request is being made
     * @param enabled true if the Send All Calls feature is to be enabled and false if the Send All Calls feature is to be disabled
     * @param feature_completion handler invoked when the operation completes either successfully or not
     */
    void setSendAllCallsEnabled(String extension, boolean enabled, FeatureCompletionHandler feature_completion);

    /**
     * Gets current enabled state of the Send All Calls feature for an extension implier station
     *
     * @param extension the extension for which the request is being made
     * @return if the Send All Calls feature is enabled
     */
    boolean isSendAllCallsEnabled(String extension);

    /**
     * Gets automatic callback configuration information.
     *
     * @return information about automatic callback configuration
     */
    Capability getAutoCallbackCapability();

    /**
     * Enables automatic callback to a UPSS station
     *
     * @param enabled true if the automatic callback feature is to be enabled and false if the automatic callback is to be disabled.
     * @param feature_completion handler invoked when the operation completes either successfully or not
     */
    void setAutoCallbackEnabled(boolean enabled, FeatureCompletionHandler feature_completion);

    /**
     * Enables automatic callback for an extension implier station
     *
     * @param enabled true if the automatic callback feature is to be enabled and false if the automatic callback is to be disabled.
     * @param extension the extension for which the request is being made
     * @param feature_completion handler invoked when the operation completes either successfully or not
     */
    void setAutoCallbackEnabled(boolean enabled, String extension, FeatureCompletionHandler feature_completion);

    /**
     * Gets the enabled state of the automatic callback feature
     *
     * @return if the automatic callback is enabled
     */
    boolean isAutoCallbackEnabled();

    /**
     * Gets the enabled state of the automatic callback feature for an extension implier station
     *
     * @param extension the extension for which the request is being made
     * @return if the automatic callback is enabled
     */
    boolean isAutoCallbackEnabled(String extension);

    /**
     * Gets a list of extensions set to automatic callback.
     *
     * @return list of extensions for which automatic callback is set. It can be empty.
     */
    List<String> getAutoCallbackList();

    /**
     * Get availability and operational status of all call recording actions.
     *
     * @param action_type the call recording action type
     *
     * @return the capability information for performing the call recording action type specified
     */
    Capability getCallRecordingCapabilityForActionType(CallRecordingActionType action_type);

    /**
     * Initiate the specified call recording action type.
     *
     * @param action_type the call recording action type
     * @param feature_completion the completion handler that receives operation status
     */
    void performCallRecordingWithActionType(CallRecordingActionType action_type,
                                            FeatureCompletionHandler feature_completion);

    /**
     * Returns the available autodials
     *
     * @return a list of supported Autodial instances
     */
    List<Autodial> getAvailableAutodials();

    /**
     * Updates the autodial configuration
     *
     * @param autodial the autodial to update
     * @param updateAutodialCompletionHandler handler invoked when the operation completes either successfully or not
     */
    void updateAutodial(Autodial autodial, UpdateAutodialCompletionHandler updateAutodialCompletionHandler);

    /**
     * Park a connected call at an anonymous location.
     *
     * @param feature_completion the completion handler that receives operation status
     */
    void parkCall(FeatureCompletionHandler feature_completion);

    /**
     * Take a call from the top of the park queue.
     *
     * @param feature_completion the completion handler that receives operation status
     */
    void unparkCall(FeatureCompletionHandler feature_completion);

    /**
     * Take a call from the specific park position.
     *
     * @param parkedPosition the parked position to unpark from
     * @param feature_completion the completion handler that receives operation status
     */
    void unparkCall(String parkedPosition, FeatureCompletionHandler feature_completion);

    /**
     * Get parked call capability information
     *
     * @return parked call capability information
     */
    Capability getParkCallCapability();


    /**
     * Get unparked call capability information
     *
     * @return unparked call capability information
     */
    Capability getUnparkCallCapability();

    /**
     * Priority call to the destination contact address specified.
     *
     * @param destination the contact address of the recipient
     * @param feature_completion the completion handler that receives operation status
     */
    public void priorityCall(String destination, FeatureCompletionHandler feature_completion);

    /**
     * Completes the preemption of the specified call.
     *
     * @param call the call for which preemption is completed
     * @param feature_completion the completion handler that receives operation status
     */
    void completeCallPreemption(Call call, FeatureCompletionHandler feature_completion);

    /**
     * Returns the call redirection to a remote extension capability information.
     *
     * @return the call redirection to a remote extension capability information
     */
    Capability getExtendCallCapability();

    /**
     * Performs call redirection of the specified call to the destination provided.
     *
     * @param feature_completion the completion handler that receives operation status
     */
    void extendCall(FeatureCompletionHandler feature_completion);

    /**
     * Cancels call redirection.
     *
     * @param feature_completion the completion handler that receives operation status
     */
    void cancelExtendCall(FeatureCompletionHandler feature_completion);

    /**
     * Returns call pickup configuration information.
     *
     * @return the call pickup capability information
     */
    Capability getGroupCallPickupCapability();

    /**
     * Performs a group call pickup.
     *
     * @param feature_completion the completion handler that receives operation status
     */
    void groupCallPickup(FeatureCompletionHandler feature_completion);

    /**
     * Returns that extended call pickup configuration information.
     *
     * @return the extended call pickup capability information
     */
    Capability getExtendedGroupCallPickupCapability();

    /**
     * The extended call pickup is performed on the group specified.
     *
     * @param pickup_group the group number to pick up
     * @param feature_completion the completion handler that receives operation status
     */
    void extendedGroupCallPickup(int pickup_group, FeatureCompletionHandler feature_completion);

    /**
     * Returns that directed call pickup configuration information.
     *
     * @return the extended directed pickup capability information
     */
    Capability getDirectedCallPickupCapability();

    /**
     * The directed call pickup is performed on the station specified.
     *
     * @param extension of the station that is being picked up
     * @param feature_completion the completion handler that receives operation status
     */
    void directedCallPickup(String extension, FeatureCompletionHandler feature_completion);

    /**
     * Returns that whisper page configuration information.
     *
     * @return the whisper page capability information
     */
    Capability getWhisperPageCapability();

    /**
     * The whisper page is invoked on the destination specified.
     *
     * @param destination of the station that personal voice is being sent to
     * @param feature_completion the completion handler that receives operation status
     */
    void whisperPage(String destination, FeatureCompletionHandler feature_completion);

    /**
     * Returns Malicious Call Trace configuration information.
     *
     * @return the Malicious Call Trace capability information
     */
    Capability getMaliciousCallTraceCapability();

    /**
     * Activates the trace on malicious call.
     *
     * @param feature_completion the completion handler that receives operation status
     */
    void activateMaliciousCallTrace(FeatureCompletionHandler feature_completion);

    /**
     * Indicates whether Malicious Call Trace is active in the system.
     *
     * @return the true if it is active and false if it is not active.
     */
    boolean isMaliciousCallTraceActive();

    /**
     * Exclusion configuration information.
     *
     * @return the exclusion capability information
     */
    Capability getExclusionCapability();

    /**
     * invoke exclusion on this particular call.
     *
     * @param enabled true if the exclusion feature is to be enabled and false if the exclusion feature is to be disabled
     * @param feature_completion the completion handler that receives operation status
     */
    void setExclusionEnabled(boolean enabled, FeatureCompletionHandler feature_completion);

    /**
     * Returns Limit Calls configuration information.
     *
     * @return the Limit Calls capability information
     */
    Capability getLimitCallsCapability();

    /**
     * Limit the call to two parties only.
     *
     * @param enabled true if the limit feature is to be enabled and false if the limit feature is to be disabled
     * @param feature_completion the completion handler that receives operation status
     */
    void limitCalls(boolean enabled, FeatureCompletionHandler feature_completion);

    /**
     * Returns Block Calling Party Number configuration information.
     *
     * @return the Block Calling Party Number capability information
     */
    Capability getBlockCallingPartyNumberCapability();

    /**
     * Enable (subscribe to) privacy for internal and external calls
     *
     * @param destination of the station that is requesting blocking calling party number
     * @param feature_completion the completion handler that receives operation status
     */
    void blockCallingPartyNumber(String destination, FeatureCompletionHandler feature_completion);

    /**
     * Returns Unblock Calling Party Number configuration information.
     *
     * @return the Unblock Calling Party Number capability information
     */
    Capability getUnblockCallingPartyNumberCapability();

    /**
     * Disable (unsubscribe to) privacy for internal and external calls
     *
     * @param destination of the station that is requesting unblocking calling party number
     * @param feature_completion the completion handler that receives operation status
     */
    void unblockCallingPartyNumber(String destination, FeatureCompletionHandler feature_completion);

    /**
     * Returns Priority Call configuration information.
     *
     * @return the Priority Call capability information
     */
    Capability getPriorityCallCapability();

    /**
     * Returns Hunt Group Busy Position configuration information.
     *
     * @param huntGroupPosition the Hunt Group Busy Position for which the information is provided
     *
     * @return the Hunt Group Busy Position capability information
     */
    Capability getHuntGroupBusyPositionCapability(int huntGroupPosition);

    /**
     * Sets state of Hunt Group Busy Position feature
     *
     * @param enabled true to enable Hung Group Busy Position and false if the Hung Group Busy Position is to be disabled.
     * @param huntGroupPosition the Hunt Group Busy Position for which the configuration is to be set
     * @param feature_completion the completion handler that receives operation status
     */
    void setHuntGroupBusyPositionEnabled(boolean enabled, int huntGroupPosition, FeatureCompletionHandler feature_completion);

    /**
     * Returns the available Hunt Group Busy Position Features
     *
     * @return a list of supported Hunt Group Busy Position features
     */
    List<FeatureStatusParameters> getAvailableHuntGroupBusyPositionFeatures();

    /**
     * Initiate a No Hold Conference to the specified destination. It will attempt to join the two parties together.
     *
     * @param destination no hold conference destination
     * @param feature_completion the completion handler that receives operation status
     */
    void makeNoHoldConference(String destination, FeatureCompletionHandler feature_completion);

    /**
     * Returns the no hold conference destination
     *
     * @return the no hold conference destination
     */
    String getNoHoldConferenceDestination();

    /**
     * Returns no hold conference configuration information
     *
     * @return the no hold conference capability information
     */
    Capability getNoHoldConferenceCapability();

    /**
     * Returns no hold conference cancel configuration information
     *
     * @return the no hold conference cancel capability information
     */
    Capability getNoHoldConferenceCancelCapability();

    /**
     * Cancel no hold conference
     *
     * @param feature_completion the completion handler that receives operation status
     */
    void cancelNoHoldConference(FeatureCompletionHandler feature_completion);

    /**
     * Service Observing configuration information.
     *
     * @return information about Service Observing configuration
     */
    Capability getServiceObservingCapability();

    /**
     * Provides the service observing status parameters associated with the current call
     * @return Current call service observing status parameters
     */
    ServiceObservingStatusParameters getServiceObservingStatusParameters();
    /**
     * Change service observing mode.
     *
     * @param serviceObservingMode the new service observing mode
     * @param feature_completion      handler invoked when the operation completes either successfully or not
     */
    public void changeServiceObservingMode(ServiceObservingMode serviceObservingMode,
                                           FeatureCompletionHandler feature_completion);
    /**
     * Start service observing to the destination requested.
     *
     * @param destination the destination to observe
     * @param serviceObservingType the service observing type
     * @param serviceObservingCallType the service observing call type
     * @param feature_completion      handler invoked when the operation completes either successfully or not
     */
    void startServiceObserving(String destination,
                               ServiceObservingType serviceObservingType,
                               int serviceObservingCallType,
                               FeatureCompletionHandler feature_completion);

    /**
     * Stops service observing.
     *
     * @param feature_completion the completion handler that receives operation status
     */
    void stopServiceObserving(FeatureCompletionHandler feature_completion);

    /**
     * Stop Coaching Session.
     *
     * @param feature_completion the completion handler that receives operation status
     */
    void stopCoachingSession(FeatureCompletionHandler feature_completion);


    /**
     * Is service available on the ProvisionedResource
     *
     * @return the service availability
     */
    public boolean isServiceAvailable();

    /**
     * Get Team button configuration
     *
     * @return the teamButtonList configuration in an EDCS user's station
     */
    public List<TeamButton> getTeamButtons();

    /**
     * Returns the available busy indicators
     *
     * @return a list of supported BusyIndicator instances. This list includes regular busy indicators and parked call indicators. It can be empty.
     */
    public List<BusyIndicator> getAvailableBusyIndicators();

    /**
     * Updates a feature custom label
     *
     * @param customLabel the custom label to assign to feature
     * @param featureParams the feature parameters of the feature that will receive the custom label assignment
     * @param labelCompletionHandler the completion handler that receives operation status
     */
    public void setPersonalizedLabelForFeature(String customLabel, FeatureParameters featureParams, FeatureLabelCompletionHandler labelCompletionHandler);

    /**
     * Returns the feature status
     *
     * @param featureType the feature_type for which the feature status is being made
     * @param featureExtension the feature extension for which the request is being made
     *
     * @return the feature status information
     */
    @Deprecated
    public FeatureStatusParameters getFeatureStatus(FeatureType featureType, String featureExtension);

    /**
     * Returns the feature status for type
     *
     * @param parameters the parameters including type and extension are passed that identify which feature status is being requested
     * @return the feature status information
     */
    public FeatureStatusParameters getFeatureStatusForFeatureParams(FeatureParameters parameters);

}
