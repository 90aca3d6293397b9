package com.jaltatia.clientservices.call.conference;

import com.jaltatia.clientservices.call.CallCompletionHandler;
import com.jaltatia.clientservices.call.CallError;
import com.jaltatia.clientservices.call.CallException;
import com.jaltatia.clientservices.common.Capability;

import java.util.Date;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Implementation of the ActiveParticipant. Contains methods that allow to perform moderator operations on participants.
 */
class ActiveParticipantImpl extends ParticipantImpl implements ActiveParticipant {
    /**
     * {@inheritDoc}
     */
    @Override
    public void addListener(ActiveParticipantListener listener) {
        // The listener is registered both with the base class and with this class's own set, so it
        // receives base events and the active-participant events fired here.
        super.addListener(listener);
        mListeners.add(listener);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void removeListener(ActiveParticipantListener listener) {
        // Removal mirrors addListener: it must leave both the base class and the local set, or the
        // listener would keep getting one kind of event.
        super.removeListener(listener);
        mListeners.remove(listener);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public native Date getEntryTime();

    /**
     * {@inheritDoc}
     */
    @Override
    public ParticipantConnectionStatus getConnectionStatus() {
        return mConnectionStatus;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ParticipantMediaStatus getVideoStatus() {
        return this.mVideoStatus;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isVideoBlockedByServer()
    {
        return this.mIsVideoBlocked;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ParticipantMediaStatus getAudioStatus() {
        return this.mAudioStatus;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public native boolean isAudioMutedByServer();
    
    /**
     * {@inheritDoc}
     */
    @Override
    public native boolean isHandRaised();
    
    /**
     * {@inheritDoc}
     */
    @Override
    native public Date getHandRaisedTime();
    
    /**
     * {@inheritDoc}
     */
    @Override
    native public Date getHandLoweredTime();
    
    /**
     * {@inheritDoc}
     */
    @Override
    native public Date getLastSpokenTime();

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isApplicationSharingActive() {
        return mIsApplicationSharingActive;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isActiveAudioParticipant() {
        return mIsActiveAudioParticipant;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isActiveVideoParticipant() {
        return mIsActiveVideoParticipant;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public native void mute(CallCompletionHandler completionHandler);

    /**
     * {@inheritDoc}
     */
    @Override
    public native void unmute(CallCompletionHandler completionHandler);

    /**
     * {@inheritDoc}
     */
    @Override
    public native void blockVideo(CallCompletionHandler completionHandler);

    /**
     * {@inheritDoc}
     */
    @Override
    public native void unblockVideo(CallCompletionHandler completionHandler);


    /**
     * {@inheritDoc}
     */
    @Override
    public native void controlRemoteCamera(CameraControl cameraControl, CallCompletionHandler completionHandler);

    /**
     * {@inheritDoc}
     */
    @Override
    public native void lowerHand(boolean unmuteAudio, CallCompletionHandler completionHandler);

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isModerator() {
        return mIsModerator;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isPresenter() {
        return mIsPresenter;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isLecturer() {
        return mIsLecturer;
    }
    
    @Override
    public boolean isRestrictedParticipant(){
    	return mIsRestrictedParticipant;
    }

    @Override
    public boolean wasPreviouslyNotVisibleInParticipantList(){
    	return mWasPreviouslyNotVisibleInParticipantList;
    }
    
    @Override
    public boolean IsCameraRemoteControllable(){
    	return mIsCameraRemoteControllable;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public native void assignAsModerator(CallCompletionHandler completionHandler);

    /**
     * {@inheritDoc}
     */
    @Override
    public native void unassignAsModerator(CallCompletionHandler completionHandler);

    /**
     * {@inheritDoc}
     */
    @Override
    public native void assignAsPresenter(CallCompletionHandler completionHandler);

    /**
     * {@inheritDoc}
     */
    @Override
    public native void unassignAsPresenter(CallCompletionHandler completionHandler);

    /**
     * {@inheritDoc}
     */
    @Override
    public native void assignAsLecturer(CallCompletionHandler completionHandler);

    /**
     * {@inheritDoc}
     */
    @Override
    public native void unassignAsLecturer(CallCompletionHandler completionHandler);

    /**
     * {@inheritDoc}
     */
    @Override
    public native void pinVideo(float latitude, float longitude, CallCompletionHandler completionHandler);

    /**
     * {@inheritDoc}
     */
    @Override
    public native Capability getAssignAsModeratorCapability();

    /**
     * {@inheritDoc}
     */
    @Override
    public native Capability getAssignAsPresenterCapability();

    /**
     * {@inheritDoc}
     */
    @Override
    public native Capability getUnassignAsPresenterCapability();

    /**
     * {@inheritDoc}
     */
    @Override
    public native Capability getAssignAsLecturerCapability();

    /**
     * {@inheritDoc}
     */
    @Override
    public native Capability getUnassignAsLecturerCapability();

    /**
     * {@inheritDoc}
     */
    @Override
    public native Capability getCameraRemoteControlCapability();

    /**
     * {@inheritDoc}
     */
    @Override
    public native Capability getLowerHandCapability();

    /**
     * {@inheritDoc}
     */
    @Override
    public native Capability getLowerHandAndUnmuteAudioCapability();

    /**
     * {@inheritDoc}
     */
    @Override
    public native Capability getMuteAudioCapability();

    /**
     * {@inheritDoc}
     */
    @Override
    public native Capability getBlockVideoCapability();

    /**
     * {@inheritDoc}
     */
    @Override
    public native Capability getUnblockVideoCapability();

    /**
     * {@inheritDoc}
     */
    @Override
    public native Capability getUnmuteAudioCapability();

    /**
     * {@inheritDoc}
     */
    @Override
    public native Capability getInConferencePrivateChatCapability();

    /**
     * {@inheritDoc}
     */
    @Override
    public native Capability getVideoPinCapability();

    
    /**
     * A callback method which signals the change of participant's application sharing status inside the conference.
     * @param isActive a new status of the application sharing session.
     */
    private void onParticipantApplicationSharingStatusChanged(boolean isActive)
    {
        this.mIsApplicationSharingActive = isActive;

        // The field is updated before listeners run, so a listener that reads it back through this
        // object sees the new value.
        for (ActiveParticipantListener listener : this.mListeners)
        {
            listener.onParticipantApplicantSharingStatusChanged(this);
        }
    }

    /**
     * A callback method which signals the change of participant's connection status inside the conference.
     * @param status a new participant's connection state inside the conference.
     */
   private void onParticipantConnectionStatusChanged(ParticipantConnectionStatus status)
   {
       // Status is stored before notifying, so getConnectionStatus inside a listener already
       // returns the new status.
       this.mConnectionStatus = status;

       for (ActiveParticipantListener listener : this.mListeners)
       {
           listener.onParticipantConnectionStatusChanged(this, status);
       }
   }

   /**
    * A callback method which signals that the participant was set as a moderator.
    */
   private void onParticipantSetAsModerator()
   {
       this.mIsModerator = true;

       for (ActiveParticipantListener listener : this.mListeners)
       {
           listener.onParticipantSetAsModerator(this);
       }
   }

   /**
    * A callback method which signals that the participant was unset as a moderator.
    */
   private void onParticipantUnsetAsModerator()
   {
       this.mIsModerator = false;

       for (ActiveParticipantListener listener : this.mListeners)
       {
           listener.onParticipantUnsetAsModerator(this);
       }
   }

   /**
    * A callback method which signals that the participant was set as a lecturer.
    */
   private void onParticipantSetAsLecturer()
   {
       this.mIsLecturer = true;

       for (ActiveParticipantListener listener : this.mListeners)
       {
           listener.onParticipantSetAsLecturer(this);
       }
   }

   /**
    * A callback method which signals that the participant was unset as a lecturer.
    */
   private void onParticipantUnsetAsLecturer()
   {
       this.mIsLecturer = false;

       for (ActiveParticipantListener listener : this.mListeners)
       {
           listener.onParticipantUnsetAsLecturer(this);
       }
   }

   /**
    * A callback method which signals the change of participant's presenter status during the conference.
    */
   private void onParticipantSetAsPresenter()
   {
       this.mIsPresenter = true;

       for (ActiveParticipantListener listener : this.mListeners)
       {
           listener.onParticipantSetAsPresenter(this);
       }
   }

   /**
    * A callback method which signals the change of participant's presenter status during the conference.
    */
   private void onParticipantUnsetAsPresenter()
   {
       this.mIsPresenter = false;

       for (ActiveParticipantListener listener : this.mListeners)
       {
           listener.onParticipantUnsetAsPresenter(this);
       }
   }

   /**
    * A callback method which signals the change of participant's audio media status during the conference.
    * @param status a new audio status of the participant.
    */
   private void onParticipantAudioStatusChanged(ParticipantMediaStatus status)
   {
       // If there is no audio media it's safe to say that the participant is not an active audio talker in the conference.
       this.mIsActiveAudioParticipant = status != ParticipantMediaStatus.NO_MEDIA;
       // Active-audio and audio status are both set before any listener runs, so the getters agree
       // during the callbacks.
       this.mAudioStatus = status;

       for (ActiveParticipantListener listener : this.mListeners)
       {
           listener.onParticipantAudioStatusChanged(this, status);
       }
   }

   /**
    * A callback method which signals the change of participant's video media status during the conference.
    * @param mediaStatus a new video media status of the participant.
    */
   private void onParticipantVideoStatusChanged(ParticipantMediaStatus mediaStatus)
   {
       // If there is no video media it's safe to say that the participant is not an active video talker in the conference.
       this.mIsActiveVideoParticipant = mediaStatus != ParticipantMediaStatus.NO_MEDIA;

       // Whether the video is blocked is derived from the video media status of the participant.
       this.mIsVideoBlocked = !this.mIsActiveVideoParticipant       ? // If there is no video it is safe to say it is not blocked.
                               false                               : // Otherwise, the video is blocked unless it is being sent.
                               mediaStatus != ParticipantMediaStatus.SEND_RECEIVE &&
                               mediaStatus != ParticipantMediaStatus.SEND_ONLY        ?
                               true                                                   :
                               false;

       // Stored after the derived flags, and all of it before listeners are notified, so the
       // getters are consistent inside the callbacks.
       this.mVideoStatus = mediaStatus;

       for (ActiveParticipantListener listener : this.mListeners)
       {
           listener.onParticipantVideoStatusChanged(this, mediaStatus);
       }
   }

   /**
    * A callback method which signals that the participant has raised a hand inside the active call.
    */
   private void onParticipantHandRaised()
   {
       // Nothing is stored here; isHandRaised and the hand times are read through native calls
       // instead of a field.
       for (ActiveParticipantListener listener : this.mListeners)
       {
           listener.onParticipantHandRaised(this);
       }
   }

   /**
    * A callback method which signals that the participant lowered his hand inside the active call.
    */
   private void onParticipantHandLowered()
   {
       for (ActiveParticipantListener listener : this.mListeners)
       {
           listener.onParticipantHandLowered(this);
       }
   }

   /**
    * A callback method which signals that the participant remote camera capability has been changed.
    */
   private void onParticipantCameraRemoteControlSupportChanged()
   {
       // This flips the flag rather than setting it from a value, so every change event must be
       // delivered exactly once or the flag ends up inverted.
       this.mIsCameraRemoteControllable = !mIsCameraRemoteControllable;

       for (ActiveParticipantListener listener : this.mListeners)
       {
           listener.onParticipantCameraRemoteControlSupportChanged(this);
       }
   }

   /**
    * A callback method meant to indicate the completion of the {@link ActiveParticipantImpl#mute(CallCompletionHandler)} method.
    * This kind of an operation is performed by a moderator. The event will be reported once the moderator has successfully muted
    * a participant.
    *
    * @param completionHandler the optional completion handler which was provided as an argument to the mute method
    */
   private void onParticipantMuteAudioSuccessful(CallCompletionHandler completionHandler)
   {
       // The completion handler is optional; a null handler means the result is dropped without
       // error.
       if (completionHandler != null)
       {
           completionHandler.onSuccess();
       }
   }

   /**
    * Method called if failed to mute participant audio.
    * @param error The error code.
    * @param errorType The specific type of error indicated by error
    * @param errorText Human readable error string
    * @param completionHandler the optional completion handler which was provided as an argument to the mute method
    */
   private void onParticipantMuteAudioFailed(CallError error, int errorType, String errorText, CallCompletionHandler completionHandler)
   {
       if (completionHandler != null)
       {
           // error must not be null here, since toString is called on it to build the message.
           completionHandler.onError(new CallException("Muting participant has failed: " +
                                                       error.toString(),
                                                       error, errorType, errorText));
       }
   }

   /**
    * A callback method meant to indicate a successful completion of the {@link ActiveParticipantImpl#unmute(CallCompletionHandler)} method invocation.
    * This kind of an operation is performed by a moderator. The event will be reported once the moderator has successfully unmuted
    * a participant.
    *
    * @param completionHandler the optional completion handler which was provided as an argument to the unmute method
    */
   private void onParticipantUnmuteAudioSuccessful(CallCompletionHandler completionHandler)
   {
       if (completionHandler != null)
       {
           completionHandler.onSuccess();
       }
   }

   /**
    * A callback method meant to indicate a failed completion of the {@link ActiveParticipantImpl#unmute(CallCompletionHandler)} method invocation.
    *
    * @param completionHandler the optional completion handler which was provided as an argument to the unmute method
    */
   private void onParticipantUnmuteAudioFailed(CallError error, int errorType, String errorText, CallCompletionHandler completionHandler)
   {
       if (completionHandler != null)
       {
           completionHandler.onError(new CallException("Unmuting participant has failed: " +
                                                       error.toString(), error, errorType, errorText));
       }
   }

   /**
    * A callback method meant to indicate a successful completion of the {@link ActiveParticipantImpl#blockVideo(CallCompletionHandler)} method invocation.
    * This kind of an operation is performed by a moderator. The event will be reported once the moderator has successfully blocked
    * a participant's video.
    *
    * @param completionHandler the optional completion handler which was provided as an argument to the blockVideo method
    */
   private void onParticipantBlockVideoSuccessful(CallCompletionHandler completionHandler)
   {
       if (completionHandler != null)
       {
           completionHandler.onSuccess();
       }
   }

   /**
    * A callback method meant to indicate a failed completion of the {@link ActiveParticipantImpl#blockVideo(CallCompletionHandler)} method invocation.
    *
    * @param completionHandler the optional completion handler which was provided as an argument to the blockVideo method
    */
   private void onParticipantBlockVideoFailed(CallError error, int errorType, String errorText, CallCompletionHandler completionHandler)
   {
       if (completionHandler != null)
       {
           completionHandler.onError(new CallException("Blocking participant's video has failed: " +
                                                       error.toString(), error, errorType, errorText));
       }
   }

   /**
    * A callback method meant to indicate a successful completion of the {@link ActiveParticipantImpl#unblockVideo(CallCompletionHandler)} method invocation.
    * This kind of an operation is performed by a moderator. The event will be reported once the moderator has successfully unblocked
    * a participant's video.
    *
    * @param completionHandler the optional completion handler which was provided as an argument to the unblockVideo method
    */
   private void onParticipantUnblockVideoSuccessful(CallCompletionHandler completionHandler)
   {
       if (completionHandler != null)
       {
           completionHandler.onSuccess();
       }
   }

   /**
    * A callback method meant to indicate a failed completion of the {@link ActiveParticipantImpl#unblockVideo(CallCompletionHandler)} method invocation.
    *
    * @param completionHandler the optional completion handler which was provided as an argument to the unblockVideo method
    */
   private void onParticipantUnblockVideoFailed(CallError error, int errorType, String errorText, CallCompletionHandler completionHandler)
   {
       if (completionHandler != null)
       {
           completionHandler.onError(new CallException("Unblocking participant's video has failed: " +
                                                       error.toString(), error, errorType, errorText));
       }
   }

   /**
    * A callback method meant to indicate a successful completion of the {@link ActiveParticipantImpl#controlRemoteCamera(CameraControl, CallCompletionHandler)} method invocation.
    *
    * @param completionHandler the optional completion handler which was provided as an argument to the controlRemoteCamera method
    */
   private void onParticipantRemoteCameraControlSuccessful(CallCompletionHandler completionHandler)
   {
       if (completionHandler != null)
       {
           completionHandler.onSuccess();
       }
   }

   /**
    * A callback method meant to indicate a failed completion of the {@link ActiveParticipantImpl#controlRemoteCamera(CameraControl, CallCompletionHandler)} method invocation.
    *
    * @param completionHandler the optional completion handler which was provided as an argument to the controlRemoteCamera method
    */
   private void onParticipantRemoteCameraControlFailed(CallError error, int errorType, String errorText, CallCompletionHandler completionHandler)
   {
       if (completionHandler != null)
       {
           completionHandler.onError(new CallException("Remote camera control has failed: " +
                                                       error.toString(), error, errorType, errorText));
       }
   }

   /**
    * A callback method meant to indicate a successful completion of the {@link ActiveParticipantImpl#lowerHand(boolean, CallCompletionHandler)} method invocation.
    * This kind of an operation is performed by a moderator. The event will be reported once the moderator has successfully lowered
    * a participant's hand.
    *
    * @param completionHandler the optional completion handler which was provided as an argument to the lowerHand method
    */
   private void onParticipantLowerHandSuccessful(CallCompletionHandler completionHandler)
   {
       if (completionHandler != null)
       {
           completionHandler.onSuccess();
       }
   }

   /**
    * A callback method meant to indicate a failed completion of the {@link ActiveParticipantImpl#lowerHand(boolean, CallCompletionHandler)} method invocation.
    *
    * @param completionHandler the optional completion handler which was provided as an argument to the lowerHand method
    */
   private void onParticipantLowerHandFailed(CallError error, int errorType, String errorText, CallCompletionHandler completionHandler)
   {
       if (completionHandler != null)
       {
           completionHandler.onError(new CallException("Lowering participant's hand has failed: " +
                                                       error.toString(), error, errorType, errorText));
       }
   }

   /**
    * A callback method meant to indicate a successful completion of the {@link ActiveParticipantImpl#assignAsLecturer(CallCompletionHandler)} method invocation.
    * This operation is performed by a moderator. The event will be reported once the moderator has successfully set
    * a participant as a lecturer.
    *
    * @param completionHandler the optional completion handler which was provided as an argument to the assignAsLecturer method
    */
   private void onParticipantSetAsLecturerSuccessful(CallCompletionHandler completionHandler)
   {
       if (completionHandler != null)
       {
           completionHandler.onSuccess();
       }
   }

   /**
    * A callback method meant to indicate that the call to another participant failed to set a role on them.
    *
    * @param error The error code that caused this method to be called
    * @param errorType The specific type of error indicated by error
    * @param errorText Human readable error string, implementation of this is not required or guaranteed
    * @param completionHandler the optional completion handler which was provided as an argument to the assignAsLecturer method
    */
   private void onParticipantSetAsLecturerFailed(CallError error, int errorType, String errorText, CallCompletionHandler completionHandler)
   {
       if (completionHandler != null)
       {
           completionHandler.onError(new CallException("Setting participant as lecturer has failed: " +
                                                       error.toString(), error, errorType, errorText));
       }
   }

   /**
    * A callback method meant to indicate a successful completion of the {@link ActiveParticipantImpl#assignAsModerator(CallCompletionHandler)} method invocation.
    * This operation is performed by a moderator. The event will be reported once the moderator has successfully set
    * a participant as a moderator.
    *
    * @param completionHandler the optional completion handler which was provided as an argument to the assignAsModerator method
    */
   private void onParticipantSetAsModeratorSuccessful(CallCompletionHandler completionHandler)
   {
       if (completionHandler != null)
       {
           completionHandler.onSuccess();
       }
   }

   /**
    * A callback method meant to indicate that the call to another participant failed to set a role on them.
    *
    * @param error The error code that caused this method to be called
    * @param errorType The specific type of error indicated by error
    * @param errorText Human readable error string, implementation of this is not required or guaranteed
    * @param completionHandler the optional completion handler which was provided as an argument to the assignAsModerator method
    */
   private void onParticipantSetAsModeratorFailed(CallError error, int errorType, String errorText, CallCompletionHandler completionHandler)
   {
       if (completionHandler != null)
       {
           completionHandler.onError(new CallException("Setting participant as moderator has failed: " +
                                                       error.toString(), error, errorType, errorText));
       }
   }

   /**
    * A callback method meant to indicate a successful completion of the {@link ActiveParticipantImpl#assignAsPresenter(CallCompletionHandler)} method invocation.
    * This operation is performed by a moderator. The event will be reported once the moderator has successfully set
    * a participant as a presenter.
    *
    * @param completionHandler the optional completion handler which was provided as an argument to the assignAsPresenter method
    */
   private void onParticipantSetAsPresenterSuccessful(CallCompletionHandler completionHandler)
   {
       if (completionHandler != null)
       {
           completionHandler.onSuccess();
       }
   }

   /**
    * A callback method meant to indicate that the call to another participant failed to set a role on them.
    *
    * @param error The error code that caused this method to be called
    * @param errorType The specific type of error indicated by error
    * @param errorText Human readable error string, implementation of this is not required or guaranteed
    * @param completionHandler the optional completion handler which was provided as an argument to the assignAsPresenter method
    */
   private void onParticipantSetAsPresenterFailed(CallError error, int errorType, String errorText, CallCompletionHandler completionHandler)
   {
       if (completionHandler != null)
       {
           completionHandler.onError(new CallException("Setting participant as presenter has failed: " +
                                                       error.toString(), error, errorType, errorText));
       }
   }

   /**
    * A callback method meant to indicate a successful completion of the {@link ActiveParticipantImpl#unassignAsLecturer(CallCompletionHandler)} method invocation.
    * This operation is performed by a moderator. The event will be reported once the moderator has successfully removed
    * a participant from lecturer list.
    *
    * @param completionHandler the optional completion handler which was provided as an argument to the unassignAsLecturer method
    */
   private void onParticipantUnsetAsLecturerSuccessful(CallCompletionHandler completionHandler)
   {
       if (completionHandler != null)
       {
           completionHandler.onSuccess();
       }
   }

   /**
    * A callback method meant to indicate a failed operation on completion of the {@link ActiveParticipantImpl#unassignAsLecturer(CallCompletionHandler)} method
    * invocation.
    *
    * @param error The error code that caused this method to be called
    * @param errorType The specific type of error indicated by error
    * @param errorText Human readable error string, implementation of this is not required or guaranteed
    * @param completionHandler the optional completion handler which was provided as an argument to the unassignAsLecturer method
    */
   private void onParticipantUnsetAsLecturerFailed(CallError error, int errorType, String errorText, CallCompletionHandler completionHandler)
   {
       if (completionHandler != null)
       {
           completionHandler.onError(new CallException("Unsetting participant as lecturer has failed: " +
                                                       error.toString(), error, errorType, errorText));
       }
   }

   /**
    * A callback method meant to indicate a successful completion of the {@link ActiveParticipantImpl#unassignAsModerator(CallCompletionHandler)} method invocation.
    * This operation is performed by a moderator. The event will be reported once the moderator has successfully removed
    * a participant from moderator list.
    *
    * @param completionHandler the optional completion handler which was provided as an argument to the unassignAsModerator method
    */
   private void onParticipantUnsetAsModeratorSuccessful(CallCompletionHandler completionHandler)
   {
       if (completionHandler != null)
       {
           completionHandler.onSuccess();
       }
   }

   /**
    * A callback method meant to indicate a failed operation on completion of the {@link ActiveParticipantImpl#unassignAsModerator(CallCompletionHandler)} method
    * invocation.
    *
    * @param error The error code that caused this method to be called
    * @param errorType The specific type of error indicated by error
    * @param errorText Human readable error string, implementation of this is not required or guaranteed
    * @param completionHandler the optional completion handler which was provided as an argument to the unassignAsModerator method
    */
   private void onParticipantUnsetAsModeratorFailed(CallError error, int errorType, String errorText, CallCompletionHandler completionHandler)
   {
       if (completionHandler != null)
       {
           completionHandler.onError(new CallException("Unsetting participant as moderator has failed: " +
                                                       error.toString(), error, errorType, errorText));
       }
   }

   /**
    * A callback method meant to indicate a successful completion of the {@link ActiveParticipantImpl#unassignAsPresenter(CallCompletionHandler)} method invocation.
    * This operation is performed by a moderator. The event will be reported once the moderator has successfully removed
    * a participant from presenter list.
    *
    * @param completionHandler the optional completion handler which was provided as an argument to the unassignAsPresenter method
    */
   private void onParticipantUnsetAsPresenterSuccessful(CallCompletionHandler completionHandler)
   {
       if (completionHandler != null)
       {
           completionHandler.onSuccess();
       }
   }

   /**
    * A callback method meant to indicate a failed operation on completion of the {@link ActiveParticipantImpl#unassignAsPresenter(CallCompletionHandler)} method
    * invocation.
    *
    * @param error The error code that caused this method to be called
    * @param errorType The specific type of error indicated by error
    * @param errorText Human readable error string, implementation of this is not required or guaranteed
    * @param completionHandler the optional completion handler which was provided as an argument to the unassignAsPresenter method
    */
   private void onParticipantUnsetAsPresenterFailed(CallError error, int errorType, String errorText, CallCompletionHandler completionHandler)
   {
       if (completionHandler != null)
       {
           completionHandler.onError(new CallException("Unsetting participant as presenter has failed: " +
                                                       error.toString(), error, errorType, errorText));
       }
   }

   /**
    * A callback method meant to indicate a successful completion of the {@link ActiveParticipantImpl#pinVideo(float, float, CallCompletionHandler)}
    * method invocation.
    *
    * @param completionHandler the optional completion handler which was provided as an argument to the pinVideo method
    */
   private void onParticipantPinVideoSuccessful(CallCompletionHandler completionHandler)
   {
       if (completionHandler != null)
       {
           completionHandler.onSuccess();
       }
   }

   /**
    * A callback method meant to indicate a failed completion of the {@link ActiveParticipantImpl#pinVideo(float, float, CallCompletionHandler)}
    * method invocation.
    */
   private void onParticipantPinVideoFailed(CallError error, int errorType, String errorText, CallCompletionHandler completionHandler)
   {
       if (completionHandler != null)
       {
           // The message text is the same as for unassigning a presenter, so it does not name the
           // pin operation.
           completionHandler.onError(new CallException("Unsetting participant as presenter has failed: " +
                                                       error.toString(), error, errorType, errorText));
       }
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public boolean equals(Object obj)
   {
       if (this == obj)
       {
           return true;
       }
       if (obj == null)
       {
           return false;
       }
       // Exact class match, so a subclass instance never equals an instance of this class even
       // with the same id.
       if (this.getClass() != obj.getClass())
       {
           return false;
       }
       // A participant without an id equals nothing but itself, not even another participant with
       // no id.
       if (this.mParticipantId == null)
       {
           return false;
       }

       // The cast is guaranteed by the class check above.
       ActiveParticipant other = (ActiveParticipant) obj;
       if (other.getParticipantId() == null)
       {
           return false;
       }
       
       // Equality rests only on the participant id; all other state may differ.
       return this.mParticipantId.equals(other.getParticipantId());
   }   
    
    
	boolean mIsApplicationSharingActive;
    /**
     * A copy-on-write set lets listeners add or remove listeners during a notification loop
     * without a ConcurrentModificationException, and duplicate registrations are stored once.
     */
    private Set<ActiveParticipantListener> mListeners = new CopyOnWriteArraySet<ActiveParticipantListener>();
    /**
     * Starts as UNKNOWN until the first connection status event arrives.
     */
    private ParticipantConnectionStatus mConnectionStatus = ParticipantConnectionStatus.UNKNOWN;
    public boolean mIsActiveAudioParticipant;
    public boolean mIsActiveVideoParticipant;
	/**
	 * Video and audio status stay null until the first media status event.
	 */
	private ParticipantMediaStatus mVideoStatus;
	
    private ParticipantMediaStatus mAudioStatus;
	private boolean mIsVideoBlocked;

    private boolean mIsPresenter;
    
    private boolean mIsLecturer;
    
    private boolean mIsModerator;
    private boolean mIsRestrictedParticipant;
    private boolean mWasPreviouslyNotVisibleInParticipantList;
    private boolean mIsCameraRemoteControllable;
}
