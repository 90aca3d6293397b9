/*
 * Carries the details returned when a join-meeting request succeeds: portal token, service gateway
 * and UCCP addresses, media type, a web collaboration flag and a string map of extra properties.
 * Each value is set once in the constructor and only read back through getters. The extra
 * properties are copied into a private map, so later changes to the caller's map are not seen
 * here.
 */
package com.jaltatia.clientservices.unifiedportal;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class UnifiedPortalMeetingInfo
{
    private String mPortalToken;
    private String mServiceGatewayURL;
    private String mUCCPURL;
    private MeetingMediaType mMediaType;
    private boolean mWebCollaborationServiceEnabled;
    private Map<String, String> mExtraProperties = 
        new HashMap<String, String>();
    
    public UnifiedPortalMeetingInfo(String portalToken, String serviceGatewayUrl, String ucppUrl, 
            MeetingMediaType meetingMediaType, boolean webCollaborationServiceEnabled,
            Map<String, String> extraProperties)
    {
        mPortalToken = portalToken;
        mServiceGatewayURL = serviceGatewayUrl;
        mUCCPURL = ucppUrl;
        mMediaType = meetingMediaType;
        mWebCollaborationServiceEnabled = webCollaborationServiceEnabled;
        // Copies the entries instead of keeping the caller's map; a null map makes putAll throw
        // NullPointerException.
        mExtraProperties.putAll(extraProperties); 
    }

    /**
     * @return the portal token
     */
    public String getPortalToken()
    {
        return mPortalToken;
    }

    /**
     * @return the service gateway URL
     */
    public String getServiceGatewayURL()
    {
        return mServiceGatewayURL;
    }
    
    /**
     * @return the UCCP URL
     */
    public String getUCCPURL()
    {
        return mUCCPURL;
    }
    
    /**
     * @return the meeting media type
     */
    public MeetingMediaType getMediaType()
    {
        return mMediaType;
    }

    /**
     * @return true if web collaboration service is enabled, false otherwise.
     */
    public boolean isWebCollaborationServiceEnabled()
    {
        return mWebCollaborationServiceEnabled;
    }

    /**
     * @return the extra properties. 
     */
    public Map<String, String> getExtraProperties()
    {
        // Returns a read-only view of the internal map, so callers can read the extra properties
        // but any attempt to change them throws UnsupportedOperationException.
        return Collections.unmodifiableMap(mExtraProperties);
    }
    
}
