/*
 * Keeps the Java view of one conference current: readers such as getParticipants and
 * isLectureModeActive see only what the callbacks have stored, while many callbacks, such as
 * talker lists, hand and availability events, store nothing and only forward to listeners. The
 * listener set and participant list are copy-on-write, so readers iterate snapshots without
 * locking, and a listener removed during a notification still receives that event.
 */
package com.jaltatia.clientservices.call.conference;

import com.jaltatia.clientservices.call.ConferenceConnectionError;
import com.jaltatia.clientservices.common.DataCollectionChangeType;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Java side of a native conference. It is created by native code, which reports each conference
 * event through the private callbacks below; they update the stored details, then notify the
 * listeners.
 */
class ConferenceImpl implements Conference {
    /**
     * Handle to the native peer, written by native code only; zero means no peer is attached.
     */
    private long mNativeStorage = 0;

    /**
     * Written field by field by the storing callbacks; in this class only isLectureModeActive
     * reads from it.
     */
    private final ConferenceDetails mDetails = new ConferenceDetails();
    /**
     * Copy-on-write, so readers of getParticipants can iterate while
     * onConferenceParticipantsChanged edits the list; duplicates are not rejected.
     */
    private final List<ActiveParticipant> mParticipants = new CopyOnWriteArrayList<ActiveParticipant>();
    /**
     * A set, so adding the same listener twice registers it once; iteration follows insertion
     * order and walks a snapshot, letting listeners add or remove listeners inside a callback.
     */
    private final Set<ConferenceListener> mListeners = new CopyOnWriteArraySet<ConferenceListener>();

    @Override
    public void addListener(ConferenceListener listener) {
        mListeners.add(listener);
    }

    @Override
    public void removeListener(ConferenceListener listener) {
        // Removing a listener that was never added changes nothing.
        mListeners.remove(listener);
    }

    @Override
    public List<ActiveParticipant> getParticipants() {
        // Unmodifiable but live: callers cannot edit it, yet later participant changes show
        // through, and each iteration sees the list as it was when iteration began.
        return Collections.unmodifiableList(mParticipants);
    }

    @Override
    public boolean isLectureModeActive() {
        // Returns the last value given to onConferenceLectureModeStatusChanged.
        return mDetails.mIsLectureModeActive;
    }

    //
    // Private Java methods callable from JNI.
    //
    private void onConferenceActiveTalkersChanged(DataCollectionChangeType changeType, List<ActiveParticipant> participants) {
        // Talker lists are only forwarded; nothing here keeps them, so no getter of this class can
        // return them.
        for (ConferenceListener listener : mListeners) {
            listener.onConferenceActiveTalkersChanged(this, changeType, participants);
        }
    }

    private void onConferenceRecentTalkersChanged(DataCollectionChangeType changeType, List<ActiveParticipant> participants) {
        for (ConferenceListener listener : mListeners) {
            listener.onConferenceRecentTalkersChanged(this, changeType, participants);
        }
    }

    /**
     * A bare signal with no data to store.
     */
    private void onConferenceStarted() {
        for (ConferenceListener listener : mListeners) {
            listener.onConferenceStarted(this);
        }
    }

    private void onEventConferenceStatusChanged(boolean isEventConference) {
        // Each storing callback writes the details before the listener loop, so a listener reading
        // them inside its callback already sees the new value.
        mDetails.mIsEventConference = isEventConference;
        for (ConferenceListener listener : mListeners) {
            listener.onEventConferenceStatusChanged(this, isEventConference);
        }
    }

    private void onConferenceSubjectChanged(String subject) {
        mDetails.mConferenceSubject = subject;
        for (ConferenceListener listener : mListeners) {
            listener.onConferenceSubjectChanged(this, subject);
        }
    }

    private void onConferenceEncryptionStatusChanged(ConferenceEncryptionStatus status) {
        mDetails.mEncryptionStatus = status;
        for (ConferenceListener listener : mListeners) {
            listener.onConferenceEncryptionStatusChanged(this, status);
        }
    }

    private void onConferenceEndTimeChanged(Date endTime) {
        // The Date reference is kept as received, not copied, so changing that object later also
        // changes the stored end time.
        mDetails.m_MeetingEndTime = endTime;
        for (ConferenceListener listener : mListeners) {
            listener.onConferenceEndTimeChanged(this, endTime);
        }
    }

    private void onConferenceExternalAdmissionStatusChanged(boolean active) {
        // Only forwarded: unlike the entry and exit tone status below, external admission status
        // is not written to the details.
        for (ConferenceListener listener : mListeners) {
            listener.onConferenceExternalAdmissionStatusChanged(this, active);
        }
    }

    private void onConferenceEntryExitToneStatusChanged(boolean active) {
        mDetails.mIsEntryExitToneActive = active;
        for (ConferenceListener listener : mListeners) {
            listener.onConferenceEntryExitToneStatusChanged(this, active);
        }
    }

    private void onConferenceRecordingStatusChanged(ConferenceRecordingStatus status) {
        mDetails.mRecordingStatus = status;
        for (ConferenceListener listener : mListeners) {
            listener.onConferenceRecordingStatusChanged(this, status);
        }
    }

    private void onConferenceAlwaysDisplayActiveSpeakerVideoChanged(boolean active) {
        mDetails.mIsAlwaysDisplayActiveSpeakerVideoActive = active;
        for (ConferenceListener listener : mListeners) {
            listener.onConferenceAlwaysDisplayActiveSpeakerVideoChanged(this, active);
        }
    }

    private void onConferenceCapabilitiesChanged() {
        // Carries no values; listeners learn only that capabilities changed and must read them
        // again themselves.
        for (ConferenceListener listener : mListeners) {
            listener.onConferenceCapabilitiesChanged(this);
        }
    }

    private void onConferenceAvailableVideoLayoutsChanged(VideoLayout[] videoLayouts) {
        // The array itself is kept and the same reference goes to every listener, so a listener
        // writing into it also changes the stored layouts.
        mDetails.mAvailableVideoLayouts = videoLayouts;
        for (ConferenceListener listener : mListeners) {
            listener.onConferenceAvailableVideoLayoutsChanged(this, videoLayouts);
        }
    }

    private void onConferenceVideoLayoutChanged(VideoLayout videoLayout) {
        mDetails.mCurrentVideoLayout = videoLayout;
        for (ConferenceListener listener : mListeners) {
            listener.onConferenceVideoLayoutChanged(this, videoLayout);
        }
    }

    private void onConferenceBrandNameChanged(String brandName) {
        mDetails.mConferenceBrandName = brandName;
        for (ConferenceListener listener : mListeners) {
            listener.onConferenceBrandNameChanged(this, brandName);
        }
    }

    private void onConferenceDisplayVideoParticipantNameChanged(boolean active) {
        mDetails.mIsVideoParticipantNameDisplayActive = active;
        for (ConferenceListener listener : mListeners) {
            listener.onConferenceDisplayVideoParticipantNameChanged(this, active);
        }
    }

    private void onConferenceHandRaised() {
        // Hand raised and lowered events carry no data, and nothing is stored for them here.
        for (ConferenceListener listener : mListeners) {
            listener.onConferenceHandRaised(this);
        }
    }

    private void onConferenceHandLowered() {
        for (ConferenceListener listener : mListeners) {
            listener.onConferenceHandLowered(this);
        }
    }

    private void onConferenceParticipantsChanged(DataCollectionChangeType changeType, List<ActiveParticipant> participants) {
        // The list is updated before listeners run, so getParticipants already reflects the change.
        if (changeType == DataCollectionChangeType.ITEMS_ADDED) {
            // Appends in the given order, e.g. adding [A, B] to [C] gives [C, A, B]; a participant
            // reported twice appears twice.
            mParticipants.addAll(participants);
        } else if (changeType == DataCollectionChangeType.ITEMS_DELETED) {
            // Drops every entry equal to one in the batch, repeats included; e.g. deleting [C]
            // from [C, A, B] leaves [A, B], and unknown entries are ignored.
            mParticipants.removeAll(participants);
        } else if (changeType == DataCollectionChangeType.COLLECTION_CLEARED) {
            // The given batch is not used for the clear but is still passed to listeners.
            mParticipants.clear();
        }
        // Any other change type leaves the list unchanged, yet listeners are still called with the
        // batch.
        for (ConferenceListener listener : mListeners) {
            listener.onConferenceParticipantsChanged(this, changeType, participants);
        }
    }

    private void onConferenceVideoSelfSeeChanged(boolean active) {
        mDetails.mIsVideoSelfSeeActive = active;
        for (ConferenceListener listener : mListeners) {
            listener.onConferenceVideoSelfSeeChanged(this, active);
        }
    }

    private void onConferenceVideoStatusChanged(boolean allowed) {
        mDetails.mIsVideoAllowed = allowed;
        for (ConferenceListener listener : mListeners) {
            listener.onConferenceVideoStatusChanged(this, allowed);
        }
    }

    private void onConferenceLectureModeStatusChanged(boolean active) {
        mDetails.mIsLectureModeActive = active;
        for (ConferenceListener listener : mListeners) {
            listener.onConferenceLectureModeStatusChanged(this, active);
        }
    }

    private void onConferenceContinuationStatusChanged(boolean active) {
        mDetails.mIsContinuationActive = active;
        for (ConferenceListener listener : mListeners) {
            listener.onConferenceContinuationStatusChanged(this, active);
        }
    }

    /**
     * Entry permission and passcode requests are forwarded only; the flag passed to
     * onConferencePasscodeRequired is not stored.
     */
    private void onConferencePermissionToEnterLockedConferenceRequired() {
        for (ConferenceListener listener : mListeners) {
            listener.onConferencePermissionToEnterLockedConferenceRequired(this);
        }
    }

    private void onConferenceDroppedParticipantsChanged(DataCollectionChangeType changeType, List<DroppedParticipant> participants) {
        // Dropped and pending participants are forwarded only; unlike active participants, no list
        // of them is kept here.
        for (ConferenceListener listener : mListeners) {
            listener.onConferenceDroppedParticipantsChanged(this, changeType, participants);
        }
    }

    private void onConferencePendingParticipantsChanged(DataCollectionChangeType changeType, List<PendingParticipant> participants) {
        for (ConferenceListener listener : mListeners) {
            listener.onConferencePendingParticipantsChanged(this, changeType, participants);
        }
    }

    private void onConferenceLockStatusChanged(boolean locked) {
        mDetails.mIsLocked = locked;
        for (ConferenceListener listener : mListeners) {
            listener.onConferenceLockStatusChanged(this, locked);
        }
    }

    private void onConferencePasscodeRequired(boolean permissionToEnterLockedConferenceRequired) {
        for (ConferenceListener listener : mListeners) {
            listener.onConferencePasscodeRequired(this, permissionToEnterLockedConferenceRequired);
        }
    }

    private void onConferenceStreamingStatusChanged(ConferenceStreamingStatus status) {
        mDetails.mStreamingStatus = status;
        for (ConferenceListener listener : mListeners) {
            listener.onConferenceStreamingStatusChanged(this, status);
        }
    }

    private void onConferenceWaitingToStart() {
        for (ConferenceListener listener : mListeners) {
            listener.onConferenceWaitingToStart(this);
        }
    }

    /**
     * The error is forwarded but not stored, and the available callback below records nothing
     * either, so this class holds no availability state.
     */
    private void onConferenceServiceUnavailable(ConferenceConnectionError error) {
        for (ConferenceListener listener : mListeners) {
            listener.onConferenceServiceUnavailable(this, error);
        }
    }

    private void onConferenceServiceAvailable() {
        for (ConferenceListener listener : mListeners) {
            listener.onConferenceServiceAvailable(this);
        }
    }
}
