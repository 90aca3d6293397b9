package com.jaltatia.clientservices.provider.zang;

import com.jaltatia.clientservices.common.ServerInfo;
import com.jaltatia.clientservices.credentials.CredentialProvider;

public class ZangConfiguration
{
    private boolean mEnabled;
    /** Credential Provider - needed for credential refresh upon expiration */
    private CredentialProvider mCredentialProvider;
    /** Client ID - needed for sending messages,
     *  must be a properly formatted string */
    private String mClientId = null;
    /** Zang authentication ServerInfo - must be configured
     *  before calling sendMessage()*/
    private ServerInfo mAuthServerInfo = null;
    /** Zang spaces ServerInfo - must be configured
     *  before calling sendMessage()*/
    private ServerInfo mSpacesServerInfo = null;
    
    /** Redirect URI - needed for authorization code logic - not apps that don't have a UI, like ours */
    private String mRedirect;
    /** space char-delimited scopes list*/
    private String mScope;
    /** The client secret corresponding to the clientId*/
    private String mSecret;
    
    /**
     * Native code may set field values during construction, so the null initializers above are not
     * necessarily the values seen afterwards.
     */
    public ZangConfiguration()
    {
        initializeWithNativeConfiguration();
    }
    
    public String getClientId()
    {
        // Returned as stored; the format required of the ID is not checked anywhere in this class.
        return mClientId;
    }

    /**
     * Returns the Zang spaces ServerInfo
     *
     * @return spaces ServerInfo - must be configured
     *         before calling sendMessage()
     */
    public ServerInfo getSpacesServerInfo()
    {
        return mSpacesServerInfo;
    }

    /**
     * Set the Zang spaces ServerInfo
     *
     * @param spacesServerInfo ServerInfo - must be configured
     *        before calling sendMessage()
     */
    public void setSpacesServerInfo(ServerInfo spacesServerInfo)
    {
        mSpacesServerInfo = spacesServerInfo;
    }

    /**
     * Set the client ID associated with the account with Zang
     *
     * @param clientId Client ID - needed for sending messages,
     *            must be a properly formatted string
     */
    public void setClientId(String clientId)
    {
        mClientId = clientId;
    }

    public String getRedirect()
    {
        return mRedirect;
    }

    /**
     * Set the redirect URI associated with the account with Zang
     *
     * @param redirectUri Redirect URI - needed for authorization code logic
     *            not apps that don't have a UI, like ours
     */
    public void setRedirect(String redirectUri)
    {
        mRedirect = redirectUri;
    }
    
    public String getScope()
    {
        return mScope;
    }
    
    /**
     * Set the scope associated with the account with Zang
     *
     * @param scope space char-delimited scopes list
     */
    public void setScope(String scope)
    {
        // Stored as one string; separating the scopes on spaces is left to the caller.
        mScope = scope;
    }

    public String getSecret()
    {
        return mSecret;
    }
    
    /**
     * Set the secret associated with the account with Zang
     *
     * @param secret The client secret corresponding to the clientId
     */
    public void setSecret(String secret)
    {
        mSecret = secret;
    }

    /**
     * Returns the authentication server info, the same value set by setAuthServerInfo, despite the
     * shorter name.
     */
    public ServerInfo getServerInfo()
    {
        return mAuthServerInfo;
    }

    /**
     * Set the Zang authentication ServerInfo
     *
     * @param authServerInfo ServerInfo - must be configured
     *            before calling sendMessage()
     */
    public void setAuthServerInfo(ServerInfo authServerInfo)
    {
        // Spaces and authentication server info are held separately and both must be set before
        // messages can be sent.
        mAuthServerInfo = authServerInfo;
    }
    
    public boolean isEnabled()
    {
        return mEnabled;
    }
    
    /**
     * Set whether or not to enable the Zang API.
     *
     * @param enable To Enable set to true, to disable set to false.
     */
    public void setEnabled(boolean enable)
    {
        // Only stores the flag; no other field is checked or changed when enabling.
        mEnabled = enable;
    }
    
    public CredentialProvider getCredentialProvider()
    {
        return mCredentialProvider;
    }
    
    /**
     * Set the Credential Provider - needed for credential refresh upon expiration
     */
    public void setCredentialProvider(CredentialProvider credentialProvider)
    {
        mCredentialProvider = credentialProvider;
    }

    private native void initializeWithNativeConfiguration();

    /**
     * Both URLs come from native code; nothing in this class shows which fields they depend on.
     */
    public native String getAuthorizationURL();
    public native String getAccessTokenURL();
}
