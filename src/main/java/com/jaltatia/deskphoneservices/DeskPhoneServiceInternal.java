package com.jaltatia.deskphoneservices;

/**
 * Extension to the {@link DeskPhoneService} to allow access to the 
 * internal controllers.
 */
interface DeskPhoneServiceInternal extends DeskPhoneService {
   /**
    * Gives the broadcast receiver the object that turns platform intents into configuration and
    * login requests.
    */
   public abstract DeskPhoneCommandHandler getDeskPhoneCommandHandler();
   public abstract DeskPhoneIdentityCredentialHandler getDeskPhoneIdentityCredentialHandler();
   /**
    * True once any configuration change command has been received, even if still queued.
    */
   public abstract Boolean isConfigInit();

    /**
     * The implementation of this function just redirect the -off hook- event to the user. We have it here to allow us hook it in future.
     * @param handset
     */
    public void handleOffHookEvent(HandsetType handset);

    /**
     * The implementation of this function just redirect the -on hook- event to the user. We have it here to allow us hook it in future.
     * @param handset
     */
    public void handleOnHookEvent(HandsetType handset);

    /**
     * Worker of REJECT button
     */
    public void handleRejectEvent();

    /**
     * Worker of REDIAL button
     */
    public void handleRedialEvent();

    /**
     * Worker of button FLASH event
     */
    public void handleFlashEvent();

    /**
     * Worker of USB HEADSET MUTE button.
     */
    public void handleMuteUsbEvent();

    /**
     * Handles hard button events from the platform.
     *
     * @param buttonType Type of the hard button event
     * @param action The received action: KeyEvent.ACTION_UP or KeyEvent.ACTION_DOWN
     */
    public void handleHardButtonEvent(HardButtonType buttonType, int action);
}
