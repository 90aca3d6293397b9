package com.jaltatia.deskphoneservices.device;

import android.content.Context;

import com.jaltatia.clientservices.call.CallService;
import com.jaltatia.clientservices.client.Client;
import com.jaltatia.clientservices.client.ClientListener;
import com.jaltatia.clientservices.media.AudioDevice;
import com.jaltatia.clientservices.media.AudioDeviceError;
import com.jaltatia.clientservices.media.AudioInterface;
import com.jaltatia.clientservices.user.User;
import com.jaltatia.deskphoneservices.DeskPhoneService;
import com.jaltatia.deskphoneservices.HandsetHookListener;
import com.jaltatia.deskphoneservices.HandsetManager;
import com.jaltatia.deskphoneservices.HandsetType;
import com.jaltatia.deskphoneservices.Log;

import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * {@link com.jaltatia.deskphoneservices.device.AudioDeviceHandler AudioDeviceHandler} implementation for the Vantage devices.
 * The AudioDeviceChangeNotifier allows outside instances to retrieve available device list as well as be notified
 * if there is a change in device.
 * 
 * <p>DefaultVantageAudioDeviceHandler deals with the priorities of the different audio Devices. 
 * <p>When device changes it chooses which device to activate based on following priorities
 * <ul>
 * <li>On call start - it will activate based on the last off Hook handset.
 * </li>
 * <li> 1) If wireless headset active then plug USB/RJ9H/Wired headset, then switch over to USB/RJ9H/Wired headset.
 * <li> 2) If wireless handset then pick up RJ9H/Wired/USB Headset, then switch over to Headset
 * <li> 3) If RJ9H/Wired/USB Headset then pickup wireless handset them switch to handset
 * <li> 4) If wireless and pick up RJ9H/Wired then switch over to wireless
 * <li> 5) If RJ9H/Wired/USB headset and BT headset connected then active headset will be RJ9H/Wired/USB
 * <li> 6) If BT headset and BT headset connected then pick BT headset
 * <li> 7) If no call; pick up handset/headset, then that becomes active
 * <li> 8) If pick up handset/headset; hang up, then still no call; no switch
 * <li> 9) If In a Call using speaker and wired headset is plugged in then switch to headset
 * <li> 10) If In a Call using speaker and 2 wired headsets and BT plugged in, then pick active
 * </ul>
 * 
 * </p>
 *
 * @see com.jaltatia.clientservices.media.AudioDevice AudioDevice
 * @see com.jaltatia.clientservices.media.AudioDevice.Type AudioDevice.Type
 *
 */
public class DefaultVantageAudioDeviceHandler implements  AudioDeviceHandler, ClientListener, HandsetHookListener {

    private final AudioInterface audioInterface;
    private CallService callService;
    private HandsetManager handsetManager;
    /**
     * Copy-on-write lets listeners add or remove themselves during a notification without a
     * ConcurrentModificationException.
     */
    private final Set<AudioDeviceChangeListener> listeners = new CopyOnWriteArraySet<AudioDeviceChangeListener>();
    /**
     * Cache of devices shown to listeners; handset devices appear here only while their handset is
     * off hook.
     */
    private final Set<AudioDevice> availableDevices = new HashSet<AudioDevice>();
    private boolean defaultDeviceIsRJ9 = false;

    
    /**
     * Headsets most recently added or selected first; index 0 is the candidate returned by
     * getLastUsedHeadsetDevice.
     */
    private final List<AudioDevice> activeDevicesOrderedByUse = new LinkedList<AudioDevice>();
    
    DefaultVantageAudioDeviceHandler(AudioInterface audioInterface, CallService callService, HandsetManager handsetManager) {
        this.audioInterface = audioInterface;
        this.callService = callService;
        this.handsetManager = handsetManager;
        // Registered in the constructor, so this handler starts receiving callbacks before the
        // factory method returns.
        audioInterface.addAudioDeviceListener(DefaultVantageAudioDeviceHandler.this);
        this.handsetManager.addHandsetHookListener(this);
    }
        
    /**
     * Factory method for creating a appropriately initialized
     * {@link com.jaltatia.deskphoneservices.device.DefaultVantageAudioDeviceHandler DefaultVantageAudioDeviceHandler} 
     * @param client The singleton {@link com.jaltatia.clientservices.client.Client Client}
     * @param deskPhoneService 
     * @return the DefaultVantageAudioDeviceHandler
     */
    public static DefaultVantageAudioDeviceHandler createDefaultVantageAudioDeviceHandler(Context context, Client client, DeskPhoneService deskPhoneService){
        AudioInterface audioInterface = deskPhoneService.getAudioInterface();
        // Starts with no call service; it is supplied later by onClientUserCreated or
        // setCallService.
        DefaultVantageAudioDeviceHandler vantageAudioDeviceHandler = new DefaultVantageAudioDeviceHandler(audioInterface, null, deskPhoneService.getHandsetManager());
        client.addListener(vantageAudioDeviceHandler);
        return vantageAudioDeviceHandler;
    }
    


    // Package-protected:

    //fetch call service
    CallService getCallService() {
        return callService;
    }

    //set call service
    void setCallService(CallService callService) {
        this.callService = callService;
    }

    //fetch audio interface
    AudioInterface getAudioInterface() {
        return audioInterface;
    }

    //fetch handset manager
    HandsetManager getHandsetManager() {
        return handsetManager;
    }

    //sets the device list based on device found in audio interface
    void setAvailableDevices(Collection<AudioDevice> newDevices) {
        // Clearing and rebuilding means listeners always get the full current list, not a diff.
        availableDevices.clear();
        addAvailableDevicesFilteringOnHookHandsets(newDevices);
        notifyListenersAvailableDevicesChanged();
    }

    //filter devices in audio interface for off hook handsets
    private void addAvailableDevicesFilteringOnHookHandsets(Collection<AudioDevice> newDevices) {
        // Taken once per rebuild, so the filter sees one consistent snapshot of hook states.
        Set<HandsetType> offHookHandsets = getOffHookHandsets();
        
        for (AudioDevice newDevice : newDevices) {
            HandsetType handsetType = AudioDeviceUtil.getHandsetTypeForAudioDevice(newDevice);

            //always add unknown devices
            //always add headsets since they are not represented by HandsetType.
            if (handsetType == null ||
                handsetType == HandsetType.WIRED_HEADSET ||
                handsetType == HandsetType.WIRED_USB_HEADSET) {
                availableDevices.add(newDevice);
            } else if (offHookHandsets.contains(handsetType)) {
                //filter wireless and handset devices if the handset is offHook
                availableDevices.add(newDevice);
            }
        }
    }
    
    // Returns the set of off-hook handsets, or an empty set when there is no handset manager.
    private Set<HandsetType> getOffHookHandsets() {
        // Copied to a local so a concurrent onClientShutdown nulling the field cannot cause a null
        // dereference between the check and the call.
        HandsetManager li_handsetManager = handsetManager;
        Set<HandsetType> offHookHandsets = EnumSet.noneOf(HandsetType.class);
        if (li_handsetManager != null) {
            offHookHandsets = li_handsetManager.getOffHookHandsets();
        }
        return offHookHandsets;
    }

    
    @Override
    public Collection<AudioDevice> getAvailableAudioDevices() {
        // Lazy fill on first use; an interface that reports no devices triggers a fresh query on
        // every call.
        if (availableDevices.isEmpty()) {
            setAvailableDevices(audioInterface.getDevices());
        }
        // A read-only view of the live set, so callers see later updates but cannot change it.
        return Collections.unmodifiableSet(availableDevices);
    }

    @Override
    public void addAudioDeviceChangeListener(AudioDeviceChangeListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeAudioDeviceChangeListener(AudioDeviceChangeListener listener) {
        listeners.remove(listener);
    }

    /**
     * Callback from the Client saying the user has been created
     * in the client SDK.  This necessarily follows authentication,
     * so we know the call service is available here.
     * 
     * @param client Client instance.
     * @param user User instance.
     */
    @Override
    public void onClientUserCreated(Client client, User user) {
        // We know that at this point the associated added account exists in
        // the Client.
        callService = user.getCallService();
    }
    
    @Override
    public void onClientUserRemoved(Client client, User user) {
        callService = null;
    }

    @Override
    public void onClientShutdown(Client client) {
        Log.i("onClientShutdown");

        // After shutdown the manager is gone and getOffHookHandsets returns an empty set, so only
        // headsets and unmapped devices stay listed.
        handsetManager.removeHandsetHookListener(this);
        handsetManager = null;        
    }

    @Override
    public void onIdentityCertificateEnrollmentFailed(Client client, int vendorCode, String description, String uri) {
        // no need to do anything
    }

    @Override
    public void onHandsetOffHook(HandsetType handset) {
        Log.d("Handset off-hook: " + handset);

        List<AudioDevice> devices = audioInterface.getDevices();

        handleAudioDeviceListChange(devices, false);
    }

    @Override
    public void onHandsetOnHook(HandsetType handset) {
        Log.d("Handset on-hook: " + handset);

        final List<AudioDevice> devices = audioInterface.getDevices();

        // The active device only counts as changed if the handset being hung up is the one
        // carrying audio.
        boolean activeDeviceChanged = AudioDeviceUtil.isAudioDeviceForHandset(audioInterface.getActiveDevice(), handset);

        handleAudioDeviceListChange(devices, activeDeviceChanged);
    }

    @Override
    public void setRJ9HeadsetDefaultAudioDevice(boolean defaultDeviceIsRJ9) {
        this.defaultDeviceIsRJ9 = defaultDeviceIsRJ9;
    }

    @Override
    public AudioDevice pickAudioDeviceForCallStart(HandsetType lastOffHookHandset) {
        // Refreshes the cache first so the choice reflects the current hook states.
        setAvailableDevices(audioInterface.getDevices());
        
        if (lastOffHookHandset != null) {

            // A wired headset returns the most recently used headset, which may be null, and skips
            // the speaker fallback.
            if (lastOffHookHandset == HandsetType.WIRED_HEADSET) {
                AudioDevice lastUsedDevice = getLastUsedHeadsetDevice();
                return lastUsedDevice;
            }

            AudioDevice audioDevice = AudioDeviceUtil.getAudioDeviceForHandset(lastOffHookHandset, availableDevices);
            
            if (audioDevice != null) {
                return audioDevice;
            }

            Log.w("Unable to find audio device for off-hook " + lastOffHookHandset + " in devices " + availableDevices);
        }
        
        // The speaker is the fallback for no handset and for a handset whose device is not
        // available.
        return AudioDeviceUtil.getSpeakerAudioDevice(availableDevices);
    }

    /**
     * Returns the most recently used headset, or else the first available RJ9 headset.
     * 
     * @return lastUsedHeadsetDevice, or null if there is none
     */
    public AudioDevice getLastUsedHeadsetDevice() {
        
        //Check First entry (ie. last changed device) for a headset.
        if (activeDevicesOrderedByUse.isEmpty() == false) {
            // The front entry is returned as is, whatever kind of headset it is.
            AudioDevice lastActiveDevice = activeDevicesOrderedByUse.get(0);
            return lastActiveDevice;
        }
        
        //Check for RJ9 device.
        for (AudioDevice audioDevice : getAvailableAudioDevices()) {
            if (audioDevice.getType() == AudioDevice.Type.RJ9_HEADSET) {
                return audioDevice;
            }
        }
        
        return null;
    }
    
    private AudioDevice getAvailableAudioDeviceOfType(AudioDevice.Type deviceType) {
        return AudioDeviceUtil.getAudioDeviceOfType(deviceType, availableDevices);
    }

    @Override
    public void setUserRequestedDevice(AudioDevice audioDevice) {
        Log.d("Application requesting change to audio device " + audioDevice);
        changeAudioDeviceTo(audioDevice);
    }

    private static boolean isHeadsetAudioDevice(AudioDevice audioDevice) {
        return isHeadsetAudioDevice(audioDevice.getType());
    }

    private static boolean isHeadsetAudioDevice(AudioDevice.Type type) {
        return (type == AudioDevice.Type.RJ9_HEADSET ||
                type == AudioDevice.Type.BLUETOOTH_HEADSET ||
                type == AudioDevice.Type.WIRED_HEADSET ||
                type == AudioDevice.Type.USB_HEADSET);
    }

    @Override
    public void onAudioDeviceListChanged(List<AudioDevice> audioDevices, boolean activeDeviceChanged) {
        // The headset order list must be updated before routing so the order reflects this change.
        Log.d("Audio device list changed to " + audioDevices + (activeDeviceChanged? "; active device changed" : ""));

        List<AudioDevice> headsetList = new LinkedList<AudioDevice>();
        for (AudioDevice device : audioDevices) {
            if (isHeadsetAudioDevice(device)) {
                headsetList.add(device);
            }
        }
        
        updateActiveAudioDevicesList(headsetList, activeDevicesOrderedByUse);
        handleAudioDeviceListChange(audioDevices, activeDeviceChanged);
    }

    private void updateActiveAudioDevicesList(List<AudioDevice> availableList, List<AudioDevice> activeList) {
        
        // Only compares sizes, so at most one headset is added or removed per callback; a swap of
        // equal count changes nothing.
        if (availableList.size() > activeList.size()) {
            //list increased in size; add the first new headset at the front.
            
            for (AudioDevice device : availableList) {
                if (activeList.contains(device) == false) {
                    activeList.add(0, device);
                    break;
                }
            }
        }   
        else if (availableList.size() < activeList.size()) {
            //search for the first one that isn't in the availableList, and remove it from the activeList.
            for (AudioDevice device : activeList) {
                if (availableList.contains(device) == false) {
                    // Removal by object inside the for-each is followed by break, so the iterator
                    // is never advanced again.
                    activeList.remove(device);
                    break;
                }
            }
        }
    }


    @Override
    public void onAudioDeviceChanged(AudioDevice audioDevice) {
        Log.d("Audio device changed to " + audioDevice);

        if (isHeadsetAudioDevice(audioDevice)) {
            // Moves the headset to the front without creating a duplicate entry.
            activeDevicesOrderedByUse.remove(audioDevice);
            activeDevicesOrderedByUse.add(0, audioDevice);
        }
        
        reportAudioDeviceChanged(audioDevice);
    }

    //Main routing method.
    private void handleAudioDeviceListChange(List<AudioDevice> audioDevices, boolean activeDeviceChanged) {
        
        // Routing is only touched while a call is active, being set up or on hold; otherwise only
        // the list is refreshed.
        if (isActiveVoipCall() || isAnyNonEstablishedVoipCall() || isAnyHeldVoipCall()) {
            if (activeDeviceChanged) {
                handleActiveDeviceChange(audioDevices);
            } else {
                handleNonActiveDeviceChange(audioDevices);
            }    
        }
        
        // Runs after routing so the handlers below can still diff against the previous list.
        setAvailableDevices(audioDevices);
    }

    @Override
    public void onAudioDeviceError(AudioDeviceError error) {
        Log.w("Audio device error: " + error);        
    }

    private void handleActiveDeviceChange(List<AudioDevice> audioDevices) {
        // have there been any removals?
        Set<AudioDevice> newDevices = new HashSet<AudioDevice>(audioDevices);
        // Devices listed before this change but missing now.
        final Set<AudioDevice> removedDevices = setDifference(availableDevices, newDevices);

        if (removedDevices.size() >= 1) {
            for (AudioDevice removedDevice : removedDevices) {
                // Losing a USB headset while a wireless handset carries audio restores the user's
                // requested device instead of the speaker.
                if (removedDevice.getType() == AudioDevice.Type.USB_HEADSET && 
                        audioInterface.getActiveDevice().getType() == AudioDevice.Type.WIRELESS_HANDSET) {
                    changeAudioDeviceTo(audioInterface.getUserRequestedDevice());

                    // changed audio device so nothing more to do here
                    return;
                }

                if (removedDevice.getType() == AudioDevice.Type.BLUETOOTH_HEADSET) {
                    //Pick a headset to route over to.
                    
                    for (AudioDevice audioDevice : audioDevices) {
                        // After a Bluetooth headset drops, the first wired, USB or wired-speaker
                        // device in list order takes over.
                        if (audioDevice.getType() == AudioDevice.Type.WIRED_HEADSET ||
                                audioDevice.getType() == AudioDevice.Type.USB_HEADSET ||
                                audioDevice.getType() == AudioDevice.Type.WIRED_SPEAKER) {
                            changeAudioDeviceTo(audioDevice);
                            
                            return;
                        }
                    }
                }
            }
       
            // Any other removal, or no fallback headset, routes audio to the speaker, which must
            // be present.
            AudioDevice speakerphoneDevice = AudioDeviceUtil.getSpeakerAudioDevice(audioDevices);
            changeAudioDeviceTo(speakerphoneDevice);
        }
        else {
            //handset switch.
            AudioDevice currentUserDesiredAudioDevice = audioInterface.getUserRequestedDevice();
            // No removals means a handset went on or off hook, so the user's requested device is
            // reapplied.
            changeAudioDeviceTo(currentUserDesiredAudioDevice);
        }            
    }

    private Set<AudioDevice> filterDeviceListForOffHookHandsets(Set<AudioDevice> newDevices){
        Log.d("Filter list of devices for off hook handsets");
        Set<AudioDevice> filteredDevices = new HashSet<AudioDevice>();

        Set<HandsetType> offHookHandsets = getOffHookHandsets(); 

        for (AudioDevice newDevice : newDevices) {
            HandsetType handsetType = AudioDeviceUtil.getHandsetTypeForAudioDevice(newDevice);

            //always add unknown devices
            //always add headsets since they are not represented by HandsetType.
            if (handsetType == null ||
                handsetType == HandsetType.WIRED_HEADSET ||
                handsetType == HandsetType.WIRED_USB_HEADSET) {
                filteredDevices.add(newDevice);
                continue;
            }

            //filter wireless and handset devices if the handset is offHook
            if (offHookHandsets.contains(handsetType)) {
                filteredDevices.add(newDevice);
            }
        }
        
        return filteredDevices;
    }

    private void handleNonActiveDeviceChange(List<AudioDevice> audioDevices) {
        // have there been any added handsets?
        Set<AudioDevice> newDevices = new HashSet<AudioDevice>(audioDevices);
        // Keeps only devices that were not in the previous list.
        newDevices = setDifference(newDevices, availableDevices);

        newDevices = filterDeviceListForOffHookHandsets(newDevices);

        // Switches only when exactly one new device appeared; when several appear together none is
        // chosen.
        if (newDevices.size() == 1) {
            //exactly one new device, switch to it.
            changeAudioDeviceTo(newDevices.iterator().next());
        }
    }

    private void changeAudioDeviceTo(AudioDevice audioDevice) {
        // audioInterface is final and set in the constructor, so this guard only trips if null was
        // passed in.
        if (audioInterface == null) {
            throw new IllegalStateException("AudioDeviceHandler can no longer be used after its Client was shutdown");
        }
        
        Log.d("Setting requested audio device to " + audioDevice);
        audioInterface.setUserRequestedDevice(audioDevice);
    }

    private void reportAudioDeviceChanged(AudioDevice audioDevice) {
        for (AudioDeviceChangeListener listener : listeners) {
            // Always reports true for activeDeviceChanged, even when the change did not come from
            // a user request.
            listener.onAudioDeviceChanged(audioDevice, true);
        }
    }

    private boolean isActiveVoipCall() {
        // Local copy guards against onClientUserRemoved nulling the field between the check and
        // the call.
        CallService li_callService = callService;
        if (li_callService == null) {
            return false;
        }
        return li_callService.getActiveCall() != null;
    }

    private boolean isAnyNonEstablishedVoipCall() {
        CallService li_callService = callService;
        if (li_callService == null) {
            return false;
        }
        return li_callService.hasInitiatingCall();
    }

    private boolean isAnyHeldVoipCall() {
        CallService li_callService = callService;
        if (li_callService == null) {
            return false;
        }
        return li_callService.hasHeldCall();
    }
    
    private void notifyListenersAvailableDevicesChanged(){
        for ( AudioDeviceChangeListener listener : listeners ) {
            listener.onAudioDeviceListChanged(availableDevices);
        }
    }
    
    /**
     * Compute the set of items in s1, but not s2 ie. (a - b)
     * @param s1 the first set
     * @param s2 the second set
     * @return set of items only in the first set, not in the second.
     */
    private static <T> Set<T> setDifference(Set<T> s1, Set<T> s2) {
        // Result is a new set, so neither input is modified.
        Set<T> set = new HashSet<T>(s1.size());

        for (T o1 : s1) {
            if (!s2.contains(o1)) {
                set.add(o1);
            }
        }

        return set;
    }
}
