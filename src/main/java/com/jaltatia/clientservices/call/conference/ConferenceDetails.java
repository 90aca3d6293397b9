/*
 * Plain holder for a conference's state, read and written directly through package-visible fields.
 * The constructor gives the layout, recording and encryption fields non-null starting values,
 * while the other reference fields stay null until assigned.
 */
package com.jaltatia.clientservices.call.conference;

import java.util.Date;

/**
 * Internal helper class used as storage for some conference details.<br>
 * Its fields are accessed directly.
 */
class ConferenceDetails
{
    boolean mIsEventConference;
    boolean mIsLectureModeActive;

    boolean mSlidesAvailable;
    VideoLayout mCurrentVideoLayout;
    /**
     * Starts as a one-element array holding NONE rather than null or empty.
     */
    VideoLayout mAvailableVideoLayouts[];

    boolean mIsVideoAllowed;

    boolean mIsVideoSelfSeeActive;

    boolean mIsMultiplePresentersSupportActive;

    boolean mIsEntryExitToneActive;
    boolean mIsVideoParticipantNameDisplayActive;
    boolean mIsAlwaysDisplayActiveSpeakerVideoActive;
    /**
     * Position zero is the starting value until something assigns another one.
     */
    int mActiveSpeakerVideoPosition = 0;

    String mConferenceStreamingURI;
    String mWebConferenceURI;
    ConferenceStreamingStatus mStreamingStatus;
    boolean mIsLocked;
    boolean mIsConferenceWaitingToStart;
    boolean mIsMeetingEndTimeSpecified;
    boolean mIsModeratorPasscodeNeeded;
    boolean mIsPinRequiredToBecomeModerator;
    boolean mIsContinuationActive;
    Date m_MeetingEndTime;
    String mConferenceSubject;
    String mConferenceBrandName;
    ConferenceRecordingStatus mRecordingStatus;
    ConferenceEncryptionStatus mEncryptionStatus;

    /**
     * Until other values are set, there is no active layout, recording is OFF and encryption is
     * UNKNOWN.
     */
    ConferenceDetails()
    {
        this.mCurrentVideoLayout = VideoLayout.NONE;
        this.mAvailableVideoLayouts = new VideoLayout[] {VideoLayout.NONE};
        this.mRecordingStatus = ConferenceRecordingStatus.OFF;
        this.mEncryptionStatus = ConferenceEncryptionStatus.UNKNOWN;
    }
}
