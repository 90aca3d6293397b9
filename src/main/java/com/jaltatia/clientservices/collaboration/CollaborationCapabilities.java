package com.jaltatia.clientservices.collaboration;

import com.jaltatia.clientservices.common.Capability;

/**
 * Snapshot of the collaboration capabilities, filled field by field by
 * CollaborationImpl.getCapabilities(); later capability changes do not update an existing
 * instance, so fetch a new one after onCollaborationCapabilitiesChanged.
 */
public class CollaborationCapabilities {

	/**
	 * Fields are package-private so the same package can assign them directly; there are no
	 * setters. Each holds whatever the matching getter of CollaborationImpl returned at snapshot
	 * time.
	 */
	Capability mChatCapability;
	Capability mMeetingMinutesCapability;
	Capability mContentSharingCapability;
	Capability mNetworkLibraryCapability;
	Capability mLibrarySharingCapability;
	Capability mWhiteboardCapability;
	/**
	 * Slider and receiving-sharing-control capabilities are not part of this snapshot; query them
	 * on the Collaboration itself.
	 */
	Capability mRetrieveParticipantListCapability;
	
    
    /**
     * @return the conference collaboration chat capability.
     * {@link Capability#isCapable()} will return true if and only if Conference Collaboration Chat is supported. If the capability
     * is not enabled, use {@link Capability#getDenialReason()} to learn why.
     */
    public Capability getChatCapability() {
        return mChatCapability;
    }
    
    /**
     * @return the meeting minutes capability
     * {@link Capability#isCapable()} will return true if and only if meeting minutes is supported on the collaboration server.
     * If the capability is not enabled, use {@link Capability#getDenialReason()} to learn why.
     */
    public Capability getMeetingMinutesCapability() {
        return mMeetingMinutesCapability;
    }
    
    /**
     * @return the content sharing capability
     * {@link Capability#isCapable()} will return true if and only if content sharing is supported. If the capability
     * is not enabled, use {@link Capability#getDenialReason()} to learn why.
     */
    public Capability getContentSharingCapability() {
        return mContentSharingCapability;
    }
    
  
    /**
     * @return the network library capability
     * {@link Capability#isCapable()} will return true if and only if network library is supported. If the capability
     * is not enabled, use {@link Capability#getDenialReason()} to learn why.
     */
    public Capability getNetworkLibraryCapability() {
        return mNetworkLibraryCapability;
    }
    
    
    /**
     * @return the library sharing capability
     * {@link Capability#isCapable()} will return true if and only if library sharing is supported. If the capability
     * is not enabled, use {@link Capability#getDenialReason()} to learn why.
     */
    public Capability getLibrarySharingCapability() {
        return mLibrarySharingCapability;
    }
    
    
    /**
     * @return the whiteboard capability
     * {@link Capability#isCapable()} will return true if and only if whiteboard is supported. If the capability
     * is not enabled, use {@link Capability#getDenialReason()} to learn why.
     */
    public Capability getWhiteboardCapability() {
        return mWhiteboardCapability;
    }
    
    
    /**
     * @return the conference collaboration retrieve participant capability
     * {@link Capability#isCapable()} will return true if and only if Conference Collaboration Retrieve Participant is supported. If the capability
     * is not enabled, use {@link Capability#getDenialReason()} to learn why.
     */
    public Capability getRetrieveParticipantListCapability() {
        return mRetrieveParticipantListCapability;
    }
   
}
