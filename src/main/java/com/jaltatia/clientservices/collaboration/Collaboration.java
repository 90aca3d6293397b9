/*
 * Represents one collaboration session and gives access to its features. start and end run
 * asynchronously through CollaborationCompletionHandler. Each feature — content sharing, chat,
 * meeting minutes, network library, library sharing, whiteboard and slider — pairs a Capability
 * getter with an accessor. Participants and details arrive through their own handlers, and the
 * flags report privileges, ejection and initialization.
 */
package com.jaltatia.clientservices.collaboration;

import com.jaltatia.clientservices.call.Chat;
import com.jaltatia.clientservices.call.MeetingMinutes;
import com.jaltatia.clientservices.collaboration.contentsharing.ContentSharing;
import com.jaltatia.clientservices.collaboration.librarysharing.LibraryManager;
import com.jaltatia.clientservices.collaboration.librarysharing.LibrarySharing;
import com.jaltatia.clientservices.collaboration.slider.Slider;
import com.jaltatia.clientservices.common.Capability;

/**
 * A collaboration session (content sharing, whiteboard, chat, library sharing, slider).
 */
public interface Collaboration {
    void addListener(CollaborationListener listener);

    void start(CollaborationCompletionHandler handler);

    void end(CollaborationCompletionHandler handler);

    int getCallId();

    int getCollaborationId();

    CollaborationRenderType getCollaborationRenderType();

    boolean hasPresenterPrivilege();

    boolean hasModeratorPrivilege();

    boolean isEjected();

    boolean isCollaborationInitialized();

    boolean isReceivingSharingPaused();

    /**
     * Checking a Capability before calling its paired accessor lets a caller find out whether the
     * session offers that feature.
     */
    Capability getContentSharingCapability();

    ContentSharing getContentSharing();

    Capability getChatCapability();

    Chat getChat();

    Capability getMeetingMinutesCapability();

    MeetingMinutes getMeetingMinutes();

    Capability getNetworkLibraryCapability();

    LibraryManager getLibraryManager();

    Capability getLibrarySharingCapability();

    LibrarySharing getLibrarySharing();

    Capability getWhiteboardCapability();

    Whiteboard getWhiteboard();

    Capability getSliderCapability();

    Slider getSlider();

    Capability getRetrieveParticipantListCapability();

    CollaborationCapabilities getCapabilities();

    /**
     * Delivers participants to the handler rather than returning them.
     */
    void getParticipants(ParticipantsCompletionHandler handler);

    void readCollaborationDetails(CollaborationReadDetailsCompletionHandler handler);

    /**
     * Covers pauseReceivingSharing and resumeReceivingSharing; isReceivingSharingPaused reports
     * the current state.
     */
    Capability getReceivingSharingControlCapability();

    void pauseReceivingSharing(ReceivingSharingControlCompletionHandler handler);

    void resumeReceivingSharing(ReceivingSharingControlCompletionHandler handler);
}
