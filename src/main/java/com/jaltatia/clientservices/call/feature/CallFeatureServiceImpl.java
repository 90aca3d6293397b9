/*
 * Bridges the call feature service interface to a native implementation: nearly every query and
 * command is a native method, while the Java side keeps a listener set and turns native callbacks
 * into listener events or completion-handler results. Overloads without an extension or call id
 * forward to their extension-taking native twins. They pass null for the send-all-calls and
 * forwarding family, and an empty string for EC500 and auto callback. Asynchronous commands hand a
 * completion handler to native code, and the private success and failure callbacks each take such
 * a handler and complete it. Only the two invokeFeature overloads check the native handle in Java
 * first, failing at once with an internal error when it is absent.
 */
package com.jaltatia.clientservices.call.feature;

import com.jaltatia.clientservices.agent.ButtonLampState;
import com.jaltatia.clientservices.call.Call;
import com.jaltatia.clientservices.common.Capability;

import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Package-private, as is its constructor, so instances are created only inside this package. Each
 * instance owns its own listener set and native handle, and passes itself as the source argument
 * of every listener event it dispatches.
 */
class CallFeatureServiceImpl implements CallFeatureService
{
    /**
     * Handle to native-side state; 0 means no native counterpart is attached. No Java code here
     * writes it after the initializer, so it becomes nonzero only when set from native code, and
     * hasNativeInterface() reads it to decide whether invokeFeature may call into native code.
     */
    private long                                    mNativeStorage = 0;
    /**
     * Copy-on-write set: adding a listener already present keeps a single entry, and each dispatch
     * loop iterates a snapshot. A listener may therefore add or remove listeners from inside a
     * callback without a ConcurrentModificationException, and a listener removed during dispatch
     * still receives the event in progress. Every write copies the backing array, which suits rare
     * registration and frequent notification.
     */
    private CopyOnWriteArraySet<CallFeatureServiceListener>
                                                    mListeners;

    //============================================================================
    // CallFeatureServiceImpl
    //============================================================================

    CallFeatureServiceImpl()
    {
        // Created eagerly so add, remove and every dispatch loop can use the set without a null
        // check; the field is never reassigned afterwards.
        mListeners = new CopyOnWriteArraySet<CallFeatureServiceListener>();
    } // CallFeatureServiceImpl


    /* (non-Javadoc)
     * @see com.jaltatia.clientservices.call.feature.CallFeatureService#addListener(com.jaltatia.clientservices.call.feature.CallFeatureServiceListener)
     */
    public void addListener(CallFeatureServiceListener listener)
    {
        // Set semantics: a second add of an equal listener is a no-op, so that listener is
        // notified once per event, and a single removeListener call fully unregisters it.
        mListeners.add(listener);
    } // addListener


    /* (non-Javadoc)
     * @see com.jaltatia.clientservices.call.feature.CallFeatureService#removeListener(com.jaltatia.clientservices.call.feature.CallFeatureServiceListener)
     */
    public void removeListener(CallFeatureServiceListener listener)
    {
        // Removing a listener that was never added leaves the set unchanged; a dispatch loop
        // already iterating its snapshot is not affected by this removal.
        mListeners.remove(listener);
    } // removeListener


    /* (non-Javadoc)
     * @see com.jaltatia.clientservices.call.feature.CallFeatureService#activateMaliciousCallTrace(com.jaltatia.clientservices.call.feature.FeatureCompletionHandler)
     */
    public native void activateMaliciousCallTrace(FeatureCompletionHandler completionHandler);


    /* (non-Javadoc)
     * @see com.jaltatia.clientservices.call.feature.CallFeatureService#blockCallingPartyNumber(java.lang.String, com.jaltatia.clientservices.call.feature.FeatureCompletionHandler)
     */
    public native void blockCallingPartyNumber(String calledDestination, FeatureCompletionHandler completionHandler);


    /* (non-Javadoc)
     * @see com.jaltatia.clientservices.call.feature.CallFeatureService#canInvokeFeature(com.jaltatia.clientservices.call.feature.FeatureType)
     */
    public native boolean canInvokeFeature(FeatureType feature);


    /* (non-Javadoc)
     * @see com.jaltatia.clientservices.call.feature.CallFeatureService#cancelExtendCall(com.jaltatia.clientservices.call.feature.FeatureCompletionHandler)
     */
    public native void cancelExtendCall(FeatureCompletionHandler featureCompletionHandler);


    /* (non-Javadoc)
     * @see com.jaltatia.clientservices.call.feature.CallFeatureService#cancelNoHoldConference(com.jaltatia.clientservices.call.feature.FeatureCompletionHandler)
     */
    public native void cancelNoHoldConference(FeatureCompletionHandler completionHandler);


    /* (non-Javadoc)
     * @see com.jaltatia.clientservices.call.feature.CallFeatureService#changeServiceObservingMode(com.jaltatia.clientservices.call.feature.ServiceObservingMode, com.jaltatia.clientservices.call.feature.FeatureCompletionHandler)
     */
    public native void changeServiceObservingMode(ServiceObservingMode serviceObservingMode, FeatureCompletionHandler completionHandler);


    /* (non-Javadoc)
     * @see com.jaltatia.clientservices.call.feature.CallFeatureService#completeCallPreemption(com.jaltatia.clientservices.call.Call, com.jaltatia.clientservices.call.feature.FeatureCompletionHandler)
     */
    public native void completeCallPreemption(Call thirdCall, FeatureCompletionHandler completionHandler);


    /* (non-Javadoc)
     * @see com.jaltatia.clientservices.call.feature.CallFeatureService#directedCallPickup(java.lang.String, com.jaltatia.clientservices.call.feature.FeatureCompletionHandler)
     */
    @Override
    public native void directedCallPickup(String extension, FeatureCompletionHandler completionHandler);


    /* (non-Javadoc)
     * @see com.jaltatia.clientservices.call.feature.CallFeatureService#extendCall(com.jaltatia.clientservices.call.feature.FeatureCompletionHandler)
     */
    public native void extendCall(FeatureCompletionHandler featureCompletionHandler);


    /* (non-Javadoc)
     * @see com.jaltatia.clientservices.call.feature.CallFeatureService#extendedGroupCallPickup(int, com.jaltatia.clientservices.call.feature.FeatureCompletionHandler)
     */
    public native void extendedGroupCallPickup(int groupNumber, FeatureCompletionHandler completionHandler);


    /* (non-Javadoc)
     * @see com.jaltatia.clientservices.call.feature.CallFeatureService#getAutoCallbackCapability()
     */
    public native Capability getAutoCallbackCapability();


    /* (non-Javadoc)
     * @see com.jaltatia.clientservices.call.feature.CallFeatureService#getAutoCallbackList()
     */
    public native List<String> getAutoCallbackList();


    /* (non-Javadoc)
     * @see com.jaltatia.clientservices.call.feature.CallFeatureService#getAvailableAutodials()
     */
    @Override
    public native List<Autodial> getAvailableAutodials();


    /* (non-Javadoc)
     * @see com.jaltatia.clientservices.call.feature.CallFeatureService#updateAutodial(com.jaltatia.clientservices.call.feature.Autodial, com.jaltatia.clientservices.call.feature.UpdateAutodialCompletionHandler)
     */
    @Override
    public native void updateAutodial(Autodial autodial, UpdateAutodialCompletionHandler completionHandler);


    /* (non-Javadoc)
     * @see com.jaltatia.clientservices.call.feature.CallFeatureService#getAvailableBusyIndicators()
     */
    @Override
    public native List<BusyIndicator> getAvailableBusyIndicators();


    /* (non-Javadoc)
     * @see com.jaltatia.clientservices.call.feature.CallFeatureService#getAvailableFeatures()
     */
    public native List<FeatureStatusParameters> getAvailableFeatures();


    /* (non-Javadoc)
     * @see com.jaltatia.clientservices.call.feature.CallFeatureService#getAvailableHuntGroupBusyPositionFeatures()
     */
    @Override
    public native List<FeatureStatusParameters> getAvailableHuntGroupBusyPositionFeatures();


    /* (non-Javadoc)
     * @see com.jaltatia.clientservices.call.feature.CallFeatureService#getBlockCallingPartyNumberCapability()
     */
    public native Capability getBlockCallingPartyNumberCapability();


    /* (non-Javadoc)
     * @see com.jaltatia.clientservices.call.feature.CallFeatureService#getCallForwardingCapability()
     */
    @Override
    public Capability getCallForwardingCapability()
    {
        // See getSendAllCallsCapability()
        return getCallForwardingCapability(null);
    } // getCallForwardingCapability


    /**
     * Native entry that the no-argument call forwarding capability query delegates to; what a null
     * extension selects is decided on the native side, not in Java.
     */
    @Override
    public native Capability getCallForwardingCapability(String extension);


    /* (non-Javadoc)
     * @see com.jaltatia.clientservices.call.feature.CallFeatureService#getCallForwardingDestination()
     */
    @Override
    public String getCallForwardingDestination()
    {
        // See getSendAllCallsCapability()
        return getCallForwardingDestination(null);
    } // getCallForwardingDestination


    /**
     * Native destination lookup reached with null by the no-argument form; nothing in Java
     * substitutes a default for the returned string.
     */
    @Override
    public native String getCallForwardingDestination(String extension);


    /* (non-Javadoc)
     * @see com.jaltatia.clientservices.call.feature.CallFeatureService#getCallForwardingBusyNoAnswerCapability()
     */
    @Override
    public Capability getCallForwardingBusyNoAnswerCapability()
    {
        // See getSendAllCallsCapability()
        return getCallForwardingBusyNoAnswerCapability(null);
    } // getCallForwardingBusyNoAnswerCapability


    /**
     * Native target of getCallForwardingBusyNoAnswerCapability(); the extension is passed through
     * unchanged.
     */
    @Override
    public native Capability getCallForwardingBusyNoAnswerCapability(String extension);


    /* (non-Javadoc)
     * @see com.jaltatia.clientservices.call.feature.CallFeatureService#getCallForwardingBusyNoAnswerDestination()
     */
    @Override
    public String getCallForwardingBusyNoAnswerDestination()
    {
        // See getSendAllCallsCapability()
        return getCallForwardingBusyNoAnswerDestination(null);
    } // getCallForwardingBusyNoAnswerDestination


    /**
     * Native target of getCallForwardingBusyNoAnswerDestination(), following the same
     * null-extension convention as the other forwarding queries.
     */
    @Override
    public native String getCallForwardingBusyNoAnswerDestination(String extension);


    /* (non-Javadoc)
     * @see com.jaltatia.clientservices.call.feature.CallFeatureService#getCallRecordingCapabilityForActionType(com.jaltatia.clientservices.call.feature.CallRecordingActionType)
     */
    @Override
    public native Capability getCallRecordingCapabilityForActionType(CallRecordingActionType actionType);


    /* (non-Javadoc)
     * @see com.jaltatia.clientservices.call.feature.CallFeatureService#getDirectedCallPickupCapability()
     */
    @Override
    public native Capability getDirectedCallPickupCapability();

    /* (non-Javadoc)
     * @see com.jaltatia.clientservices.call.feature.CallFeatureService#getEC500Capability()
     */
    public native Capability getEC500Capability();


    /* (non-Javadoc)
     * @see com.jaltatia.clientservices.call.feature.CallFeatureService#getEnhancedCallForwardingCapability()
     */
    public Capability getEnhancedCallForwardingCapability()
    {
        // See getSendAllCallsCapability()
        return getEnhancedCallForwardingCapability(null);
    } // getEnhancedCallForwardingCapability


    /**
     * Native target of getEnhancedCallForwardingCapability(); the returned capability object comes
     * straight from native code.
     */
    @Override
    public native Capability getEnhancedCallForwardingCapability(String extension);


    /* (non-Javadoc)
     * @see com.jaltatia.clientservices.call.feature.CallFeatureService#getEnhancedCallForwardingStatus()
     */
    public EnhancedCallForwardingStatus getEnhancedCallForwardingStatus()
    {
        // See getSendAllCallsCapability()
        return getEnhancedCallForwardingStatus(null);
    } // getEnhancedCallForwardingStatus


    /**
     * Native target of getEnhancedCallForwardingStatus(); the returned status object is produced
     * entirely by native code.
     */
    @Override
    public native EnhancedCallForwardingStatus getEnhancedCallForwardingStatus(String extension);


    /* (non-Javadoc)
     * @see com.jaltatia.clientservices.call.feature.CallFeatureService#setEnhancedCallForwardingStatus(com.jaltatia.clientservices.call.feature.EnhancedCallForwardingStatus, com.jaltatia.clientservices.call.feature.FeatureCompletionHandler)
     */
    public void setEnhancedCallForwardingStatus(EnhancedCallForwardingStatus enhancedCallForwardingStatus, FeatureCompletionHandler completionHandler)
    {
        // See getSendAllCallsCapability()
        setEnhancedCallForwardingStatus(null, enhancedCallForwardingStatus, completionHandler);
    } // setEnhancedCallForwardingStatus


    /**
     * Native setter behind setEnhancedCallForwardingStatus(status, handler). It returns nothing,
     * so the outcome reaches the caller only through the completion handler.
     */
    @Override
    public native void setEnhancedCallForwardingStatus(String extension, EnhancedCallForwardingStatus enhancedCallForwardingStatus, FeatureCompletionHandler completionHandler);


    /* (non-Javadoc)
     * @see com.jaltatia.clientservices.call.feature.CallFeatureService#setEC500Enabled(boolean, com.jaltatia.clientservices.call.feature.FeatureCompletionHandler)
     */
    public void setEC500Enabled(boolean enable, FeatureCompletionHandler completionHandler)
    {
        // Unlike the forwarding overloads, this passes an empty string rather than null for the
        // extension, so native code sees a non-null but empty value.
        setEC500Enabled(enable, "", completionHandler);
    } // setEC500Enabled


    /**
     * Native EC500 setter; the extension argument is "" when reached through the two-argument
     * overload.
     */
    @Override
    public native void setEC500Enabled(boolean enable, String extension, FeatureCompletionHandler completionHandler);


    /* (non-Javadoc)
     * @see com.jaltatia.clientservices.call.feature.CallFeatureService#getExclusionCapability()
     */
    @Override
    public native Capability getExclusionCapability();


    /* (non-Javadoc)
     * @see com.jaltatia.clientservices.call.feature.CallFeatureService#getExtendCallCapability()
     */
    public native Capability getExtendCallCapability();


    /* (non-Javadoc)
     * @see com.jaltatia.clientservices.call.feature.CallFeatureService#getExtendedGroupCallPickupCapability()
     */
    @Override
    public native Capability getExtendedGroupCallPickupCapability();


    /* (non-Javadoc)
     * @see com.jaltatia.clientservices.call.feature.CallFeatureService#getFeatureCapability(com.jaltatia.clientservices.call.feature.FeatureType)
     */
    @Override
    public native Capability getFeatureCapability(FeatureType featureType);


    /* (non-Javadoc)
     * @see com.jaltatia.clientservices.call.feature.CallFeatureService#getFeatureStatus(com.jaltatia.clientservices.call.feature.FeatureType, java.lang.String)
     */
    public native FeatureStatusParameters getFeatureStatus(FeatureType featureType, String extension);


    /* (non-Javadoc)
     * @see com.jaltatia.clientservices.call.feature.CallFeatureService#getFeatureStatusForFeatureParams(com.jaltatia.clientservices.call.feature.FeatureParameters)
     */
    @Override
    public native FeatureStatusParameters getFeatureStatusForFeatureParams(FeatureParameters params);


    /* (non-Javadoc)
     * @see com.jaltatia.clientservices.call.feature.CallFeatureService#getGroupCallPickupCapability()
     */
    @Override
    public native Capability getGroupCallPickupCapability();


    /* (non-Javadoc)
     * @see com.jaltatia.clientservices.call.feature.CallFeatureService#getHuntGroupBusyPositionCapability(int)
     */
    @Override
    public native Capability getHuntGroupBusyPositionCapability(int groupNumber);


    /* (non-Javadoc)
     * @see com.jaltatia.clientservices.call.feature.CallFeatureService#getLimitCallsCapability()
     */
    @Override
    public native Capability getLimitCallsCapability();


    /* (non-Javadoc)
     * @see com.jaltatia.clientservices.call.feature.CallFeatureService#getMaliciousCallTraceCapability()
     */
    @Override
    public native Capability getMaliciousCallTraceCapability();


    /* (non-Javadoc)
     * @see com.jaltatia.clientservices.call.feature.CallFeatureService#getNoHoldConferenceCancelCapability()
     */
    @Override
    public native Capability getNoHoldConferenceCancelCapability();


    /* (non-Javadoc)
     * @see com.jaltatia.clientservices.call.feature.CallFeatureService#getNoHoldConferenceCapability()
     */
    public native Capability getNoHoldConferenceCapability();


    /* (non-Javadoc)
     * @see com.jaltatia.clientservices.call.feature.CallFeatureService#getNoHoldConferenceDestination()
     */
    public native String getNoHoldConferenceDestination();


    /* (non-Javadoc)
     * @see com.jaltatia.clientservices.call.feature.CallFeatureService#getParkCallCapability()
     */
    @Override
    public native Capability getParkCallCapability();


    /* (non-Javadoc)
     * @see com.jaltatia.clientservices.call.feature.CallFeatureService#getPriorityCallCapability()
     */
    public native Capability getPriorityCallCapability();


    /* (non-Javadoc)
     * @see com.jaltatia.clientservices.call.feature.CallFeatureService#getSendAllCallsCapability()
     */
    public Capability getSendAllCallsCapability()
    {
        // Convenience overload for Send All Calls, Call Forwarding, Call Forwarding Busy No Answer,
        // and Enhanced Call Forwarding: the extension specific variant is called with a null extension.
        return getSendAllCallsCapability(null);
    } // getSendAllCallsCapability


    /**
     * Extension-taking native query; a non-null extension supplied by a caller is passed through
     * unchanged.
     */
    @Override
    public native Capability getSendAllCallsCapability(String extension);


    /* (non-Javadoc)
     * @see com.jaltatia.clientservices.call.feature.CallFeatureService#getServiceObservingCapability()
     */
    @Override
    public native Capability getServiceObservingCapability();


    /* (non-Javadoc)
     * @see com.jaltatia.clientservices.call.feature.CallFeatureService#getServiceObservingStatusParameters()
     */
    @Override
    public native ServiceObservingStatusParameters getServiceObservingStatusParameters();


    /* (non-Javadoc)
     * @see com.jaltatia.clientservices.call.feature.CallFeatureService#getTeamButtons()
     */
    @Override
    public native List<TeamButton> getTeamButtons();


    /* (non-Javadoc)
     * @see com.jaltatia.clientservices.call.feature.CallFeatureService#getUnblockCallingPartyNumberCapability()
     */
    @Override
    public native Capability getUnblockCallingPartyNumberCapability();


    /* (non-Javadoc)
     * @see com.jaltatia.clientservices.call.feature.CallFeatureService#getUnparkCallCapability()
     */
    @Override
    public native Capability getUnparkCallCapability();


    /* (non-Javadoc)
     * @see com.jaltatia.clientservices.call.feature.CallFeatureService#getWhisperPageCapability()
     */
    @Override
    public native Capability getWhisperPageCapability();


    /* (non-Javadoc)
     * @see com.jaltatia.clientservices.call.feature.CallFeatureService#groupCallPickup(com.jaltatia.clientservices.call.feature.FeatureCompletionHandler)
     */
    public native void groupCallPickup(FeatureCompletionHandler feauteCompletionHandler);


    /* (non-Javadoc)
     * @see com.jaltatia.clientservices.call.feature.CallFeatureService#invokeFeature(com.jaltatia.clientservices.call.feature.FeatureType, com.jaltatia.clientservices.call.feature.FeatureCompletionHandler)
     */
    public void invokeFeature(FeatureType featureType, FeatureCompletionHandler completionHandler)
    {
        // Guard before any native call: while mNativeStorage is still 0 there is no native side to
        // reach, so the request is not forwarded.
        if (hasNativeInterface())
        {
            // The handler is passed into native code. The private callbacks
            // onFeatureInvocationSuccess and onFeatureInvocationFailed each take such a handler
            // and complete it with success or a FeatureException.
            nativeInvokeFeature(featureType, completionHandler);
        }
        else
        {
            // Fails synchronously: the handler's onError runs on the caller's thread before
            // invokeFeature returns, with a FeatureException built from FeatureError.INTERNAL.
            // With a null handler the failure is dropped silently.
            reportError(completionHandler, FeatureError.INTERNAL);
        }
    } // invokeFeature


    /* (non-Javadoc)
     * @see com.jaltatia.clientservices.call.feature.CallFeatureService#invokeFeature(com.jaltatia.clientservices.call.feature.FeatureType, com.jaltatia.clientservices.call.feature.FeatureInvocationParameters, com.jaltatia.clientservices.call.feature.FeatureCompletionHandler)
     */
    public void invokeFeature(FeatureType featureType, FeatureInvocationParameters fp, FeatureCompletionHandler completionHandler)
    {
        // Same guard as the two-argument overload, so both entry points behave identically when no
        // native side is attached.
        if (hasNativeInterface())
        {
            // Invocation parameters are passed through as given; Java performs no null check on fp
            // before the native call.
            nativeInvokeFeatureWithParams(featureType, fp, completionHandler);
        }
        else
        {
            // Same synchronous internal-error path as the overload without invocation parameters.
            reportError(completionHandler, FeatureError.INTERNAL);
        }
    } // invokeFeature with Invocation Parameters


    /* (non-Javadoc)
     * @see com.jaltatia.clientservices.call.feature.CallFeatureService#isAutoCallbackEnabled()
     */
    public boolean isAutoCallbackEnabled()
    {
        // Passes an empty string rather than null, matching the convention of
        // setAutoCallbackEnabled(boolean, handler) below.
        return isAutoCallbackEnabled("");
    } // isAutoCallbackEnabled uses hardcoded call id


    /**
     * Native query keyed by the string argument; the no-argument form reaches it with "".
     */
    @Override
    public native boolean isAutoCallbackEnabled(String callid);


    /* (non-Javadoc)
     * @see com.jaltatia.clientservices.call.feature.CallFeatureService#isCallForwardingBusyNoAnswerEnabled()
     */
    @Override
    public boolean isCallForwardingBusyNoAnswerEnabled()
    {
        // See getSendAllCallsCapability()
        return isCallForwardingBusyNoAnswerEnabled(null);
    } // isCallForwardingBusyNoAnswerEnabled


    /**
     * Native target of isCallForwardingBusyNoAnswerEnabled(), which calls it with null.
     */
    @Override
    public native boolean isCallForwardingBusyNoAnswerEnabled(String extension);


    /* (non-Javadoc)
     * @see com.jaltatia.clientservices.call.feature.CallFeatureService#isCallForwardingEnabled()
     */
    @Override
    public boolean isCallForwardingEnabled()
    {
        // See getSendAllCallsCapability()
        return isCallForwardingEnabled(null);
    } // isCallForwardingEnabled


    /**
     * Native target of isCallForwardingEnabled(), which calls it with null.
     */
    @Override
    public native boolean isCallForwardingEnabled(String extension);


    /* (non-Javadoc)
     * @see com.jaltatia.clientservices.call.feature.CallFeatureService#isEC500Enabled()
     */
    public native boolean isEC500Enabled();


    /* (non-Javadoc)
     * @see com.jaltatia.clientservices.call.feature.CallFeatureService#isFeatureAvailable(com.jaltatia.clientservices.call.feature.FeatureType)
     */
    @Override
    public native boolean isFeatureAvailable(FeatureType featureType);


    /* (non-Javadoc)
     * @see com.jaltatia.clientservices.call.feature.CallFeatureService#isMaliciousCallTraceActive()
     */
    @Override
    public native boolean isMaliciousCallTraceActive();


    /* (non-Javadoc)
     * @see com.jaltatia.clientservices.call.feature.CallFeatureService#isSendAllCallsEnabled()
     */
    public boolean isSendAllCallsEnabled()
    {
        // See getSendAllCallsCapability()
        return isSendAllCallsEnabled(null);
    } // isSendAllCallsEnabled


    /**
     * Native target of isSendAllCallsEnabled(), which calls it with null.
     */
    @Override
    public native boolean isSendAllCallsEnabled(String extension);


    /**
     * Answered entirely by native code. Unlike invokeFeature, no Java check of mNativeStorage
     * happens first, and no field in this class caches the availability state.
     */
    @Override
    public native boolean isServiceAvailable();


    /* (non-Javadoc)
     * @see com.jaltatia.clientservices.call.feature.CallFeatureService#limitCalls(boolean, com.jaltatia.clientservices.call.feature.FeatureCompletionHandler)
     */
    @Override
    public native void limitCalls(boolean limitCallsEnable, FeatureCompletionHandler completionHandler);


    /* (non-Javadoc)
     * @see com.jaltatia.clientservices.call.feature.CallFeatureService#makeNoHoldConference(java.lang.String, com.jaltatia.clientservices.call.feature.FeatureCompletionHandler)
     */
    public native void makeNoHoldConference(String destination, FeatureCompletionHandler completionHandler);


    /* (non-Javadoc)
     * @see com.jaltatia.clientservices.call.feature.CallFeatureService#parkCall(com.jaltatia.clientservices.call.feature.FeatureCompletionHandler)
     */
    @Override
    public native void parkCall(FeatureCompletionHandler featureCompletionHandler);


    /* (non-Javadoc)
     * @see com.jaltatia.clientservices.call.feature.CallFeatureService#performCallRecordingWithActionType(com.jaltatia.clientservices.call.feature.CallRecordingActionType, com.jaltatia.clientservices.call.feature.FeatureCompletionHandler)
     */
    @Override
    public native void performCallRecordingWithActionType(CallRecordingActionType actionType, FeatureCompletionHandler completionHandler);


    /* (non-Javadoc)
     * @see com.jaltatia.clientservices.call.feature.CallFeatureService#priorityCall(java.lang.String, com.jaltatia.clientservices.call.feature.FeatureCompletionHandler)
     */
    public native void priorityCall(String destinationNumber, FeatureCompletionHandler featureCompletionHandler);


    /* (non-Javadoc)
     * @see com.jaltatia.clientservices.call.feature.CallFeatureService#setAutoCallbackEnabled(boolean, java.lang.String, com.jaltatia.clientservices.call.feature.FeatureCompletionHandler)
     */
    public native void setAutoCallbackEnabled(boolean enable, String notificationNumber, FeatureCompletionHandler completionHandler);


    /* (non-Javadoc)
     * @see com.jaltatia.clientservices.call.feature.CallFeatureService#setAutoCallbackEnabled(boolean, com.jaltatia.clientservices.call.feature.FeatureCompletionHandler)
     */
    public void setAutoCallbackEnabled(boolean enable, FeatureCompletionHandler completionHandler)
    {
        // Supplies an empty notification number, the same "" convention as
        // isAutoCallbackEnabled(); native code receives a non-null empty string.
        setAutoCallbackEnabled(enable, "", completionHandler);
    } // setAutoCallbackEnabled uses hardcoded call id


    /* (non-Javadoc)
     * @see com.jaltatia.clientservices.call.feature.CallFeatureService#setCallForwardingBusyNoAnswerEnabled(boolean, java.lang.String, com.jaltatia.clientservices.call.feature.FeatureCompletionHandler)
     */
    @Override
    public void setCallForwardingBusyNoAnswerEnabled(boolean enabled, String destination, FeatureCompletionHandler completionHandler)
    {
        // See getSendAllCallsCapability()
        setCallForwardingBusyNoAnswerEnabled(null, enabled, destination, completionHandler);
    } // setCallForwardingBusyNoAnswerEnabled


    /**
     * In this native signature the extension comes first, ahead of the enabled flag and the
     * destination; the three-argument overload supplies null for it.
     */
    @Override
    public native void setCallForwardingBusyNoAnswerEnabled(String extension, boolean enabled, String destination, FeatureCompletionHandler completionHandler);


    /* (non-Javadoc)
     * @see com.jaltatia.clientservices.call.feature.CallFeatureService#setCallForwardingEnabled(boolean, java.lang.String, com.jaltatia.clientservices.call.feature.FeatureCompletionHandler)
     */
    public void setCallForwardingEnabled(boolean enabled, String destination, FeatureCompletionHandler completionHandler)
    {
        // See getSendAllCallsCapability()
        setCallForwardingEnabled(null, enabled, destination, completionHandler);
    } // setCallForwardingEnabled


    /**
     * Same argument order as the busy-no-answer setter: extension, enabled flag, destination, then
     * handler.
     */
    @Override
    public native void setCallForwardingEnabled(String extension, boolean enabled, String destination, FeatureCompletionHandler completionHandler);


    /* (non-Javadoc)
     * @see com.jaltatia.clientservices.call.feature.CallFeatureService#setExclusionEnabled(boolean, com.jaltatia.clientservices.call.feature.FeatureCompletionHandler)
     */
    @Override
    public native void setExclusionEnabled(boolean enabled, FeatureCompletionHandler completionHandler);


    /* (non-Javadoc)
     * @see com.jaltatia.clientservices.call.feature.CallFeatureService#setHuntGroupBusyPositionEnabled(boolean, int, com.jaltatia.clientservices.call.feature.FeatureCompletionHandler)
     */
    @Override
    public native void setHuntGroupBusyPositionEnabled(boolean enabled, int groupNumber, FeatureCompletionHandler completionHandler);


    /* (non-Javadoc)
     * @see com.jaltatia.clientservices.call.feature.CallFeatureService#setPersonalizedLabelForFeature(java.lang.String, com.jaltatia.clientservices.call.feature.FeatureParameters, com.jaltatia.clientservices.call.feature.FeatureLabelCompletionHandler)
     */
    @Override
    public native void setPersonalizedLabelForFeature(String label, FeatureParameters params, FeatureLabelCompletionHandler handler);


    /* (non-Javadoc)
     * @see com.jaltatia.clientservices.call.feature.CallFeatureService#setSendAllCallsEnabled(boolean, com.jaltatia.clientservices.call.feature.FeatureCompletionHandler)
     */
    public void setSendAllCallsEnabled(boolean enabled, FeatureCompletionHandler completionHandler)
    {
        // See getSendAllCallsCapability()
        setSendAllCallsEnabled(null, enabled, completionHandler);
    } // setSendAllCallsEnabled


    /**
     * Argument order is extension, flag, handler, with no destination parameter, unlike the two
     * forwarding setters.
     */
    @Override
    public native void setSendAllCallsEnabled(String extension, boolean enable, FeatureCompletionHandler completionHandler);


    /* (non-Javadoc)
     * @see com.jaltatia.clientservices.call.feature.CallFeatureService#startServiceObserving(java.lang.String, com.jaltatia.clientservices.call.feature.ServiceObservingType, int, com.jaltatia.clientservices.call.feature.FeatureCompletionHandler)
     */
    @Override
    public native void startServiceObserving(String extension, ServiceObservingType serviceObservingType, int reminderTone, FeatureCompletionHandler completionHandler);


    /* (non-Javadoc)
     * @see com.jaltatia.clientservices.call.feature.CallFeatureService#stopCoachingSession(com.jaltatia.clientservices.call.feature.FeatureCompletionHandler)
     */
    @Override
    public native void stopCoachingSession(FeatureCompletionHandler completionHandler);


    /* (non-Javadoc)
     * @see com.jaltatia.clientservices.call.feature.CallFeatureService#stopServiceObserving(com.jaltatia.clientservices.call.feature.FeatureCompletionHandler)
     */
    @Override
    public native void stopServiceObserving(FeatureCompletionHandler completionHandler);


    /* (non-Javadoc)
     * @see com.jaltatia.clientservices.call.feature.CallFeatureService#unblockCallingPartyNumber(java.lang.String, com.jaltatia.clientservices.call.feature.FeatureCompletionHandler)
     */
    @Override
    public native void unblockCallingPartyNumber(String unblockDestinationNumber, FeatureCompletionHandler completionHandler);


    /* (non-Javadoc)
     * @see com.jaltatia.clientservices.call.feature.CallFeatureService#unparkCall(java.lang.String, com.jaltatia.clientservices.call.feature.FeatureCompletionHandler)
     */
    @Override
    public native void unparkCall(String otherExtension, FeatureCompletionHandler featureCompletionHandler);


    /* (non-Javadoc)
     * @see com.jaltatia.clientservices.call.feature.CallFeatureService#whisperPage(java.lang.String, com.jaltatia.clientservices.call.feature.FeatureCompletionHandler)
     */
    @Override
    public native void whisperPage(String agentId, FeatureCompletionHandler completionHandler);


    /**
     * Convenience overload that unparks without naming another extension.
     */
    @Override
    public void unparkCall(FeatureCompletionHandler featureCompletionHandler)
    {
        // Passes null as otherExtension to the native unparkCall; how null is interpreted is left
        // to native code.
        unparkCall(null, featureCompletionHandler);
    } // unparkCall


    private native void dispose();


    /**
     * True once native code has set a nonzero handle; only the two invokeFeature overloads consult
     * it.
     */
    private boolean hasNativeInterface()
    {
        return mNativeStorage != 0;
    }


    /**
     * Native half of invokeFeature(featureType, handler), reached only after the handle check
     * passes.
     */
    private native void nativeInvokeFeature(FeatureType featureType, FeatureCompletionHandler completionHandler);


    /**
     * Native half of the three-argument invokeFeature, reached only after the handle check passes.
     */
    private native void nativeInvokeFeatureWithParams(FeatureType featureType, FeatureInvocationParameters params, FeatureCompletionHandler completionHandler);

    
    //============================================================================
    // Utility Methods
    //============================================================================

    private void reportError(FeatureCompletionHandler completionHandler, FeatureError featureError)
    {
        // A null handler is allowed: the error is then delivered nowhere, and no exception escapes
        // to the caller.
        if(completionHandler != null)
            completionHandler.onError(new FeatureException(featureError));
    } // reportError


    //============================================================================
    // Native Callbacks
    //============================================================================

    private void onCallFeatureServiceAvailable()
    {
        // No Java method here calls this native callback. It fans the event out to every
        // registered listener in registration order, passing this service as the source. An
        // exception thrown by one listener stops delivery to the rest and propagates back to the
        // caller.
        for (CallFeatureServiceListener curListener : mListeners)
        {
            curListener.onCallFeatureServiceAvailable(this);
        }
    } // onCallFeatureServiceAvailable


    /**
     * Same fan-out as onCallFeatureServiceAvailable; listeners registered after the snapshot is
     * taken miss this event.
     */
    private void onCallFeatureServiceUnavailable()
    {
        for (CallFeatureServiceListener curListener : mListeners)
        {
            curListener.onCallFeatureServiceUnavailable(this);
        }
    } // onCallFeatureServiceUnavailable

    /**
     * Carries no payload: listeners learn only that the list changed and need to query the
     * service, for example with getAvailableFeatures(), to see the new one.
     */
    private void onFeatureListChanged()
    {
        for(CallFeatureServiceListener curListener : mListeners)
        {
            curListener.onFeatureListChanged(this);
        }
    }

    /**
     * Forwards the single changed feature type unchanged to each listener.
     */
    private void onFeatureCapabilityChanged(FeatureType featureType)
    {
        for(CallFeatureServiceListener curListener : mListeners)
        {
            curListener.onFeatureCapabilityChanged(this, featureType);
        }
    }

    /**
     * Every listener receives the same params reference; nothing is copied per listener.
     */
    private void onFeatureStatusChanged(FeatureStatusParameters params)
    {
        for(CallFeatureServiceListener curListener : mListeners)
        {
            curListener.onFeatureStatusChanged(this, params);
        }
    }

    private void onFeatureInvocationFailed(FeatureType feature, String callId, FeatureError refFeatureError, int cvgErr, String cvgErrTxt, int cvgWarn, String cvgWarnTxt, FeatureCompletionHandler completionHandler)
    {
        if (completionHandler != null)
        {
            // The message is built by plain concatenation, so a null text becomes the word null.
            // For example, with cvgErrTxt "busy" and cvgWarnTxt null the message ends in "
            // Error:busy Warning:null". The numeric codes and texts are also passed separately, so
            // handlers need not parse the message.
            completionHandler.onError(new FeatureException("Feature failed: " + refFeatureError.toString() + " Error:" + cvgErrTxt + " Warning:" + cvgWarnTxt, refFeatureError, cvgErr, cvgErrTxt, cvgWarn, cvgWarnTxt));
        }
    } // onFeatureInvocationFailed

    /**
     * Success path for feature invocations; with a null handler the success goes unreported.
     */
    private void onFeatureInvocationSuccess(FeatureInvocation invocation, FeatureCompletionHandler completionHandler)
    {
        if(completionHandler != null)
            completionHandler.onSuccess();
    } // onFeatureInvocationSuccess

    /**
     * Send all calls carries a single target number, unlike the forwarding events below, which
     * carry an internal and an external target.
     */
    private void onSendAllCallsStatusChanged(boolean active, String targetNumber)
    {
        for(CallFeatureServiceListener curListener : mListeners)
        {
            curListener.onSendAllCallsStatusChanged(this, active, targetNumber);
        }
    } // onSendAllCallsStatusChanged

    /**
     * Listeners receive the internal target before the external one, in the two string positions
     * of onCallForwardingStatusChanged.
     */
    private void onCallForwardingStatusChanged(boolean active, String targetNumberInternal, String targetNumberExternal)
    {
        for(CallFeatureServiceListener curListener : mListeners)
        {
            curListener.onCallForwardingStatusChanged(this, active, targetNumberInternal, targetNumberExternal);
        }
    } // onCallForwardingStatusChanged

    /**
     * Same internal-then-external argument order as onCallForwardingStatusChanged.
     */
    private void onCallForwardingBusyNoAnswerStatusChanged(boolean active, String targetNumberInternal, String targetNumberExternal)
    {
        for(CallFeatureServiceListener curListener : mListeners)
        {
            curListener.onCallForwardingBusyNoAnswerStatusChanged(this, active, targetNumberInternal, targetNumberExternal);
        }
    } // onCallForwardingBusyNoAnswerStatusChanged

    /**
     * Each listener gets the destination string and the status object as received from native
     * code.
     */
    private void onEnhancedCallForwardingStatusChanged(boolean enabled, String destination, EnhancedCallForwardingStatus status)
    {
        for(CallFeatureServiceListener curListener : mListeners)
        {
            curListener.onEnhancedCallForwardingStatusChanged(this, destination, status);
        }
    } // onEnhancedCallForwardingStatusChanged

    /**
     * Pickup alert parameters are passed by reference to every listener.
     */
    private void onCallPickupAlertStatusChanged(CallPickupAlertParameters params)
    {
        for(CallFeatureServiceListener curListener : mListeners)
        {
            curListener.onCallPickupAlertStatusChanged(this, params);
        }
    } // onCallPickupAlertStatusChanged

    /**
     * Boolean-only event; the current value can also be read with isEC500Enabled().
     */
    private void onEC500StatusChanged(boolean active)
    {
        for(CallFeatureServiceListener curListener : mListeners)
        {
            curListener.onEC500StatusChanged(this, active);
        }
    } // onEC500StatusChanged

    /**
     * Boolean-only status event for auto callback.
     */
    private void onAutoCallbackStatusChanged(boolean active)
    {
        for(CallFeatureServiceListener curListener : mListeners)
        {
            curListener.onAutoCallbackStatusChanged(this, active);
        }
    } // onAutoCallbackStatusChanged

    /**
     * The same list reference goes to every listener; nothing here copies it.
     */
    private void onAutoCallbackListChanged(List<String> autoCallbackCallList)
    {
        for(CallFeatureServiceListener curListener : mListeners)
        {
            curListener.onAutoCallbackListChanged(this, autoCallbackCallList);
        }
    } // onAutoCallbackListChanged

    /**
     * Forwards one changed busy indicator; the full set is available from
     * getAvailableBusyIndicators().
     */
    private void onBusyIndicatorChanged(BusyIndicator params)
    {
        for(CallFeatureServiceListener curListener : mListeners)
        {
            curListener.onBusyIndicatorChanged(this, params);
        }
    } // onBusyIndicatorChanged

    /**
     * Completion for updateAutodial, which uses its own handler type rather than
     * FeatureCompletionHandler.
     */
    private void onUpdateAutodialSuccess(UpdateAutodialCompletionHandler completionHandler)
    {
        if(completionHandler != null)
            completionHandler.onSuccess();
    } // onUpdateAutodialSuccess

    /**
     * The message is "Update autodial failed: " followed by the error's toString(). The error
     * value itself is also kept on the exception, so callers can check it directly.
     */
    private void onUpdateAutodialFailure(AutodialError autodialError, UpdateAutodialCompletionHandler completionHandler)
    {
        if (completionHandler != null)
        {
            completionHandler.onError(new UpdateAutodialException("Update autodial failed: " + autodialError.toString(), autodialError));
        }
    } // onUpdateAutodialFailure

    /**
     * Completion for completeCallPreemption; a null handler drops the result.
     */
    private void onCompleteCallPreemptionSuccess(FeatureCompletionHandler completionHandler)
    {
        if (completionHandler != null)
            completionHandler.onSuccess();
    } // onCompleteCallPreemptionSuccess

    /**
     * Builds the same message layout as onFeatureInvocationFailed, but with a different prefix,
     * and passes the numeric codes and texts through unchanged.
     */
    private void onCompleteCallPreemptionFailure(FeatureError featureError, int cvgErr, String cvgErrTxt, int cvgWarn, String cvgWarnTxt, FeatureCompletionHandler completionHandler)
    {
        if (completionHandler != null)
        {
            completionHandler.onError(new FeatureException("Complete call preemption failed: " + featureError.toString() + " Error:" + cvgErrTxt + " Warning:" + cvgWarnTxt, featureError, cvgErr, cvgErrTxt, cvgWarn, cvgWarnTxt));
        }
    } // onCompleteCallPreemptionFailure

    /**
     * Completion for setPersonalizedLabelForFeature, which uses FeatureLabelCompletionHandler.
     */
    private void onSetPersonalizedLabelSuccess(FeatureLabelCompletionHandler completionHandler)
    {
        if (completionHandler != null)
            completionHandler.onSuccess();
    } // onSetPersonalizedLabelSuccess

    /**
     * The message is "Set personalized label failed : " plus the error's toString(), and the error
     * value is also kept on the exception.
     */
    private void onSetPersonalizedLabelFailure(FeatureLabelError refFeatureLabelError, FeatureLabelCompletionHandler completionHandler)
    {
        if (completionHandler != null)
        {
            completionHandler.onError(new UpdateFeatureLabelException("Set personalized label failed : " + refFeatureLabelError.toString(), refFeatureLabelError));
        }
    } //onSetPersonalizedLabelFailure

    /**
     * No payload; listeners re-read the button list with getTeamButtons().
     */
    private void onTeamButtonsChanged()
    {
        for(CallFeatureServiceListener curListener : mListeners)
        {
            curListener.onTeamButtonsChanged(this);
        }
    } // onTeamButtonsChanged

    /**
     * Per-button event: only the button whose busy state changed is passed.
     */
    private void onTeamButtonBusyStatusChanged(TeamButton teamButton)
    {
        for(CallFeatureServiceListener curListener : mListeners)
        {
            curListener.onTeamButtonBusyStatusChanged(this, teamButton);
        }
    } // onTeamButtonBusyStatusChanged

    /**
     * Add and remove events pass both the button and the specific incoming call, so listeners can
     * track calls per button.
     */
    private void onIncomingTeamButtonCallAdded(TeamButton teamButton, TeamButtonIncomingCall incomingCall)
    {
        for(CallFeatureServiceListener curListener : mListeners)
        {
            curListener.onIncomingTeamButtonCallAdded(this, teamButton, incomingCall);
        }
    } // onIncomingTeamButtonCallAdded

    /**
     * Counterpart of onIncomingTeamButtonCallAdded, taking the same pair of arguments.
     */
    private void onIncomingTeamButtonCallRemoved(TeamButton teamButton, TeamButtonIncomingCall incomingCall)
    {
        for(CallFeatureServiceListener curListener : mListeners)
        {
            curListener.onIncomingTeamButtonCallRemoved(this, teamButton, incomingCall);
        }
    } // onIncomingTeamButtonCallRemoved

    /**
     * Per-button forwarding change; the button object is forwarded as received.
     */
    private void onTeamButtonForwardingStatusChanged(TeamButton teamButton)
    {
        for(CallFeatureServiceListener curListener : mListeners)
        {
            curListener.onTeamButtonForwardingStatusChanged(this, teamButton);
        }
    } // onTeamButtonForwardingStatusChanged

    /**
     * Boolean-only status; isMaliciousCallTraceActive() can be queried for the current value.
     */
    private void onMaliciousCallTraceStatusChanged(boolean maliciousCallTraceActive)
    {
        for(CallFeatureServiceListener curListener : mListeners)
        {
            curListener.onMaliciousCallTraceStatusChanged(this, maliciousCallTraceActive);
        }
    } // onMaliciousCallTraceStatusChanged

    /**
     * Forwards resource number, observing type and lamp state, in that order, to each listener's
     * onServiceObservingEnabled.
     */
    private void onServiceObservingEnabled(final String resourceNumber, final ServiceObservingType serviceObservingType, final ButtonLampState lampStatus)
    {
        for (CallFeatureServiceListener curListener : mListeners)
        {
            curListener.onServiceObservingEnabled(this, resourceNumber, serviceObservingType, lampStatus);
        }
    } // onServiceObservingEnabled

    /**
     * Carries no payload beyond the service itself.
     */
    private void onServiceObservingDisabled()
    {
        for (CallFeatureServiceListener curListener : mListeners)
        {
            curListener.onServiceObservingDisabled(this);
        }
    } // onServiceObservingDisabled

    /**
     * The status parameters object is shared by reference across all listeners.
     */
    private void onServiceObservingStatusChanged(final ServiceObservingStatusParameters initialStatus)
    {
        for (CallFeatureServiceListener curListener : mListeners)
        {
            curListener.onServiceObservingStatusChanged(this, initialStatus);
        }
    } // onServiceObservingStatusChanged

    /**
     * Service observing errors are delivered as listener events rather than through a completion
     * handler, so every registered listener sees them.
     */
    private void onServiceObservingErrorReceived(final ServiceObservingError error)
    {
        for (CallFeatureServiceListener curListener : mListeners)
        {
            curListener.onServiceObservingErrorReceived(this, error);
        }
    } // onServiceObservingErrorReceived
} // CallFeatureServiceImpl
