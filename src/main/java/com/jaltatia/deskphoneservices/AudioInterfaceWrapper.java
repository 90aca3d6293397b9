/*
 * Forwards the audio settings, queries and factory calls to a wrapped AudioInterface that can be
 * swapped through setAudioInterface. When no interface is set, each of these calls returns null or
 * false, or does nothing. Record/play and device listeners are kept in the wrapper's own lists.
 * Two internal listeners attached to the wrapped interface fan each event out to those lists, so
 * registrations outlive a change of interface. The internal device listener also compares each new
 * device list with the previous one and calls onUsbPlugged when a USB headset appears.
 * setUserRequestedDevice calls onUserDeviceChanged only after the wrapped interface accepts the
 * request.
 */
package com.jaltatia.deskphoneservices;

import android.content.Context;

import com.jaltatia.clientservices.media.AudioDevice;
import com.jaltatia.clientservices.media.AudioDeviceError;
import com.jaltatia.clientservices.media.AudioDeviceListener;
import com.jaltatia.clientservices.media.AudioFilePlayer;
import com.jaltatia.clientservices.media.AudioFilePlayerListener;
import com.jaltatia.clientservices.media.AudioInterface;
import com.jaltatia.clientservices.media.AudioMode;
import com.jaltatia.clientservices.media.AudioRecordPlayStatusListener;
import com.jaltatia.clientservices.media.AutomaticGainControlConfiguration;
import com.jaltatia.clientservices.media.AutomaticGainControlMode;
import com.jaltatia.clientservices.media.EchoCancellationMobileMode;
import com.jaltatia.clientservices.media.EchoCancellationMode;
import com.jaltatia.clientservices.media.NoiseSuppressionMode;
import com.jaltatia.clientservices.media.audio.AudioCapturer;
import com.jaltatia.clientservices.media.audio.AudioCapturerConfig;
import com.jaltatia.clientservices.media.audio.AudioCapturerException;
import com.jaltatia.clientservices.media.audio.AudioMixer;
import com.jaltatia.clientservices.media.audio.AudioMixerConfig;
import com.jaltatia.clientservices.media.audio.AudioMixerException;
import com.jaltatia.clientservices.media.audio.AudioStreamListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps {@link AudioInterface} with an additional interface {@link AudioDeviceSelectionChangeListener}
 * to observe when devices change through the user selection explicitly through speaker/headset button.
 *
 */
public class AudioInterfaceWrapper implements AudioInterface {

    /** The base audio interface reference */
    private AudioInterface audioInterface;

    /** The audio device selection callback */
    private AudioDeviceSelectionChangeListener audioDeviceSelectionListener;

    /** The audio interface record/play status listener */
    private final AudioRecordPlayStatusListener audioRecordPlayStatusListener = new AudioRecordPlayStatusListener() {
        @Override
        public void onInitRecording() {
            // Fans the event out to every registered listener in registration order, and each
            // callback below does the same; a listener registered twice hears each event twice,
            // since the list allows duplicates. The list field is read when the event arrives, not
            // when this object is built, so it being declared further down does not matter.
            for (AudioRecordPlayStatusListener listener : audioRecordPlayStatusListeners) {
                listener.onInitRecording();
            }
        }

        @Override
        public void onStartRecording(int error) {
            for (AudioRecordPlayStatusListener listener : audioRecordPlayStatusListeners) {
                listener.onStartRecording(error);
            }
        }

        @Override
        public void onStopRecording(int error) {
            for (AudioRecordPlayStatusListener listener : audioRecordPlayStatusListeners) {
                listener.onStopRecording(error);
            }
        }

        @Override
        public void onInitPlayback() {
            for (AudioRecordPlayStatusListener listener : audioRecordPlayStatusListeners) {
                listener.onInitPlayback();
            }
        }

        @Override
        public void onStartPlayback() {
            for (AudioRecordPlayStatusListener listener : audioRecordPlayStatusListeners) {
                listener.onStartPlayback();
            }
        }

        @Override
        public void onStopPlayback() {
            for (AudioRecordPlayStatusListener listener : audioRecordPlayStatusListeners) {
                listener.onStopPlayback();
            }
        }
    };

    /** The audio interface audio device listener */
    private final AudioDeviceListener audioDeviceListener = new AudioDeviceListener() {

        // Previous device list, kept to spot a USB headset appearing; null until the first
        // list-change event.
        private List<AudioDevice> mAudioDeviceList = null;

        @Override
        public void onAudioDeviceListChanged(List<AudioDevice> newAudioDevices, boolean isActiveDeviceList) {
            // Seeded from the wrapped interface on the first event so there is a list to compare
            // against. This listener is attached only inside setAudioInterface with a non-null
            // interface, and it is detached before the field changes, so audioInterface is set
            // whenever this runs.
            if(mAudioDeviceList == null) { mAudioDeviceList = audioInterface.getDevices(); }
            // Downstream device listeners get the new list before the USB check, so they have
            // already seen it by the time any onUsbPlugged fires.
            for (AudioDeviceListener listener : audioDeviceListeners) {
                listener.onAudioDeviceListChanged(newAudioDevices, isActiveDeviceList);
            }

            // check if usb is plugged in and callback here
            if(!isDeviceIncluded(mAudioDeviceList, AudioDevice.Type.USB_HEADSET) &&
                    isDeviceIncluded(newAudioDevices, AudioDevice.Type.USB_HEADSET)){
                // Reached only when the previous list has no USB_HEADSET entry and the new one has
                // at least one. A second list that still contains the headset does not fire again,
                // and onUsbPlugged is skipped when no selection listener is set.
                if (audioDeviceSelectionListener != null) {
                    audioDeviceSelectionListener.onUsbPlugged();
                }
            }
            // Replaces the stored contents in place with the new list, so the next event compares
            // against this one.
            mAudioDeviceList.clear();
            mAudioDeviceList.addAll(newAudioDevices);
        }

        @Override
        public void onAudioDeviceError(AudioDeviceError audioDeviceError) {
            // Errors are only passed on; they leave the stored device list and the selection
            // listener untouched.
            for (AudioDeviceListener listener : audioDeviceListeners) {
                listener.onAudioDeviceError(audioDeviceError);
            }
        }

        @Override
        public void onAudioDeviceChanged(AudioDevice audioDevice) {
            for (AudioDeviceListener listener : audioDeviceListeners) {
                listener.onAudioDeviceChanged(audioDevice);
            }
        }

        // private helper method to check if given device type is included in the list.
        private boolean isDeviceIncluded(List<AudioDevice> devices, AudioDevice.Type deviceToFind){
            // Linear scan on device type alone that stops at the first match; an empty list gives
            // false.
            for(AudioDevice device : devices){
                if(device.getType() == deviceToFind){
                    return true;
                }
            }
            return false;
        }
    };

    /** The audio interface record/play status listeners */
    private final List<AudioRecordPlayStatusListener> audioRecordPlayStatusListeners =
            new ArrayList<>();

    /** The audio interface device listeners */
    private final List<AudioDeviceListener> audioDeviceListeners = new ArrayList<>();

    /**
     * Every pass-through in this class follows one rule: with no wrapped interface, setters do
     * nothing or return false, and getters and factories return null.
     */
    @Override
    public void setMode(AudioMode audioMode) {
        if (audioInterface != null) {
            audioInterface.setMode(audioMode);
        }
    }

    @Override
    public AudioMode getMode() {
        return audioInterface != null ? audioInterface.getMode() : null;
    }

    @Override
    public List<AudioDevice> getDevices() {
        return audioInterface != null ? audioInterface.getDevices() : null;
    }

    @Override
    public AudioDevice getActiveDevice() {
        return audioInterface != null ? audioInterface.getActiveDevice() : null;
    }

    @Override
    public AudioDevice getUserRequestedDevice() {
        return audioInterface != null ? audioInterface.getUserRequestedDevice() : null;
    }

    @Override
    public boolean setUserRequestedDevice(AudioDevice audioDevice) {
        boolean userRequestedDeviceSet =
                audioInterface != null ? audioInterface.setUserRequestedDevice(audioDevice) : false;
        // The selection listener is told only when the wrapped interface accepted the request.
        // With no wrapped interface the result is false, and nothing is notified.
        if (userRequestedDeviceSet && audioDeviceSelectionListener != null) {
            audioDeviceSelectionListener.onUserDeviceChanged(audioDevice);
        }
        return userRequestedDeviceSet;
    }

    @Override
    public boolean yieldBluetooth() {
        return audioInterface != null ? audioInterface.yieldBluetooth() : false;
    }

    @Override
    public boolean setYieldBluetoothOnPhoneCall(boolean yieldBluetooth) {
        return audioInterface != null ? audioInterface.setYieldBluetoothOnPhoneCall(yieldBluetooth)
                : false;
    }

    @Override
    public boolean isYieldBluetoothOnPhoneCall() {
        return audioInterface != null ? audioInterface.isYieldBluetoothOnPhoneCall() : false;
    }

    @Override
    public boolean mute(boolean b) {
        return audioInterface != null ? audioInterface.mute(b) : false;
    }

    @Override
    public boolean isMuted() {
        return audioInterface != null ? audioInterface.isMuted() : false;
    }

    @Override
    public boolean muteSpeaker(boolean b) {
        return audioInterface != null ? audioInterface.muteSpeaker(b) : false;
    }

    @Override
    public boolean isSpeakerMuted() {
        return audioInterface != null ? audioInterface.isSpeakerMuted() : false;
    }

    @Override
    public AudioFilePlayer createAudioFilePlayer(Context context, AudioFilePlayerListener audioFilePlayerListener) {
        return audioInterface != null ? audioInterface.createAudioFilePlayer(
                context, audioFilePlayerListener) : null;
    }

    @Override
    public void registerRecordPlayStatusListener(AudioRecordPlayStatusListener
                                                 audioRecordPlayStatusListener) {
        // Kept in the wrapper rather than on the wrapped interface. The internal status listener
        // relays to this list from whichever interface is set, so a listener added here keeps
        // receiving events after setAudioInterface swaps interfaces.
        audioRecordPlayStatusListeners.add(audioRecordPlayStatusListener);
    }

    @Override
    public void addAudioDeviceListener(AudioDeviceListener audioDeviceListener) {
        // Stored only in the wrapper's list, so adding works even before any interface is set;
        // events reach the listener through the internal device listener.
        audioDeviceListeners.add(audioDeviceListener);
    }

    @Override
    public void removeAudioDeviceListener(AudioDeviceListener audioDeviceListener) {
        // Removes the first matching entry only; removing a listener that was never added changes
        // nothing.
        audioDeviceListeners.remove(audioDeviceListener);
    }

    @Override
    public boolean setEchoCancellationMode(EchoCancellationMode echoCancellationMode) {
        return audioInterface != null ? audioInterface.setEchoCancellationMode(
                echoCancellationMode) : false;
    }

    @Override
    public EchoCancellationMode getEchoCancellationMode() {
        return audioInterface != null ? audioInterface.getEchoCancellationMode() : null;
    }

    @Override
    public boolean setEchoCancellationMobileMode(EchoCancellationMobileMode echoCancellationMobileMode) {
        return audioInterface != null ? audioInterface.setEchoCancellationMobileMode(
                echoCancellationMobileMode) : false;
    }

    @Override
    public EchoCancellationMobileMode getEchoCancellationMobileMode() {
        return audioInterface != null ? audioInterface.getEchoCancellationMobileMode() : null;
    }

    @Override
    public boolean setNoiseSuppressionMode(NoiseSuppressionMode noiseSuppressionMode) {
        return audioInterface != null ? audioInterface.setNoiseSuppressionMode(noiseSuppressionMode)
                : false;
    }

    @Override
    public NoiseSuppressionMode getNoiseSuppressionMode() {
        return audioInterface != null ? audioInterface.getNoiseSuppressionMode() : null;
    }

    @Override
    public boolean setAutomaticGainControlMode(AutomaticGainControlMode automaticGainControlMode) {
        return audioInterface != null ? audioInterface.setAutomaticGainControlMode(
                automaticGainControlMode) : false;
    }

    @Override
    public AutomaticGainControlMode getAutomaticGainControlMode() {
        return audioInterface != null ? audioInterface.getAutomaticGainControlMode() : null;
    }

    @Override
    public boolean setAutomaticGainControlConfiguration(AutomaticGainControlConfiguration automaticGainControlConfiguration) {
        return audioInterface != null ? audioInterface.setAutomaticGainControlConfiguration(
                automaticGainControlConfiguration) : false;
    }

    @Override
    public AutomaticGainControlConfiguration getAutomaticGainControlConfiguration() {
        return audioInterface != null ? audioInterface.getAutomaticGainControlConfiguration() : null;
    }

    @Override
    public boolean setDscp(int dscp) {
        return audioInterface != null ? audioInterface.setDscp(dscp) : false;
    }

    @Override
    public AudioCapturer createAudioCapturer(AudioCapturerConfig audioCapturerConfig,
                                             AudioStreamListener listener) throws AudioCapturerException {
        return audioInterface != null ? audioInterface.createAudioCapturer(audioCapturerConfig, listener) : null;
    }

    @Override
    public AudioMixer createAudioMixer(AudioMixerConfig config) throws AudioMixerException{
        return audioInterface != null ? audioInterface.createAudioMixer(config) : null;
    }

    /**
     * Detaches the internal device listener from the previous interface first, so it stops
     * relaying that interface's device events. It then attaches both internal listeners to the new
     * interface. Passing null only detaches.
     */
    public void setAudioInterface(AudioInterface audioInterface) {
        if (this.audioInterface != null) {
            this.audioInterface.removeAudioDeviceListener(audioDeviceListener);
        }
        this.audioInterface = audioInterface;
        if (audioInterface != null) {
            audioInterface.addAudioDeviceListener(audioDeviceListener);
            this.audioInterface.registerRecordPlayStatusListener(audioRecordPlayStatusListener);
        }
    }

    /**
     * Returns the wrapped interface itself, which is null until one is set.
     */
    public AudioInterface getAudioInterface() {
        return audioInterface;
    }

    /**
     * Set the audio device selection change listener
     *
     * @param audioDeviceSelectionListener The device selection listener
     */
    public void setAudioDeviceSelectionListener(AudioDeviceSelectionChangeListener
                                                        audioDeviceSelectionListener) {
        // May be null; both places that notify it check for null first.
        this.audioDeviceSelectionListener = audioDeviceSelectionListener;
    }

    public List<AudioDeviceListener> getAudioDeviceListeners() {
        // Returns the live list, not a copy, so a caller that adds or removes entries changes
        // which listeners receive device events.
        return audioDeviceListeners;
    }

}
