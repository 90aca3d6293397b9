/*
 * Holds a skill id with an optional level; the active and supervisor-assistance flags have only
 * getters, and the public constructors leave them false.
 */
package com.jaltatia.clientservices.agent;

public class AgentSkill {

    private AgentSkill() {
    }

    /**
     * The level stays 0 when only an id is given.
     */
    public AgentSkill(int skillId) {
        mSkillId = skillId;
    }

    public AgentSkill(int skillId, int skillLevel) {
        mSkillId = skillId;
        mSkillLevel = skillLevel;
    }

    public int getId() {
        return mSkillId;
    }

    public int getSkillLevel() {
        return mSkillLevel;
    }

    public boolean isActive() {
        return mIsActive;
    }

    public boolean isSuperVisorAssistanceAvailable() {
        return mIsSuperVisorAssistanceAvailable;
    }

    private int mSkillId;
    private int mSkillLevel;
    private boolean mIsActive;
    private boolean mIsSuperVisorAssistanceAvailable;
}
