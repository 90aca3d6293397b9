package com.jaltatia.clientservices.media;

/**
 * Objects of this class represent an audio device using
 * a type value.  Use this to change, query or get changes
 * for the audio device being used by the framework.
 *
 */
public class AudioDevice
{
    public enum Type
    {
        WIRED_HEADSET,

        HANDSET,

        SPEAKER,

        BLUETOOTH_HEADSET,

        WIRED_SPEAKER,

        /**
         * HD handset support
         */
        RJ9_HEADSET,

        /**
         * Wireless handset support for HD HandSet
         */
        WIRELESS_HANDSET,

        USB_HEADSET,
    }

    /**
     * The shared deprecated instances all carry the empty ID "", so they compare equal to any
     * device with the same type and an empty ID.
     */
    @Deprecated
    public static AudioDevice wiredHeadset = new AudioDevice(Type.WIRED_HEADSET) ;
    @Deprecated
    public static AudioDevice handset = new AudioDevice(Type.HANDSET) ;
    @Deprecated
    public static AudioDevice speaker = new AudioDevice(Type.SPEAKER) ;
    @Deprecated
    public static AudioDevice bluetoothHeadset = new AudioDevice(Type.BLUETOOTH_HEADSET) ;
    @Deprecated
    public static AudioDevice wiredSpeaker = new AudioDevice(Type.WIRED_SPEAKER) ;

    private Type type ;
    private String id ;
    private String name ;

    @Deprecated
    public AudioDevice(Type type)
    {
        this.type = type ;
        this.id = "" ;
        // Without a name, the type's enum name becomes the display text.
        this.name = type.toString() ;
    }

    AudioDevice(Type type, String id, String name)
    {
        this.type = type ;
        this.id = id ;
        this.name = name ;
    }

    /**
     * gets the type of this audio device
     *
     * @return type
     */
    public Type getType()
    {
        return type ;
    }

    /**
     * gets a text string representation of this audio device
     *
     * @return string
     */
    public String toString()
    {
        return name ;
    }

    /**
     * Returns the ID of this audio device.  2 devices can have the same type
     * but different IDs.  2 devices are considered equal only if both their
     * types and their IDs match.
     *
     * @return id
     */
    public String getID()
    {
        return id ;
    }

    /**
     * gets the name of the audio device
     *
     * @return name
     */
    public String getName()
    {
        return name ;
    }

    /**
     * Compares this audio device with another by type and ID.
     *
     * @return true if both type and ID are equal
     */
     public boolean equals(Object obj)
    {
        if (obj == null)
            return false ;
        else if (! (obj instanceof AudioDevice))
            return false ;
        AudioDevice d = (AudioDevice) obj ;
        // Compares by type and ID only; the name is ignored. A null id makes this throw.
        return (this.type == d.type && this.id.equals(d.id)) ;
    }

    /**
     * Returns hash code of this audio device.
     *
     * @return hash code
     */
    public int hashCode()
    {
        // Uses the same fields as equals, so equal devices hash alike. With h = 37*(37*7 + idHash)
        // + typeHash, an empty ID (hash 0) gives 9583 + typeHash.
        int h = 7 ;
        h = 37 * h + this.id.hashCode() ;
        h = 37 * h + this.type.hashCode() ;
        return h ;
    }
}
