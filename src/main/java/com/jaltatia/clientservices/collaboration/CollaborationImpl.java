/*
 * Wraps a native collaboration object that is reached through the handle in mNativeStorage, and
 * exposes its state, capabilities and child features. Each query or command checks the handle
 * first. With no handle, queries fall back to a default value, capability getters return an
 * INVALID_STATE capability, and child getters throw IllegalStateException. Start, end, participant
 * and detail requests go to native code and return at once. Native code later reports the outcome
 * through the private on... callbacks. Those callbacks notify the request's completion handler
 * first and then each registered CollaborationListener.
 */
package com.jaltatia.clientservices.collaboration;

import com.jaltatia.clientservices.call.Chat;
import com.jaltatia.clientservices.call.MeetingMinutes;
import com.jaltatia.clientservices.call.conference.Participant;
import com.jaltatia.clientservices.collaboration.contentsharing.ContentSharing;
import com.jaltatia.clientservices.collaboration.librarysharing.LibraryManager;
import com.jaltatia.clientservices.collaboration.librarysharing.LibrarySharing;
import com.jaltatia.clientservices.collaboration.slider.Slider;
import com.jaltatia.clientservices.common.Capability;
import com.jaltatia.clientservices.common.CapabilityDenialReason;
import com.jaltatia.clientservices.common.Disposable;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The implementation of a {@link Collaboration} object.
 */
class CollaborationImpl implements Collaboration, Disposable {
	/**
	 * Message for the IllegalStateException thrown by child getters and by pause or resume when
	 * there is no native object.
	 */
	private static final String HAS_NO_NATIVE_COLLABORATION = "Native collaboration object does not exist.";

	static {
		// Runs once when the class loads, so native setup is done before any instance or native
		// method is used.
		nativeInit();
	}

	/**
	 * A copy-on-write set iterates over a snapshot, so a listener may add or remove listeners
	 * during a callback without breaking the loop in progress. Adding a listener that is already
	 * present (by equals) is ignored, so it is notified only once.
	 */
	private final Set<CollaborationListener> mListeners =
			new CopyOnWriteArraySet<CollaborationListener>();

	/**
	 * Child feature objects returned by the getters below. They are handed out only while a native
	 * object exists, and no assignment appears in this class.
	 */
	private ContentSharing mContentSharing = null;
	private Chat mChat = null;
	private Whiteboard mWhiteboard = null;
	
	private MeetingMinutes mMeetingMinutes = null;
	private  LibrarySharing mLibrarySharing = null;
	private Slider mSlider = null;

	/**
	 * Handle to the native object. Zero means none exists, and every guarded method checks it
	 * through hasNativeCollaboration.
	 */
	protected long mNativeStorage = 0;

	private boolean hasNativeCollaboration() {
		return mNativeStorage != 0;
	}

	// ----------------------
	// Collaboration Listeners
	// ---------------------
	public void addListener(CollaborationListener listener) {
		mListeners.add(listener);
	}

	public void removeListener(CollaborationListener listener) {
		mListeners.remove(listener);
	}

	@Override
	public void start(CollaborationCompletionHandler result) {
		// Without a native object the call does nothing and the handler is never called back.
		if (hasNativeCollaboration()) nativeStart(result);
	}

	@Override
	public void end(CollaborationCompletionHandler result) {
		if (hasNativeCollaboration()) nativeEnd(result);
	}

	// --------------------------
	// Collaboration Getters
	// --------------------------

	@Override
	public int getCallId() {
		// Without a native object this returns 0. getCollaborationId uses -1 instead, so each
		// method has its own "none" value.
		return hasNativeCollaboration() ? nativeGetCallId() : 0;
	}

	@Override
	public int getCollaborationId() {
		return hasNativeCollaboration() ? nativeGetCollaborationId()
				: -1;
	}

	/**
	 * Not guarded by hasNativeCollaboration, unlike the other getters. The call goes straight to
	 * native code whatever mNativeStorage holds.
	 */
	@Override
	public native CollaborationRenderType getCollaborationRenderType();
	
	@Override 
	public boolean hasPresenterPrivilege(){
		if(hasNativeCollaboration()){
			return nativeHasPresenterPrivilege();
		}else
		  return false;
	}
	
	@Override 
	public boolean hasModeratorPrivilege(){
		if(hasNativeCollaboration()){
			return nativeHasModeratorPrivilege();
		}else
		  return false;
	}

	@Override
	public boolean isEjected() {
		if (hasNativeCollaboration()) {
			return nativeIsParticipantEjected();
		} else
			return false;
	}
	
    @Override
    public boolean isCollaborationInitialized(){
        if (hasNativeCollaboration()) {
            return nativeInitialized();
        } else
            return false;
    }

    @Override
    public boolean isReceivingSharingPaused() {
        if (hasNativeCollaboration()) {
            return nativeIsReceivingSharingPaused();
        } else
            return false;
    }

	// --------------------------------
	// Collaboration Child Getters
	// --------------------------------
	
	@Override 
	public Capability getContentSharingCapability(){
		// Without a native object this returns a new denied capability with reason INVALID_STATE,
		// so callers can always call isCapable. The other capability getters below follow the same
		// pattern.
		if(hasNativeCollaboration()){
		   return nativeGetContentSharingCapability();
		}else
			return new Capability(CapabilityDenialReason.INVALID_STATE);
		
	}

	/**
	 * Unlike the capability getters, the child getters throw when there is no native object. Check
	 * the matching capability, or that the collaboration exists, before calling them.
	 */
	@Override
	public ContentSharing getContentSharing() {
		if (hasNativeCollaboration()) {
			return mContentSharing;
		} else
			throw new IllegalStateException(HAS_NO_NATIVE_COLLABORATION);
	}
	
	@Override 
	public Capability getChatCapability(){
		if(hasNativeCollaboration()){
		   return nativeGetChatCapability();
		}else
			return new Capability(CapabilityDenialReason.INVALID_STATE);	
	}	

	@Override
	public Chat getChat() {
		if (hasNativeCollaboration()) {
			return mChat;
		} else
			throw new IllegalStateException(HAS_NO_NATIVE_COLLABORATION);
	}
	
	@Override 
	public Capability getMeetingMinutesCapability(){
		if(hasNativeCollaboration()){
		   return nativeGetMeetingMinutesCapability();
		}else
			return new Capability(CapabilityDenialReason.INVALID_STATE);	
	}

	@Override
	public MeetingMinutes getMeetingMinutes() {
		if (hasNativeCollaboration()) {
			return mMeetingMinutes;
		} else
			throw new IllegalStateException(HAS_NO_NATIVE_COLLABORATION);
	}
	
	@Override
    public Capability getNetworkLibraryCapability(){
        if(hasNativeCollaboration()){
           return nativeGetNetworkLibraryCapability();
        }else
            return new Capability(CapabilityDenialReason.INVALID_STATE);  
    }
	
	/**
	 * The exception to the child-getter pattern: with no native object this returns null instead
	 * of throwing, and the object comes from native code rather than a field.
	 */
	@Override 
	public LibraryManager getLibraryManager(){
	    if (hasNativeCollaboration()) {
	        return nativeGetLibraryManager();
        } else
            return null;
	}
	
	@Override 
	public Capability getLibrarySharingCapability(){
        if(hasNativeCollaboration()){
           return nativeGetLibrarySharingCapability();
        }else
            return new Capability(CapabilityDenialReason.INVALID_STATE);  
    }
	
	@Override
	public LibrarySharing getLibrarySharing() {
		if (hasNativeCollaboration()) {
			return mLibrarySharing;
		} else
			throw new IllegalStateException(HAS_NO_NATIVE_COLLABORATION);
	}
	
	@Override 
	public Capability getWhiteboardCapability(){
        if(hasNativeCollaboration()){
           return nativeGetWhiteboardCapability();
        }else
            return new Capability(CapabilityDenialReason.INVALID_STATE);  
    }

	@Override
	public Whiteboard getWhiteboard() {
		if (hasNativeCollaboration()) {
			return mWhiteboard;
		} else
			throw new IllegalStateException(HAS_NO_NATIVE_COLLABORATION);
	}
	
	@Override 
	public Capability getSliderCapability(){
        if(hasNativeCollaboration()){
           return nativeGetSliderCapability();
        }else
            return new Capability(CapabilityDenialReason.INVALID_STATE);  
    }
	
	@Override
	public Slider getSlider() {
		if (hasNativeCollaboration()) {
			return mSlider;
		} else
			throw new IllegalStateException(HAS_NO_NATIVE_COLLABORATION);
	}
	
	@Override 
    public Capability getRetrieveParticipantListCapability(){
        if(hasNativeCollaboration()){
           return nativeGetRetrieveParticipantListCapability();
        }else
            return new Capability(CapabilityDenialReason.INVALID_STATE);  
    }
	
	

	// -------------------------------
	// Collaboration Services
	// -----------------------------

	@Override
	public CollaborationCapabilities getCapabilities() {
		// Fills each of the seven CollaborationCapabilities fields from the matching getter, so
		// each field is live when this runs. Without a native object all seven hold INVALID_STATE
		// denials. The result is a snapshot and does not change when
		// onCollaborationCapabilitiesChanged fires later.
		CollaborationCapabilities object = new CollaborationCapabilities();
		object.mChatCapability=getChatCapability();
		object.mMeetingMinutesCapability= getMeetingMinutesCapability();
		object.mContentSharingCapability=getContentSharingCapability();
		object.mNetworkLibraryCapability=getNetworkLibraryCapability();
		object.mLibrarySharingCapability=getLibrarySharingCapability();
		object.mWhiteboardCapability=getWhiteboardCapability();
		object.mRetrieveParticipantListCapability=getRetrieveParticipantListCapability();
		return object;
	}

	@Override
	public void getParticipants(ParticipantsCompletionHandler handler) {
		// The result arrives later through onCollaborationGetParticipantsSucceeded or
		// onCollaborationGetParticipantsFailed. Without a native object nothing happens and the
		// handler is never called.
		if (hasNativeCollaboration()){
			nativeGetParticipants(handler);
        }

	}

	@Override
	public void readCollaborationDetails(CollaborationReadDetailsCompletionHandler handler) {

		// A null handler means nothing is done at all. Without a native object the error is
		// reported right away with FAILED, an empty message, protocol code 0 and an empty reason,
		// rather than by throwing.
		if (handler != null) {
			if (hasNativeCollaboration())
				nativeReadCollaborationDetails(handler);
			else
				handler.onError(new CollaborationException(CollaborationError.FAILED));
		}
	}
	
	
	@Override 
	public Capability getReceivingSharingControlCapability(){
	    if(hasNativeCollaboration()){
	        return nativeGetReceivingSharingControlCapability();
	    }else
            return new Capability(CapabilityDenialReason.INVALID_STATE);
	}
	
	@Override
    public void pauseReceivingSharing(ReceivingSharingControlCompletionHandler completionHandler) {
        // Unlike getParticipants, these two commands throw when there is no native object instead
        // of silently doing nothing.
        if (hasNativeCollaboration()) {
            nativePauseReceivingSharing(completionHandler);
        } else
            throw new IllegalStateException(HAS_NO_NATIVE_COLLABORATION);
        
    }
	
    @Override
    public void resumeReceivingSharing(ReceivingSharingControlCompletionHandler completionHandler) {
        if (hasNativeCollaboration()) {
            nativeResumeReceivingSharing(completionHandler);
        } else
            throw new IllegalStateException(HAS_NO_NATIVE_COLLABORATION);
        
    }

	// ================= Collaboration Listener Callbacks ============================

	@SuppressWarnings("unused")
	// invoked by native
	private void onCollaborationStarted() {
		// Called from native code by name, so renaming any of these private callbacks breaks them
		// even though Java shows no caller.
		for(CollaborationListener l : mListeners)
			l.onCollaborationStarted(this);
	}

	@SuppressWarnings("unused")
	// invoked by native
	private void onCollaborationStartSucceeded(CollaborationCompletionHandler result) {
		// The request's own handler is told before the listeners, and a null handler only skips
		// that step.
		if(result != null) {
            result.onSuccess();
		}

		for(CollaborationListener l : mListeners)
			l.onCollaborationStartSucceeded(this);
	}

	@SuppressWarnings("unused")
	// invoked by native
	private void onCollaborationStartFailed(CollaborationFailure failure,
			CollaborationCompletionHandler result) {
		if (result != null) {
			// CollaborationException(failure) copies the failure reason, protocol code and
			// protocol reason with an empty message. That is the same result as the three-argument
			// form used in onCollaborationEndFailed.
			result.onError(new CollaborationException(failure));
		}
		for (CollaborationListener listener : mListeners) {
			listener.onCollaborationStartFailed(this, failure);
		}
	}

	@SuppressWarnings("unused")
	// invoked by native
	private void onCollaborationEnded() {
		for(CollaborationListener l : mListeners)
			l.onCollaborationEnded(this);
	}

	@SuppressWarnings("unused")
	// invoked by native
	private void onCollaborationEndSucceeded(CollaborationCompletionHandler result) {
		if(result != null) {
            result.onSuccess();
        }

		for (CollaborationListener l : mListeners) {
			l.onCollaborationEndSucceeded(this);
		}
	}

	@SuppressWarnings("unused")
	// invoked by native
	private void onCollaborationEndFailed(CollaborationFailure failure,
			CollaborationCompletionHandler result) {
		if (result != null) {
			result.onError(new CollaborationException(
					failure.getFailureReason(), failure.getProtocolErrorCode(),
					failure.getProtocolReason()));
		}
		for (CollaborationListener listener : mListeners) {
			listener.onCollaborationEndFailed(this, failure);
		}
	}
		

	@SuppressWarnings("unused")
	// invoked by native
	private void onCollaborationServiceAvailable() {
		for(CollaborationListener l : mListeners)
			l.onCollaborationServiceAvailable(this);
	}

	@SuppressWarnings("unused")
	// invoked by native
	private void onCollaborationServiceUnavailable() {
		for(CollaborationListener l : mListeners)
			l.onCollaborationServiceUnavailable(this);
	}
	
	@SuppressWarnings("unused")
	// invoked by native
	private void onCollaborationCapabilitiesChanged(){
		for(CollaborationListener l : mListeners)
			l.onCollaborationCapabilitiesChanged(this);
	}
	
	@SuppressWarnings("unused")
	// invoked by native
	private void onCollaborationNearEndByEject(){
		for(CollaborationListener l : mListeners)
			l.onCollaborationNearEndByEject(this);
	}
	
	@SuppressWarnings("unused")
	// invoked by native
	private void onCollaborationPresenterPrivilageChanged(){
		for(CollaborationListener l : mListeners)
			l.onCollaborationPresenterPrivilegeChanged(this);
	}
	
	@SuppressWarnings("unused")
	// invoked by native
	private void onCollaborationModeratorPrivilageChanged(){
		for(CollaborationListener l : mListeners)
			l.onCollaborationModeratorPrivilegeChanged(this);
	}
	
	@SuppressWarnings("unused")
    // invoked by native
    private void onCollaborationInitialized(){
        for(CollaborationListener l : mListeners)
            l.onCollaborationInitialized(this);
    }
	
	@SuppressWarnings("unused")
	// invoked by native
	private void onCollaborationReadDetailsSucceeded(CollaborationDetails collaborationDetails,
			CollaborationReadDetailsCompletionHandler result){
		// A null details object means the handler gets neither success nor error. No listeners are
		// told of detail reads, success or failure.
		if(result != null && collaborationDetails != null){
			result.onSuccess(collaborationDetails);
		}
	}
	
	@SuppressWarnings("unused")
	// invoked by native
	private void onCollaborationReadDetailsFailed(CollaborationFailure failure,
			CollaborationReadDetailsCompletionHandler result){
		if(result != null && failure != null){
			result.onError(new CollaborationException(failure));
		}
	}

	@SuppressWarnings("unused")
	// invoked by native
	private void onCollaborationGetParticipantsSucceeded(List<Participant> participants,ParticipantsCompletionHandler result){
		// A null list skips the handler, yet listeners are still notified with the same
		// list.
		if(result != null && participants != null){
			result.onParticipantsResult(participants);
		}
		for(CollaborationListener l : mListeners)
			l.onCollaborationGetParticipantsResult(this,participants);
	}
	
	@SuppressWarnings("unused")
	// invoked by native
	private void onCollaborationGetParticipantsFailed(CollaborationFailure failure,
			ParticipantsCompletionHandler result){
		// Only the handler hears about this failure; listeners are not notified. The failure is
		// dereferenced whenever a handler is present, so it must be non-null then.
		if(result != null ){
			result.onError(new CollaborationException(
				failure.getFailureReason(), failure.getProtocolErrorCode(),
				failure.getProtocolReason()));
		}
	}
	

	@Override
	public void dispose() {
		// With no native object this is a no-op. This class does not reset mNativeStorage here.
		if (hasNativeCollaboration()) {
			nativeDelete();
		}
	}
	

	@Override
	protected void finalize() throws Throwable {
		// Disposes on garbage collection as well, so native memory is released even if dispose is
		// never called explicitly.
		dispose();
		super.finalize();
	}

	private native static void nativeInit();

	private native int nativeGetCallId();

	private native int nativeGetCollaborationId();
	
	private native boolean nativeHasModeratorPrivilege();
	
	private native boolean nativeHasPresenterPrivilege();

	private native boolean nativeIsParticipantEjected();

    private native boolean nativeInitialized();

    private native boolean nativeIsReceivingSharingPaused();
	
	// Capabilities

	private native Capability nativeGetContentSharingCapability();

	private native Capability nativeGetChatCapability();


	private native Capability nativeGetMeetingMinutesCapability();
	
	private native Capability nativeGetNetworkLibraryCapability();
	
	private native LibraryManager nativeGetLibraryManager();


	private native Capability nativeGetLibrarySharingCapability();
	
	private native Capability nativeGetWhiteboardCapability();

	private native Capability nativeGetSliderCapability();
	
	
	private native Capability nativeGetRetrieveParticipantListCapability();
	
	
	private native void nativeGetParticipants(ParticipantsCompletionHandler result);
	
	// Control
	private native void nativeDelete();

	private native void nativeStart(CollaborationCompletionHandler result);

	private native void nativeEnd(CollaborationCompletionHandler result);
	
private native void nativeReadCollaborationDetails(CollaborationReadDetailsCompletionHandler result);
	
	 private native Capability nativeGetReceivingSharingControlCapability();
	
	 private native void nativePauseReceivingSharing(ReceivingSharingControlCompletionHandler completionHandler);
	 
	 private native void nativeResumeReceivingSharing(ReceivingSharingControlCompletionHandler completionHandler);
	
}
