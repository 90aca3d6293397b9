package com.jaltatia.clientservices.call.conference;

/**
 * An object containing details about a conference room.
 */
public class ConferenceRoomSystemInformation
{
    /**
     * Gets the address (e-mail like address) of the room system.
     * It is recommended to use this address for comparing two instances of this object.
     * 
     * @return the address (e-mail like address) of the room system
     */
    public String getRoomSystemAddress()
    {
        return this.mRoomSystemAddress;
    }
    
    /**
     * Checks if the passcode for this conference is required
     * 
     * @return <code>true</code> if required, <code>false</code> - otherwise
     */
    public boolean isPasscodeRequired()
    {
        return this.mPasscodeRequired;
    }

    /**
     * Retrieves a conference room system name if present on server
     * 
     * @return the room system name
     */
    public String getRoomSystemName()
    {
        return this.mRoomSystemName;
    }

    /**
     * Retrieves a room system status {@link ConferenceRoomSystemStatus}
     * 
     * @return the room system status
     */
    public ConferenceRoomSystemStatus getRoomSystemStatus()
    {
        return this.mRoomSystemStatus;
    }


    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        if (this.getClass() != obj.getClass())
        {
            return false;
        }

        ConferenceRoomSystemInformation other = (ConferenceRoomSystemInformation) obj;
        // mRoomSystemAddress must not be null, or equals throws; equality and hashCode both rest
        // only on the address.
        return this.mRoomSystemAddress.equals(other.getRoomSystemAddress());
    }
    
    @Override
    public int hashCode()
    {
        // Matches equals: two objects with the same address get the same hash.
        return this.mRoomSystemAddress.hashCode();
    }

    String mRoomSystemAddress;
    boolean mPasscodeRequired;
    String mRoomSystemName;
    ConferenceRoomSystemStatus mRoomSystemStatus;

}
