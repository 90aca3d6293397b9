/*
 * Holds one Spaces participant's profile fields. The private constructor and private list setters
 * are called from native code, so Java callers only read through the getters.
 */
package com.jaltatia.clientservices.spaces;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class SpaceParticipant {
    private String username;

    private String timeZone;

    private String profileId;

    private String pictureUrl;

    private String displayName;

    private String lastUpdateTime;

    private String type;

    private List<SpaceParticipantEmail> mailList;

    private List<String> permissionsList;

    /**
     * Only the scalar fields are set here. Both lists stay null until the native setters run.
     */
    private SpaceParticipant(String username, String timeZone, String profileId, String pictureUrl,
                             String displayName, String lastUpdateTime, String type) {
        this.username = username;
        this.timeZone = timeZone;
        this.profileId = profileId;
        this.pictureUrl = pictureUrl;
        this.displayName = displayName;
        this.lastUpdateTime = lastUpdateTime;
        this.type = type;
    }

    public String getUsername() { return username; }
    public String getTimeZone() { return timeZone; }
    public String getProfileId() { return profileId; }
    public String getPictureUrl() { return pictureUrl; }
    public String getDisplayName() { return displayName; }
    public String getLastUpdateTime() { return lastUpdateTime; }
    public String getType() { return type; }
    /**
     * Returns a read-only view over the stored list, not a copy. If the setter never ran,
     * Collections.unmodifiableList throws NullPointerException on the null field.
     */
    public List<SpaceParticipantEmail> getMailList() { return Collections.unmodifiableList(mailList); }
    /**
     * The stored list is an Arrays.asList view of the array given to the setter, so it has a fixed
     * size and reflects later writes to that array.
     */
    public List<String> getPermissionsList() { return Collections.unmodifiableList(permissionsList); }

    /**
     * Called by JNI only
     */
    @SuppressWarnings("unused")
    private void setMailList(List<SpaceParticipantEmail> mailList) { this.mailList = mailList; }
    /**
     * Called by JNI only
     */
    @SuppressWarnings("unused")
    private void setPermissionsList(String[] permissionsList) { this.permissionsList = Arrays.asList(permissionsList); }
}
