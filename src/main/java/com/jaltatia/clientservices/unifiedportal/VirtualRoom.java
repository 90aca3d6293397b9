package com.jaltatia.clientservices.unifiedportal;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * This class represents a virtual room.
 */
public class VirtualRoom {

    /**
     * Immutable value describing one virtual room. The fields are set only in the constructor.
     */
    private String mId;
    private String mName;
    private String mDescription;
    private boolean mIsPublic;
    private boolean mIsDefault;
    private String mNumber;
    /**
     * The access and moderator PINs are returned as given, so treat them as secrets when logging.
     */
    private String mAccessPIN;
    private String mModeratorPIN;
    private boolean mIsOneTimePINRequired;

    /**
     * The map is owned by this object and is filled by copying in the constructor.
     */
    private Map<String, String> mExtraProperties = new HashMap<String, String>();

    public VirtualRoom(String id, String name, String description, boolean isPublic, boolean isDefault, 
            String number, String accessPIN, String moderatorPIN, boolean isOneTimePIN, Map<String, String> extraProperties) {
        this.mId = id;
        this.mName = name;
        this.mDescription = description;
        this.mIsPublic = isPublic;
        this.mIsDefault = isDefault;
        this.mNumber = number;
        this.mAccessPIN = accessPIN;
        this.mModeratorPIN = moderatorPIN;
        this.mIsOneTimePINRequired = isOneTimePIN;
        // The entries are copied. A null map throws a NullPointerException, so pass an empty map
        // when there are no extras.
        this.mExtraProperties.putAll(extraProperties);
    }

    /**
     *
     * @return the ID associated with the virtual room.
     */
    public String getId() {
        return this.mId;
    }

    /**
     *
     * @return the name associated with the virtual room.
     */
    public String getName() {
        return this.mName;
    }

    /**
     *
     * @return the description associated with virtual room.
     */
    public String getDescription() {
        return this.mDescription;
    }

    /**
     *
     * @return whether the virtual room is public
     */
    public boolean isPublic() {
        return this.mIsPublic;
    }

    /**
     *
     * @return whether the virtual room is the default room.
     */
    public boolean isDefault() {
        return this.mIsDefault;
    }

    /**
     *
     * @return the number associated with the virtual room.
     */
    public String getNumber() {
        return this.mNumber;
    }

    /**
     *
     * @return the access PIN associated with the virtual room.
     */
    public String getAccessPIN() {
        return this.mAccessPIN;
    }

    /**
     *
     * @return the moderator PIN associated with the virtual room.
     */
    public String getModeratorPIN() {
        return this.mModeratorPIN;
    }

    /**
     *
     * @return whether one-time-PIN login is required.
     */
    public boolean isOneTimePINRequired() {
        return this.mIsOneTimePINRequired;
    }

    /**
     * @return the map containing extra properties. Return empty map if no extra properties available. 
     */
    public Map<String, String> getExtraProperties()
    {
        // Returns a read-only view that still reflects this object's own map.
        return Collections.unmodifiableMap(mExtraProperties);
    }

}
