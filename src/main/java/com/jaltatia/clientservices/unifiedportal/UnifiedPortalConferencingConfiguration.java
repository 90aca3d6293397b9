/*
 * Holds the virtual room list passed to a get-resources success callback; the list reference is
 * stored and returned as given, so all holders share it.
 */
package com.jaltatia.clientservices.unifiedportal;

import java.util.List;

public class UnifiedPortalConferencingConfiguration {

    private List<VirtualRoom> mVirtualRoomList;

    public UnifiedPortalConferencingConfiguration(List<VirtualRoom> virtualRooms) {
        this.mVirtualRoomList = virtualRooms;
    }

    /**
     * Returns the virtual rooms.
     * @return list of virtual rooms.
     */
    public List<VirtualRoom> getVirtualRoomsList() {
        return this.mVirtualRoomList;
    }
}
