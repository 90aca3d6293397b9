package com.jaltatia.deskphoneservices.device;

import com.jaltatia.clientservices.media.AudioDevice;
import com.jaltatia.deskphoneservices.HandsetType;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * AudioDevice utility class which provides help for matching 
 * HandsetType with particular audio devices. 
 */
public final class AudioDeviceUtil {

    /**
     * One-way map from handset type to device type; the speaker has no entry, so it never resolves
     * to a handset and vice versa.
     */
    private static final Map<HandsetType, AudioDevice.Type> DEVICE_TYPE_FOR_HANDSET;
    static {
        // EnumMap keeps the entries in HandsetType declaration order, which is the order the
        // reverse lookup below scans them.
        Map<HandsetType, AudioDevice.Type> deviceTypeForHandset = new EnumMap<HandsetType, AudioDevice.Type>(HandsetType.class);

        deviceTypeForHandset.put(HandsetType.CORDLESS_HANDSET, AudioDevice.Type.WIRELESS_HANDSET);
        deviceTypeForHandset.put(HandsetType.WIRED_HANDSET, AudioDevice.Type.HANDSET);
        deviceTypeForHandset.put(HandsetType.WIRED_HEADSET, AudioDevice.Type.RJ9_HEADSET);
        deviceTypeForHandset.put(HandsetType.WIRED_USB_HEADSET, AudioDevice.Type.USB_HEADSET);
        // Wrapped read-only so the shared static table cannot be altered at run time.
        DEVICE_TYPE_FOR_HANDSET = Collections.unmodifiableMap(deviceTypeForHandset);
    }
    
    private AudioDeviceUtil(){
        // non-instantiable class
    }
        
    /**
     * Correlates the desiredHandset to an audio device from the available
     * audio devices. 
     * @param desiredHandset the handset type to get the AudioDevice based on
     * @param audioDevices the set of audio devices to pick the desired audio device
     * 
     * @return the AudioDevice that matches the handset or null if there was 
     * not an audio device that matches the handset provided
     * 
     * @see com.jaltatia.deskphoneservices.HandsetType HandsetType
     * @see com.jaltatia.clientservices.media.AudioDevice.Type AudioDevice.Type
     */
    public static AudioDevice getAudioDeviceForHandset(HandsetType desiredHandset, Iterable<AudioDevice> audioDevices) {
        // A handset with no mapping yields a null type, and the search below then finds no device,
        // so the result is null.
        AudioDevice.Type deviceType = getAudioDeviceTypeForHandset(desiredHandset);
        return getAudioDeviceOfType(deviceType, audioDevices);           
    }
    
    /**
     * correlates an Audio Device from a given type and a given set of audio devices. 
     * @param deviceType audioDevice type
     * @param audioDevices Set of audio devices to search from. 
     * @return the audioDevice from the set that matches the audio device type
     * @see com.jaltatia.clientservices.media.AudioDevice.Type AudioDevice.Type
     */
    public static AudioDevice getAudioDeviceOfType(AudioDevice.Type deviceType, Iterable<AudioDevice> audioDevices) {
        // Returns the first device of that type in iteration order; with an unordered collection,
        // which of several same-type devices wins is not fixed.
        for (AudioDevice audioDevice : audioDevices) {
            if (audioDevice.getType() == deviceType) {
                return audioDevice;
            }
        }
        
        return null;
    }
    
    /**
     * Utility method to get the speaker audio device, which typically
     * is always present 
     * @return the speaker audio device
     */
    public static AudioDevice getSpeakerAudioDevice(Iterable<AudioDevice> availableAudioDevices) {
        // Unlike the other lookups this never returns null; a missing speaker is treated as a
        // broken invariant and throws an AssertionError.
        for (AudioDevice audioDevice : availableAudioDevices) {
            if (audioDevice.getType() == AudioDevice.Type.SPEAKER) {
                return audioDevice;
            }
        }
        
        //no speakerphone device, shouldn't happen.
        throw new AssertionError("Unable to find the always present speakerphone device in " +
                availableAudioDevices);
    }
    
    /**
     * Returns the appropriate AudioDeviceType for the given HandsetType
     * <p> note that the default audio device (speaker) is not reflected.
     * @param handsetType the handset type to get the audio device type associated
     * @return the audio device type for the provided HandsetType
     * 
     * @see com.jaltatia.deskphoneservices.HandsetType HandsetType 
     * @see com.jaltatia.clientservices.media.AudioDevice.Type AudioDevice.Type
     */
    public static AudioDevice.Type getAudioDeviceTypeForHandset(HandsetType handsetType) {
        // Returns null for handset types that have no entry in the table.
        return DEVICE_TYPE_FOR_HANDSET.get(handsetType);
    }
    
    /**
     * Correlates an AudioDevice to a HandsetType 
     * @param audioDevice device to get the handset type from
     * @return HandsetType corresponding to the provided audioDevice
     */
    public static HandsetType getHandsetTypeForAudioDevice(AudioDevice audioDevice) {
        return getHandsetTypeForAudioDeviceType(audioDevice.getType());
    }
    
    /**
     * Correlates an AudioDeviceType to a HandsetType 
     * @param audioDeviceType type to get the handset type from
     * @return HandsetType corresponding to the provided audioDeviceType, or null if none
     */
    public static HandsetType getHandsetTypeForAudioDeviceType(AudioDevice.Type audioDeviceType) {
        // Linear scan of the small table; the first key whose value matches wins.
        for (Map.Entry<HandsetType, AudioDevice.Type> handsetToDevice : DEVICE_TYPE_FOR_HANDSET.entrySet()){
            if (handsetToDevice.getValue() == audioDeviceType){
                return handsetToDevice.getKey();
            }
        }
        return null;
    }
    
    /**
     * Checks an AudioDevice to determine which HandsetType it is associated with.
     * @param audioDevice device to get the handset type from
     * @param handsetType provided by the application callback
     * @return if the HandsetType matches the handset type that the audioDevice is 
     * associated with "true" will be returned, "false" otherwise.
     */
    public static boolean isAudioDeviceForHandset(AudioDevice audioDevice, HandsetType handsetType) {
        // An unmapped handset gives null, which never equals a device's type, so the answer is
        // false.
        return audioDevice.getType() == getAudioDeviceTypeForHandset(handsetType);
    }
}
