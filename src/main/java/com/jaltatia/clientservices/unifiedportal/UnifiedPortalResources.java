package com.jaltatia.clientservices.unifiedportal;

import com.jaltatia.clientservices.common.Capability;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Resources returned by getResources. These include the AADS URL, the BFCP UDP port range and the
 * app cast settings.
 */
public class UnifiedPortalResources
{
    private String mAADSURL;
    /**
     * The min and max ports are stored as given, with no check that min is not greater than max.
     */
    private int mBFCPUDPMinPort;
    private int mBFCPUDPMaxPort;
    private String mAppCastURL;
    private int mAppCastCheckInterval;
    /**
     * The map is owned by this object and is filled by copying in the constructor.
     */
    private Map<String, String> mExtraProperties = 
        new HashMap<String, String>();
    private Capability mRequestToJoiMeetingCapability;
    
    public UnifiedPortalResources(String aadsURL, int bFCPUDPMinPort, int bFCPUDPMaxPort, 
            String appCastURL, int appCastCheckInterval, Map<String, String> extraProperties,
            Capability requestToJoiMeetingCapability)
    {
        mAADSURL = aadsURL;
        mBFCPUDPMinPort = bFCPUDPMinPort;
        mBFCPUDPMaxPort = bFCPUDPMaxPort;
        mAppCastURL = appCastURL;
        mAppCastCheckInterval = appCastCheckInterval;
        // A null extraProperties throws a NullPointerException here, so an empty map is how to say
        // there are no extras.
        mExtraProperties.putAll(extraProperties);
        mRequestToJoiMeetingCapability = requestToJoiMeetingCapability;
    }

    /**
     * @return the AADS URL
     */
    public String getAADSURL()
    {
        return mAADSURL;
    }

    /**
     * @return the minimal value for the port range used for the Binary Floor Control Protocol (BFCP).
     */
    public int getBFCPUDPMinPort()
    {
        return mBFCPUDPMinPort;
    }

    /**
     * @return the maximal value for the port range used for the Binary Floor Control Protocol (BFCP).
     */
    public int getBFCPUDPMaxPort()
    {
        return mBFCPUDPMaxPort;
    }

    /**
     * @return the APP Cast URL
     */
    public String getAppCastURL()
    {
        return mAppCastURL;
    }

    /**
     * @return the Application Cast Check interval
     */
    public int getAppCastCheckInterval()
    {
        return mAppCastCheckInterval;
    }

    /**
     * @return the map containing extra properties. Return empty map if no extra properties available. 
     */
    public Map<String, String> getExtraProperties()
    {
        return Collections.unmodifiableMap(mExtraProperties);
    }
    
    /**
     * @return the request to join meeting capability. 
     */
    public Capability getRequestToJoinMeetingCapability()
    {
        return mRequestToJoiMeetingCapability;
    }
}
