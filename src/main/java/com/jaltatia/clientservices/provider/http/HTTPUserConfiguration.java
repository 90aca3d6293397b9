package com.jaltatia.clientservices.provider.http;

import com.jaltatia.clientservices.call.MediaEncryptionType;
import com.jaltatia.clientservices.user.MediaAddressMode;
import com.jaltatia.clientservices.user.MediaTransportPreference;

import java.util.List;

/**
 * The HTTPUserConfiguration class represents an HTTP provider user configuration.
 *
 * @see HTTPProvider
 * @see com.jaltatia.clientservices.client.Client
 *
*/
public class HTTPUserConfiguration
{
    private boolean mEnabled;
    /**
     * Starts as a fresh object so the getter returns non-null by default; the setter can still
     * replace it with null.
     */
    private HTTPClientConfiguration mHTTPClientConfiguration = new HTTPClientConfiguration();
    private MediaTransportPreference mVoIPCallingPreference;
    private MediaAddressMode mMediaAddressMode;
    private boolean mMediaTunnelingEnabled;
    private boolean mMediaTunnelingEnforced;
    private boolean mSRTCPEnabled;
    private List<MediaEncryptionType> mMediaEncryptionTypeList;

    /**
     * The constructor will initialize the data with values from the current Native configuration
     * object.
     */
    public HTTPUserConfiguration()
    {
        // Native code fills the remaining fields, which may override the default client
        // configuration created above.
        initializeWithNativeConfiguration();
    }

    /**
     * Get whether the provider is enabled or disabled.
     *
     * @return <code>true</code> if the provider is enabled; otherwise
     * <code>false</code>.
     */
    public boolean isEnabled()
    {
        return mEnabled;
    }

    /**
     * Sets whether the provider should be enabled or disabled.
     *
     * @param enabled <code>true</code> to enable the HTTP provider;
     * <code>false</code> to disable it.
     */
    public void setEnabled(boolean enabled)
    {
        mEnabled = enabled;
    }

    /**
     * Get the HTTP client configuration.
     *
     * @return the HTTP client configuration.
     */
    public HTTPClientConfiguration getHTTPClientConfiguration()
    {
        return mHTTPClientConfiguration;
    }

    /**
     * Set the HTTP client configuration.
     *
     * @param configuration the HTTP client configuration.
     */
    public void setHTTPClientConfiguration(HTTPClientConfiguration configuration)
    {
        // The reference is stored as given, so later changes made through it show up in this
        // configuration.
        mHTTPClientConfiguration = configuration;
    }

    /**
     * Returns the ordered list of encryption types that will be used for the media
     * session. If <i>null</i> is returned, the list was not set. <br/>
     *
     * Note: The getter will return the exact value passed into the setter.
     *
     * @return the ordered list of the media encryption types
     *
     */
    public List<MediaEncryptionType> getMediaEncryptionTypeList()
    {
        return mMediaEncryptionTypeList;
    }

    /**
     * This method sets the ordered list of encryption types that will be used
     * for the media session.  <br/>
     *
     * Note: The order of elements inside the list will be maintained.
     *
     * @param mediaEncryptionTypeList  the ordered list of encryption types (should
     * contain at least one element)
     */

    public void setMediaEncryptionTypeList(List<MediaEncryptionType> mediaEncryptionTypeList)
    {
        // The list reference is kept as given, not copied, which is why the getter returns the
        // exact value passed in; null stands for not set.
        mMediaEncryptionTypeList = mediaEncryptionTypeList;
    }

    /**
     * Get whether or not SRTCP is enabled.
     *
     *  @return <tt>true</tt> applies SRTCP; otherwise <tt>false</tt>
     */
    public boolean isSrtcpEnabled()
    {
        return mSRTCPEnabled;
    }

    /**
     * Sets whether or not SRTCP should be applied.
     * @param enabled <tt>true</tt> to enable SRTCP; otherwise <tt>false</tt>
     */
    public void setSrtcpEnabled(boolean enabled)
    {
        mSRTCPEnabled = enabled;
    }

    /**
     * Get whether the call will use IP Version 4 only, IP Version 6 only, or tries IPV6 first then
     * falls back to IPV4.
     *
     * @return voiceOverIPCallingPreference setting
     */
    public MediaTransportPreference getVoIPCallingPreference()
    {
            return mVoIPCallingPreference;
    }

    /**
     * Set the protocol that will be used by the media to communicate i.e. if
     * will use IP Version 4 only, IP Version 6 only, or tries IPV6 first then
     * falls back to IPV4.
     * @param voiceOverIPCallingPreference  setting
     */
    public void setVoIPCallingPreference(MediaTransportPreference voiceOverIPCallingPreference)
    {
        mVoIPCallingPreference = voiceOverIPCallingPreference;

    }

    /**
     * Private and not called from Java code in this class, presumably read through JNI; converts
     * the list to Object[] for that access and passes null through for an unset list.
     */
    private Object[] getMediaEncryptionTypeListAsArray()
    {
        if  (mMediaEncryptionTypeList == null)
        {
            return null;
        }
        else
        {
            // toArray keeps the list order, so the preference order of encryption types survives
            // the conversion.
            return mMediaEncryptionTypeList.toArray();
        }
    }

    /**
     * Gets whether the media tunneling is enabled.
     *
     * @return whether the media tunneling is enabled
     */
    public boolean isMediaTunnelingEnabled()
    {
        return mMediaTunnelingEnabled;
    }

    /**
     * Sets whether the media tunneling is enabled.
     *
     * @param tunnelingEnabled <code>true</code> if the media tunneling is enabled, <code>false</code> if the media tunneling is disabled.
     */
    public void setMediaTunnelingEnabled(boolean tunnelingEnabled)
    {
        mMediaTunnelingEnabled = tunnelingEnabled;
    }

    /**
     * Gets whether the media tunneling is enforced.
     *
     * @return whether the media tunneling is enforced
     */
    public boolean isMediaTunnelingEnforced()
    {
        return mMediaTunnelingEnforced;
    }

    /**
     * Sets whether the media tunneling is enforced.
     *
     * @param tunnelingEnforced <code>true</code> if the media tunneling is enforced, <code>false</code> if the media tunneling is not enforced.
     */
    public void setMediaTunnelingEnforced(boolean tunnelingEnforced)
    {
        // Enabled and enforced are separate flags; neither setter changes the other.
        mMediaTunnelingEnforced = tunnelingEnforced;
    }

    /**
     * Getter for the preferred transport type (IPV4/IPV6) which will be used
     * for the media during the call
     *
     * @return mediaAddressMode  the configuration value of media transport
     * type
     */
    public MediaAddressMode getMediaAddressMode()
    {
        return mMediaAddressMode;
    }

    /**
     * Setter for the preferred transport type (IPV4/IPV6) which will be used for the media during the
     * call
     *
     * @param mediaAddressMode
     *            the configuration value of Address Mode
     */
    public void setMediaAddressMode(MediaAddressMode mediaAddressMode)
    {
        mMediaAddressMode = mediaAddressMode;
    }

    //java to native synchronization
    private native void initializeWithNativeConfiguration();
}
