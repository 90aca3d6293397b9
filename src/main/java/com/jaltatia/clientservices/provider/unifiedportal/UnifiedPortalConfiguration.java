package com.jaltatia.clientservices.provider.unifiedportal;

import com.jaltatia.clientservices.credentials.AuthenticationMethod;
import com.jaltatia.clientservices.credentials.CredentialProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Configuration parameters for Unified Portal.
 */
public class UnifiedPortalConfiguration
{
    /**
     * The {@link CredentialProvider} to use for authenticating with Unified Portal
     */
    private CredentialProvider mCredentialProvider;
    
    /**
     * The authentication methods that will be tried and the order they are specified in
     * should determine the order they will be tried. If the method was successful, then do not try
     * the rest of the methods.
     * 
     * @see #setAuthenticationMethodPreferences(List)
     * @see #getAuthenticationPreferences()
     */
    private List<AuthenticationMethod> mAuthenticationPreferences = new ArrayList<AuthenticationMethod>();
    
    /**
     * Unified Portal Server URL
     */
    private String mServerURL;
    
    /**
     * Minimum Supported Unified Portal Version Required for MeetMe
     */
    private String mMeetMeMinPortalVersion;
    
    /**
     * Native code fills in the defaults during construction, so fields set here may already hold
     * values before any setter is called.
     */
    public UnifiedPortalConfiguration()
    {
        initializeWithNativeConfiguration();
    }
    
    /**
     * @see #setCredentialProvider(CredentialProvider)
     * @return {@link CredentialProvider} to use to authenticate with Unified Portal
     */
    public CredentialProvider getCredentialProvider()
    {
        return mCredentialProvider;
    }
    
    /**
     * Specify the {@link CredentialProvider} to use to authenticate with Unified Portal
     * @see #getCredentialProvider()
     * @param credentialProvider  {@link CredentialProvider} to use to authenticate with Unified Portal
     */
    public void setCredentialProvider(CredentialProvider credentialProvider)
    {
        mCredentialProvider = credentialProvider;
    }
    
    /**
     * @see #setServerURL(String)
     * @return serverURL of Unified Portal
     */
    public String getServerURL()
    {
        return mServerURL;
    }
    
    /**
     * Specify the serverURL for UnifiedPortal.
     * @param serverURL  serverURL of Unified Portal
     * @see #getServerURL()
     */
    public void setServerURL(String serverURL)
    {
        mServerURL = serverURL;
    }
    
    /**
     * Held as a string, so no version format is checked here.
     */
    public String getMeetMeMinPortalVersion()
    {
        return mMeetMeMinPortalVersion;
    }
    
    public void setMeetMeMinPortalVersion(String minimumUPVersionForMeetMe)
    {
        mMeetMeMinPortalVersion = minimumUPVersionForMeetMe;
    }
    
    /**
     * Specify the authentication methods that will be tried. The order of the parameters in the
     * list determines the order they will be tried. If an attempt was successful, then do not
     * attempt the remaining authentication methods.
     *
     * @param authenticationMethods Order in which the authentication methods will be attempted.
     *
     * @see #getAuthenticationPreferences()
     */
    public void setAuthenticationMethodPreferences(List<AuthenticationMethod> authenticationMethods)
    {
        // Copies the given elements rather than keeping the caller's list, so later changes to
        // that list have no effect; a null argument throws after the old preferences are already
        // cleared.
        mAuthenticationPreferences.clear();
        // Order is kept as given, and duplicates are stored as is.
        mAuthenticationPreferences.addAll(authenticationMethods);
    }
    
    
    
    /**
     * Returns the authentication methods in the order they will be attempted. If an attempt was
     * successful, then remaining authentication methods will not be attempted.
     * @return prioritized authentication preferences
     */
    public List<AuthenticationMethod> getAuthenticationPreferences()
    {
        // A read-only view, not a copy: it reflects later calls to
        // setAuthenticationMethodPreferences but cannot be changed by the caller.
        return Collections.unmodifiableList(mAuthenticationPreferences);
    }
    
    private native void initializeWithNativeConfiguration();
}
