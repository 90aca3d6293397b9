package com.jaltatia.deskphoneservices;

import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Map;

/**
 * Internal Deskphone runtime configuration monitor. Receives xml configuration. Prepares user
 * configuration.
 */
class DeskphoneConfigurationMonitor
{
    private static final String ANONYMOUS_USERID = "anonymous";

    /**
     * Never read in this class.
     */
    private static final boolean CONFIGURATION_SOCKET_DEBUGGING = false;

    private final DeskPhoneService deskPhoneService;

    // missing or anonymous credentials notifications
    private boolean isVoipRegistered;

    /**
     * These flags persist between calls. onNewConfiguration refreshes only the configuration and
     * SSO flags, and onNewLoginCredentials refreshes only the credential flags, so each check
     * mixes the latest results of both.
     */
    private boolean isSIPControllerListAvailable;
    private boolean isSIPDomainAvailable;

    private String sipUsername;
    private boolean isSIPUsernameAvailable;
    private boolean isSIPPasswordAvailable;
    private boolean isSIPHA1Available;

    private boolean enableSSO;
    private boolean esmSSO;
    private boolean acsSSO;
    private boolean ewsSSO;
    private boolean upsSSO;
    private boolean acsEnabled;
    private boolean esmEnabled;
    private boolean ewsEnabled;
    private boolean upsEnabled;
    private boolean isSSOUsernameAvailable;
    private boolean isSSOPasswordAvailable;

    DeskphoneConfigurationMonitor(DeskPhoneService deskPhoneService)
    {
        this.deskPhoneService = deskPhoneService;
    }

    /**
     * Set value whether SIP registration is done or not
     * @param registered is voip is registered
     */
    void setVoipRegistered(boolean registered)
    {
        this.isVoipRegistered = registered;
    }

    /**
     * Processes new runtime configuration received from the platform.
     *
     * @param socketData a string containing XML data of runtime configuration downloaded to the
     *                   application.
     */
    void onNewConfiguration(String socketData)
    {
        // An unreadable payload yields a partial or empty map, which clears every flag and
        // identity credential below.
        Map<String, String> dataMap = parseConfiguration(socketData);

        // process data using unified services and sip configuration
        readUnifiedServicesConfigurations(dataMap);
        // SIP flags must be updated before the missing-config check below reads them.
        readSIPConfiguration(dataMap);
        readIdentityCredential(dataMap);

        // if the user is registered and not anonymous, report missing SIP configuration
        if (isVoipRegistered) {
            // sipUsername comes from the last login-credentials message; before any such message
            // it is null, which counts as not anonymous.
            if (!isAnonymousSIPUser()) {
                if (isSIPConfigMissing()) {
                    sendSIPConfigMissingIntent();
                }
            }
        }
    }

    private void readIdentityCredential(Map<String, String> dataMap) {
        // Throws NullPointerException if the library singleton has not been initialized.
        DeskPhoneIdentityCredentialHandler credentialHandler = DeskPhoneServiceLibrary.getDeskPhoneServiceInternal().getDeskPhoneIdentityCredentialHandler();
        // Both entries must be present; a certificate without a password clears the stored
        // credential instead of keeping the old one.
        if (dataMap.containsKey(DeskPhoneSettingsNames.KEY_PKCS12_CERTIFICATE) &&
                dataMap.containsKey(DeskPhoneSettingsNames.KEY_PKCS12_PASSWORD))
        {
            credentialHandler.setIdentityCredential(dataMap.get(DeskPhoneSettingsNames.KEY_PKCS12_CERTIFICATE),
                    dataMap.get(DeskPhoneSettingsNames.KEY_PKCS12_PASSWORD));
        }
        else
        {
            credentialHandler.clearIdentityCredential();
        }
    }

    /**
     * Processes new credentials received from the platform. User names, passwords are processed and stored.
     * Some issues are identified and logged or notified to the application by intents.
     *
     * @param socketData a string containing XML data with login credentials received from the platform
     */
    void onNewLoginCredentials(String socketData)
    {
        Log.d("Login socket data from platform");

        Map<String, String> dataMap = parseConfiguration(socketData);

        logCredentialsConfiguration(dataMap);

        // process data using unified services and sip credentials
        readSIPCredentials(dataMap);
        readUnifiedCredentials(dataMap);

        // SIP password and HA1 are both optional, but one must be present, username is required or
        // will not attempt
        if (isSIPUsernameAvailable && (isSIPPasswordAvailable || isSIPHA1Available)) {
            // credentials are available, report missing SIP configuration
            if (isSIPConfigMissing()) {
                sendSIPConfigMissingIntent();
            }
        }

        // check for missing unified credentials (only if not anonymous)
        if (!isAnonymousSIPUser()) {
            // The anonymous check uses the username just read above.
            checkForMissingUnifiedCredentials();
        }
    }

    private static boolean isSettingAvailable(Map<String, String> dataMap, String key) {
        // A missing key and an empty value both count as unavailable.
        return !TextUtils.isEmpty(dataMap.get(key));
    }

    private static boolean isSettingEnabledIfAvailable(Map<String, String> dataMap, String key) {
        // Only the exact integer 1 means enabled. "0", "2", a missing key and non-numeric text
        // such as "true" all give false.
        if(isSettingAvailable(dataMap, key)) {
            try {
                int value = Integer.parseInt(dataMap.get(key));
                return value == 1;
            } catch (NumberFormatException ex) {
                com.jaltatia.deskphoneservices.Log.e("The string for " + key
                        + " does not contain a parsable integer");
                return false;
            }
        } else {
            return false;
        }
    }

    private void readSIPConfiguration(Map<String, String> dataMap)
    {
        // used for setting if sip config data have been validated and enabled
        this.isSIPControllerListAvailable = isSettingAvailable(dataMap, DeskPhoneSettingsNames.KEY_SIP_CONTROLLER);
        this.isSIPDomainAvailable = isSettingAvailable(dataMap, DeskPhoneSettingsNames.KEY_SIP_DOMAIN);

        Log.d("readSIPConfiguration isSIPControllerListAvailable:" + isSIPControllerListAvailable
                + " isSIPDomainAvailable:" + isSIPDomainAvailable);
    }

    /**
     * Stores the received credentials and sets the flags which indicate the receiving legal data.
     *
     * @param dataMap a map built on Configuration data
     */
    private void readSIPCredentials(Map<String, String> dataMap)
    {
        this.isSIPUsernameAvailable = isSettingAvailable(dataMap, DeskPhoneSettingsNames.KEY_SIP_USERNAME);
        this.sipUsername = this.isSIPUsernameAvailable ? dataMap.get(DeskPhoneSettingsNames.KEY_SIP_USERNAME)
                : "";

        this.isSIPPasswordAvailable = isSettingAvailable(dataMap, DeskPhoneSettingsNames.KEY_SIP_PASSWORD);
        this.isSIPHA1Available = isSettingAvailable(dataMap, DeskPhoneSettingsNames.KEY_SIP_HA1);


        Log.d("readSIPCredentials isSIPUsernameAvailable:" + isSIPUsernameAvailable
                + " isSIPPasswordAvailable:" + isSIPPasswordAvailable + " isSIPHA1Available:"
                + isSIPHA1Available);
    }

    /**
     * SIP controller list and domain must be available
     *
     * @return TRUE if any required config parameter is missing, FALSE if all were received
     */
    private boolean isSIPConfigMissing()
    {
        Log.d("Checking if SIPConfigMissing");
        return !(this.isSIPDomainAvailable && this.isSIPControllerListAvailable);
    }

    /**
     * @return TRUE if the user is anonymous.
     */
    private boolean isAnonymousSIPUser()
    {
        Log.i("sipUsername: " + this.sipUsername);
        // Case-sensitive match, so "Anonymous" is not treated as anonymous.
        return !TextUtils.isEmpty(sipUsername) && ANONYMOUS_USERID.equals(this.sipUsername);
    }

    private static void logCredentialsConfiguration(Map<String, String> dataMap) {
        // Only user IDs and the presence of secrets are logged, never the password or HA1 values.
        StringBuilder sb = new StringBuilder(1024);

        if (dataMap.containsKey(DeskPhoneSettingsNames.KEY_SSO_USERNAME))
        {
            sb.append(DeskPhoneSettingsNames.KEY_SSO_USERNAME + "=" + dataMap.get(DeskPhoneSettingsNames.KEY_SSO_USERNAME));
            sb.append('\n');
        }

        if (dataMap.containsKey(DeskPhoneSettingsNames.KEY_SIP_USERNAME))
        {
            // The label "SIPUSERID" differs from the map key SIPUSERNAME.
            sb.append("SIPUSERID" + "=" + dataMap.get(DeskPhoneSettingsNames.KEY_SIP_USERNAME));
            sb.append('\n');
        }

        if (dataMap.containsKey(DeskPhoneSettingsNames.KEY_SSO_PASSWORD))
        {
            sb.append("SSO password is available\n");
        }

        if (dataMap.containsKey(DeskPhoneSettingsNames.KEY_SIP_HA1))
        {
            sb.append("SIP HA1 is available\n");
        }

        if (dataMap.containsKey(DeskPhoneSettingsNames.KEY_SIP_PASSWORD))
        {
            sb.append("SIP password is available\n");
        }

        Log.i("Credentials data received from platform:\n" + sb);
    }


    /**
     * Store Unified Communications credentials availability (username, password).
     * @param dataMap Map of all parsed strings to be examined for UC user credentials
     */
    private void readUnifiedCredentials(Map<String, String> dataMap)
    {
        this.isSSOUsernameAvailable = isSettingAvailable(dataMap, DeskPhoneSettingsNames.KEY_SSO_USERNAME); 

        this.isSSOPasswordAvailable = isSettingAvailable(dataMap, DeskPhoneSettingsNames.KEY_SSO_PASSWORD);
    }

    private void readUnifiedServicesConfigurations(Map<String, String> dataMap)
    {
        this.enableSSO = isSettingEnabledIfAvailable(dataMap, DeskPhoneSettingsNames.KEY_SSO);

        this.esmSSO = isSettingEnabledIfAvailable(dataMap, DeskPhoneSettingsNames.KEY_ESM_SSO);

        this.acsSSO = isSettingEnabledIfAvailable(dataMap, DeskPhoneSettingsNames.KEY_ACS_SSO);

        this.ewsSSO = isSettingEnabledIfAvailable(dataMap, DeskPhoneSettingsNames.KEY_EWS_SSO);

        this.upsSSO = isSettingEnabledIfAvailable(dataMap, DeskPhoneSettingsNames.KEY_UPS_SSO);

        this.acsEnabled = isSettingEnabledIfAvailable(dataMap, DeskPhoneSettingsNames.KEY_ACS_ENABLED);

        this.esmEnabled = isSettingEnabledIfAvailable(dataMap, DeskPhoneSettingsNames.KEY_ESM_ENABLED);

        this.ewsEnabled = isSettingEnabledIfAvailable(dataMap, DeskPhoneSettingsNames.KEY_EWS_ENABLED);

        this.upsEnabled = isSettingEnabledIfAvailable(dataMap, DeskPhoneSettingsNames.KEY_UPS_ENABLED);
    }
    
    /**
     * Return true if ESM is SSO and enabled
     * @return  is esm enabled
     */
    boolean isESMEnabled()
    {
        // Both the SSO flag and the enabled flag must be 1.
        return this.esmSSO && this.esmEnabled;
    }
    
    /**
     * Return true if ACS is SSO and enabled
     * @return is acs enabled
     */
    boolean isACSEnabled()
    {
        return this.acsSSO && this.acsEnabled;
    }

    private void checkForMissingUnifiedCredentials()
    {
        boolean unifiedCredentialsAvailable = this.isSSOUsernameAvailable && this.isSSOPasswordAvailable;
        // Reports only when SSO is globally enabled, one of the two SSO credentials is missing,
        // and at least one service is both enabled and set to SSO.
        if (this.enableSSO && !unifiedCredentialsAvailable)
        {
            StringBuilder sBuilder = new StringBuilder(32);
            boolean missingCredentials = false;

            if (this.esmEnabled && this.esmSSO)
            {
                sBuilder.append(" ESM");
                missingCredentials =  true;
            }
            if (this.acsEnabled && this.acsSSO)
            {
                sBuilder.append(" ACS");
                missingCredentials =  true;
            }
            if (this.ewsEnabled && this.ewsSSO)
            {
                sBuilder.append(" EWS");
                missingCredentials =  true;
            }
            if (this.upsEnabled && this.upsSSO)
            {
                sBuilder.append(" UPS");
                missingCredentials =  true;
            }

            if (missingCredentials)
            {
                Log.w("Notifying platform of missing Unified credentials for"+sBuilder);
                notifyPlatformMissingUnifiedCredentials();
            }
        }
    }

    private void notifyPlatformMissingUnifiedCredentials()
    {
        // Every unified service is reported under the single category UL; the service list goes to
        // the log only.
        sendMissingCredentialsIntent(DeskPhoneServiceType.UL);
    }

    private void sendMissingCredentialsIntent(DeskPhoneServiceType category)
    {
        Log.i("Sending Missing credentials intent for: " + category);
        this.deskPhoneService.sendServiceStateChange(category, ServiceStatus.FAIL,
                "MISSING_CREDENTIALS", false);
    }

    /**
     * Create an intent for all of the missing config items
     * Only 1 kind of missing credentials intent is sent for SIP
     */
    private void sendSIPConfigMissingIntent()
    {
        Log.i("Sending Service state change intent. Missing SIP config");
        sendMissingConfigIntent(DeskPhoneServiceType.SIP);
    }

    private void sendMissingConfigIntent(DeskPhoneServiceType category)
    {
        this.deskPhoneService.sendServiceStateChange(category, ServiceStatus.FAIL,
                "MISSING_CONFIGURATION", false);
    }

    /**
     * Parses configuration data to a String Map of KeyValues.
     * @param data Configuration data transmitted by socket from the platform.
     * @return Map containing data from the parse
     */
    private static Map<String, String> parseConfiguration(String data)
    {
        DeskPhoneSettingsFileParser settingsFileParser = new DeskPhoneSettingsFileParser();

        try
        {
            // UTF-8 is always supported, so an IOException here comes from the parser rather than
            // the encoding. A null data argument throws NullPointerException.
            settingsFileParser.parseStream(new ByteArrayInputStream(data.getBytes("UTF-8")));
        }
        catch (IOException e)
        {
            Log.w("Error parsing configuration: " + e.getMessage());
        }

        return settingsFileParser.getSettingsMap();
    }

}
