package com.jaltatia.deskphoneservices;

/**
 * This class holds Key names used to store values in the map that results from parsing configuration
 * data received from Settings providers.
 */

public final class DeskPhoneSettingsNames
{
    /**
     * Key name for the PKCS12 identity certificate.
     */
    public static final String KEY_PKCS12_CERTIFICATE = "PKCS12_IDENTITY_CERT";

    /**
     * Key name for the PKCS12 password.
     */
    public static final String KEY_PKCS12_PASSWORD = "PKCS12PASSWORD";

    /**
     * Key name for the SIP username.
     */
    public static final String KEY_SIP_USERNAME = "SIPUSERNAME";

    /**
     * Key name for the SIP password.
     */
    public static final String KEY_SIP_PASSWORD = "SIPPASSWORD";

    /**
     * Key name for the SIP HA1.
     */
    public static final String KEY_SIP_HA1 = "SIPHA1";

    /**
     * Key name for the SIP controller list.
     */
    public static final String KEY_SIP_CONTROLLER = "SIP_CONTROLLER_LIST";

    /**
     * Key name for the SIP domain.
     */
    public static final String KEY_SIP_DOMAIN = "SIPDOMAIN";
    
    /**
     * Key name for Single Sign On enabled.
     */
    public static final String KEY_SSO = "SSOENABLED";

    /**
     * Key name for the SSO username.
     */
    public static final String KEY_SSO_USERNAME = "SSOUSERID";

    /**
     * Key name for the SSO password.
     */
    public static final String KEY_SSO_PASSWORD = "SSOPASSWORD";

    /**
     * Key name for ESM SSO.
     */
    public static final String KEY_ESM_SSO = "ESMSSO";

    /**
     * Key name for ACS SSO.
     */
    public static final String KEY_ACS_SSO = "ACSSSO";

    /**
     * Key name for EWS SSO.
     */
    public static final String KEY_EWS_SSO = "EWSSSO";

    /**
     * Key name for UPS SSO.
     */
    public static final String KEY_UPS_SSO = "UNIFIED_PORTAL_SSO";

    /**
     * Key name for ESM Enabled.
     */
    public static final String KEY_ESM_ENABLED = "ESMENABLED";

    /**
     * Key name for ACS Enabled.
     */
    public static final String KEY_ACS_ENABLED = "ACSENABLED";

    /**
     * Key name for EWS Enabled.
     */
    public static final String KEY_EWS_ENABLED = "EWSENABLED";

    /**
     * Key name for UPS Enabled.
     */
    public static final String KEY_UPS_ENABLED = "UNIFIEDPORTALENABLED";

    /**
     * Key name for ACTIVE_CSDK_BASED_PHONE_APP.
     */
    public static final String KEY_ACTIVE_SDK_PHONE_APP = "ACTIVE_CSDK_BASED_PHONE_APP";
    
    
    /**
     * Constants holder only, so it can never be instantiated.
     */
    private DeskPhoneSettingsNames() 
    {
        // class constants only, prevent instantiation.
    }


}
