/*
 * Active-status and name changes carry the new value; a general information update passes only the
 * object, so listeners read its getters.
 */
package com.jaltatia.clientservices.agent;

/**
 * Changes of a {@link QueueStatistics}.
 */
public interface QueueStatisticsListener {
	void onQueueStatisticsActiveStatusChanged(QueueStatistics queueStatistics, boolean isActive);

	void onQueueStatisticsSkillNameChanged(QueueStatistics queueStatistics, String skillName);

	void onQueueStatisticsInformationUpdated(QueueStatistics queueStatistics);
}
