package com.jaltatia.clientservices.presence;

/**
 * A {@code PresenceWatcher} is used for configuring and controlling watcher blocks.
 */
public class PresenceWatcher
{
    /**
     * The constructor is package-private, and its fields are only assigned by native code, because
     * no setter exists.
     */
    PresenceWatcher()
    {
        super();
    }
    
    /**
     * Returns the presence address of a Watcher. This is a URI identifier.
     */
    public String getPresenceAddress()
    {
        return mPresenceAddress;
    }
    
    /**
     * Returns the presence display name of a Watcher. This is a human-readable label.
     */
    public String getDisplayName()
    {
        return mDisplayName;
    }
    
    ////////////////////////////////////////////////////////////////
    // PresenceWatcher implementation
    
    @Override
    public String toString()
    {
        // A missing display name prints as "null".
        return mDisplayName + " <" + mPresenceAddress + ">";
    }
    
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj) { return true; }
        if (obj == null) { return false; }
        if (getClass() != obj.getClass()) { return false; }
        
        PresenceWatcher other = (PresenceWatcher) obj;
        // Two watchers that both have a null address are equal, whatever their display names.
        if (other.getPresenceAddress() == null && mPresenceAddress == null)
        {
            return true;
        };
        
        if (other.getPresenceAddress() == null || mPresenceAddress == null)
        {
            return false;
        };
        
        // Addresses are compared ignoring case, and the display name is ignored. For example,
        // "sip:A@x" equals "sip:a@x".
        if (!mPresenceAddress.toLowerCase().equals(other.getPresenceAddress().toLowerCase()))
        {
            return false;
        };
        
        return true;
    }
    
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // The hash is taken from the lowercased address so that it stays consistent with equals. A
        // null address hashes to 31.
        result = prime * result + ((mPresenceAddress == null) ? 0 : mPresenceAddress.toLowerCase().hashCode());
        return result;
    }
    
    ////////////////////////////////////////////////////////////////
    // Member variables
    private String mPresenceAddress;
    private String mDisplayName;
}
