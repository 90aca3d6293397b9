package com.jaltatia.deskphoneservices;

import com.jaltatia.deskphoneservices.socket.DeskPhoneSocketAction;

/**
 * PlatformSocketDataListener will be notified of data from the platform.
 * 
 * @see PlatformSocketDataListener#onPlatformSocketDataAvailable(DeskPhoneSocketAction, String)
 */
public interface PlatformSocketDataListener 
{

    /**
     * Platform socket data is available for access
     * @param socketAction indicates the type of data.
     * @param data socket data received from the platform 
     */
    
    void onPlatformSocketDataAvailable(DeskPhoneSocketAction socketAction, String data);
    
}
