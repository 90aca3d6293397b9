package com.jaltatia.deskphoneservices;

import com.jaltatia.clientservices.client.Client;
import com.jaltatia.clientservices.media.AudioInterface;
import com.jaltatia.clientservices.user.RegistrationError;

/**
 * This interface represents the Deskphone functionality
 */
public interface DeskPhoneService {
    /**
     * Notifies the DeskPhoneService that the configuration may have changed
     */
    void onReloadConfiguration();

    /**
     * Notifies the DeskPhoneService of a remote reboot
     */
    void onRemoteReboot();

    /**
     * Returns true if the clsdk phone application is active
     *
     * @return true if phone is running
     */
    boolean isActiveSdkPhoneApp();

    /**
     * Configuration events should be paused before changing any preferences in the SharedPreferences editor.
     * NOTE: resumeConfigurationEvents must be called after the configuration preferences changed.
     *
     * @throws IllegalStateException if already paused.
     */
    void pauseConfigurationEvents() throws IllegalStateException;

    /**
     * Resumes the configuration events previously paused with a call to pauseConfigurationEvents.
     *
     * @throws IllegalStateException if the configuration events were not paused.
     */
    void resumeConfigurationEvents() throws IllegalStateException;

    /**
     * Update the Communications Client.
     *
     * @param commClient Communications Client
     */
    void updateCommunicationsClient(final Client commClient);

    /**
     * Get the Audio Interface for the client.
     *
     * @return AudioInterface
     */
    AudioInterface getAudioInterface();

    // Service state monitoring support
    void sendServiceStateChange(final DeskPhoneServiceType serviceType, final ServiceStatus status, final RegistrationError registrationError, final boolean retry);

    /**
     * Sends a service state change for the given service type
     *
     * @param serviceType  The service type
     * @param status       the current status of the service
     * @param registrationError  The failure reason.
     * @param retry        Whether the action will be retried
     */
    void sendServiceStateChange(final DeskPhoneServiceType serviceType, final ServiceStatus status, final String registrationError, final boolean retry);

    /**
     * Returns the HandsetManager
     *
     * @return HandsetManager
     */
    HandsetManager getHandsetManager();

    /**
     * Toggles the visual alerting 4 features on or off.
     */
    void supportVisualAlerting4Features(boolean state);
}
