package com.jaltatia.deskphoneservices;

/**
 * This class is used to control different features in Deskphone services.
 * It is passed to {@link DeskPhoneServiceLibrary#initialize} when initializing
 * DeskPhone services.
 */
public class FeatureControl
{
    /**
     * The fields are final, so the choices are fixed once the object is passed to initialize.
     */
    private final boolean registrationStateEventsHandlingEnabled;
    private final boolean remoteRebootHandlingEnabled;
    private final boolean reloadConfigurationHandlingEnabled;

    /**
     * By default Deskphone services will control every feature.
     */
    public FeatureControl()
    {
        // With the no-argument constructor, all three features are handled by the library.
        this.registrationStateEventsHandlingEnabled = true;
        this.remoteRebootHandlingEnabled = true;
        this.reloadConfigurationHandlingEnabled = true;
    }
    
    /**
     * Create Feature control object
     * @param isRegistrationStateEventHandledEnable   is register handling enable
     * @param isRemoteRebootEventHandledEnable   is remote reboot handling enable
     * @param isReloadConfigurationEventHandledEnable   is configuration reload handling enable
     */
    public FeatureControl(boolean isRegistrationStateEventHandledEnable,
            boolean isRemoteRebootEventHandledEnable,
            boolean isReloadConfigurationEventHandledEnable)
    {
        registrationStateEventsHandlingEnabled = isRegistrationStateEventHandledEnable;
        remoteRebootHandlingEnabled = isRemoteRebootEventHandledEnable;
        reloadConfigurationHandlingEnabled = isReloadConfigurationEventHandledEnable;
    }
    
    /**Returns whether register state handling is enabled.
     * @return   is register state enable
     */
    public boolean isRegistrationStateEventsHandlingEnabled()
    {
        return registrationStateEventsHandlingEnabled;
    }


    /**Returns whether remote reboot handling is enabled.
     * @return   is remote reboot state enable
     */
    public boolean isRemoteRebootHandlingEnabled()
    {
        return remoteRebootHandlingEnabled;
    }

    /**Returns whether reload configuration handling is enabled.
     * @return   is reload configuration enabled
     */
    public boolean isReloadConfigurationHandlingEnabled()
    {
        return reloadConfigurationHandlingEnabled;
    }

}
