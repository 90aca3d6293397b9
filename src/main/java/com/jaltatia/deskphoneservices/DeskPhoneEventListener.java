package com.jaltatia.deskphoneservices;

import com.jaltatia.clientservices.media.AudioDevice;

/**
 * The listener interface for receiving deskphone events.
 * The class that is interested in processing a deskphone
 * event implements this interface. When the deskphone
 * event occurs, that object's appropriate method is invoked.
 */
public interface DeskPhoneEventListener {
	
	/**
	 * Redial event.
	 *
	 * @param audioDeviceSelected the audio device selected
	 */
	public void onRedialEvent(AudioDevice audioDeviceSelected);
	
	/**
	 * Hold resume event.
	 */
	public void onHoldResumeEvent();
	
	/**
	 * Reject event.
	 */
	public void onRejectEvent();
	
	/**
	 * On key down.
	 *
	 * @param buttonPressed the button pressed
	 */
	public void onKeyDown(HardButtonType buttonPressed);
	
	/**
	 * On key up.
	 *
	 * @param buttonPressed the button pressed
	 */
	public void onKeyUp(HardButtonType buttonPressed);
	
	/**
	 * Off hook.
	 *
	 * @param handset the handset
	 */
	public void offHook(HandsetType handset);
	
	/**
	 * On hook.
	 *
	 * @param handset the handset
	 */
	public void onHook(HandsetType handset);
	
	/**
	 * On configuration change.
	 *
	 * @param configXML the config xml
	 * @param handler the handler
	 */
	public void onConfigurationChange(String configXML, CompletionHandler handler);
	
	/**
	 * On login.
	 *
	 * @param pwd the pwd
	 * @param handler the handler
	 */
	public void onLogin(String pwd, CompletionHandler handler);
	
	/**
	 * On logout.
	 */
	public void onLogout();

	/**
	 * On initialised.
	 */
	public void onInitialised();

}
