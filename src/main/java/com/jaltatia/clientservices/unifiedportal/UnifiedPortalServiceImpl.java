package com.jaltatia.clientservices.unifiedportal;

import com.jaltatia.clientservices.provider.unifiedportal.UnifiedPortalConfiguration;

import java.util.Date;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The implementation of the UnifiedPortalService.  Acts as a gate for this 
 * service's native functionality.
 */
public class UnifiedPortalServiceImpl implements UnifiedPortalService
{
    //----------------------------------------
    //  Private Member Variables
    //----------------------------------------
    
    private final Set<UnifiedPortalServiceListener> mListeners = new CopyOnWriteArraySet<UnifiedPortalServiceListener>();

    /**
     * Handle to the native peer, and 0 means no native service is attached. It is written only
     * from the native side, since no Java code here assigns it.
     */
    private long mNativeStorage = 0; 

    //----------------------------------------
    //  Private Helper Methods
    //----------------------------------------

    /**
     * Returns true if a native unified portal service is attached.  Otherwise returns
     * false.
     * 
     * @return True if this class has an underlying native service, otherwise false.
     */
    private boolean hasNativeUnifiedPortalService()
    {
        // Guards the native calls so that they are not made through a detached or zero handle.
        return mNativeStorage != 0L;
    }

    //----------------------------------------
    //  Public Methods
    //----------------------------------------

    
    @Override
    public void addListener(UnifiedPortalServiceListener listener)
    {

        // The copy-on-write set ignores duplicate listeners, and the notify loops can run while
        // listeners are added or removed without a ConcurrentModificationException.
        mListeners.add(listener);
    }

    @Override
    public void removeListener(UnifiedPortalServiceListener listener)
    {
        mListeners.remove(listener);
        
    }

    @Override
    public boolean isServiceAvailable()
    {
        // With no native handle the service is reported as unavailable, so the native method is
        // not called.
        if(hasNativeUnifiedPortalService())
        {
            return nativeIsServiceAvailable();
        }
        return false;
    }

    @Override
    public void getResources(UnifiedPortalConfiguration config, GetResourcesCompletionHandler handler)
    {
        // An empty participant id stands for "none"; the three-argument native overload does the
        // work.
        getResources(config, "", handler);
    }

    @Override
    public void getPortalUserToken(
        UnifiedPortalConfiguration config,
        GetPortalUserTokenCompletionHandler handler)
    {
        // An empty user id selects the default user; the native overload handles this.
        getPortalUserToken(config, "", handler);
    }

    /**
     * The native methods complete asynchronously. The result comes back through the matching
     * on...Successful or on...Failed callback below, which receives the same handler.
     */
    @Override
    public native void getResources(UnifiedPortalConfiguration config, String participantId, GetResourcesCompletionHandler handler);

    @Override
    public native void requestToJoinMeeting(UnifiedPortalConfiguration config, String virtualRoomId, 
            String meetingPin, boolean secureAuthentication, String participantName, String participantId, RequestToJoinMeetingCompletionHandler handler);

    @Override
    public native void getPortalUserToken(UnifiedPortalConfiguration config, String userId, GetPortalUserTokenCompletionHandler handler);

    @Override
    public native void sendClientInfo(UnifiedPortalConfiguration config, String meetingNumber, String meetingType, SendClientInfoCompletionHandler handler);

    //----------------------------------------
    //  Handler Methods called from JNI layer
    //----------------------------------------

    //
    //  Called to inform of get resources successful 
    //
    public void onGetResourcesSuccessful(UnifiedPortalService service, UnifiedPortalResources resources, String virtualRoomId, 
            Date dateAvailability,UnifiedPortalConferencingConfiguration conferencingConfiguration, GetResourcesCompletionHandler handler)
    {
        // A null handler is allowed, and the result is then dropped without error.
        if (handler != null)
            handler.onSuccess(resources, virtualRoomId, dateAvailability, conferencingConfiguration); 
    }

    //
    //  Called to inform of get resources failed event 
    //
    public void onGetResourcesFailed(UnifiedPortalService service, UnifiedPortalError error, GetResourcesCompletionHandler handler)
    {
        // A null handler is allowed here too, and the error is silently dropped.
        if (handler != null)
            handler.onError(error); 
    }
    
    //
    //  Called to inform of request to join meeting successful event 
    //
    public void onRequestToJoinMeetingSuccessful(UnifiedPortalService service, UnifiedPortalMeetingInfo meetingInfo, RequestToJoinMeetingCompletionHandler handler)
    {
        // The result is passed on only when a handler was supplied.
        if (handler != null)
            handler.onSuccess(meetingInfo); 
    }

    //
    //  Called to inform of request to join meeting failed event 
    //
    public void onRequestToJoinMeetingFailed(UnifiedPortalService service, UnifiedPortalError error, RequestToJoinMeetingCompletionHandler handler)
    {
        if (handler != null)
            handler.onError(error); 
    }

    //
    //  Called to inform of get user Portal token successful event 
    //
    public void onGetPortalUserTokenSuccessful(UnifiedPortalService service, String portalToken, Date expirationDate, GetPortalUserTokenCompletionHandler handler)
    {
        // The token and its expiration date are forwarded as received, and a null handler drops
        // them.
        if (handler != null)
            handler.onSuccess(portalToken, expirationDate); 
    }
    
    //
    //  Called to inform of get user Portal token failed event 
    //
    public void onGetPortalUserTokenFailed(UnifiedPortalService service, UnifiedPortalError error, GetPortalUserTokenCompletionHandler handler)
    {
        if (handler != null)
            handler.onError(error); 
    }

    //
    //  Called to inform of send client info successful event 
    //
    public void onSendClientInfoSuccessful(UnifiedPortalService service, SendClientInfoCompletionHandler handler)
    {
        // The handler is optional, so a null one means nothing is notified.
        if (handler != null)
            handler.onSuccess(); 
    }
    
    //
    //  Called to inform of send client info failed event 
    //
    public void onSendClientInfoFailed(UnifiedPortalService service, UnifiedPortalError error, SendClientInfoCompletionHandler handler)
    {
        if (handler != null)
            handler.onError(error); 
    }

    /**
     * Called to inform of unified portal service becoming available.
     */
    @SuppressWarnings("unused")
    private void onUnifiedPortalServiceAvailable()
    {
        // Called reflectively from native code, which is why the unused warning is suppressed. The
        // loop goes over a snapshot, so a listener added during this call is not notified this
        // time.
        for (UnifiedPortalServiceListener listener: mListeners)
        {
            listener.onUnifiedPortalServiceAvailable(this);
        }
    }

    /**
     * Called to inform of unified portal service being unavailable.
     */
    @SuppressWarnings("unused")
    private void onUnifiedPortalServiceUnavailable()
    {
        // Called from native code when the service goes down, with the same snapshot iteration as
        // the available notification.
        for (UnifiedPortalServiceListener listener: mListeners)
        {
            listener.onUnifiedPortalServiceUnavailable(this);
        }
    }

    /**
     * Disposes of the native service.
     */
    @SuppressWarnings("unused")
    private native void dispose();
    /**
     * @return true if the native service is currently available.
     */
    private native boolean nativeIsServiceAvailable();
    
}
