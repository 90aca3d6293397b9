/*
 * Read-only view of one skill queue: id, name, oldest queue time, queued call count, active and
 * threshold flags, and button number; changes reach QueueStatisticsListener.
 */
package com.jaltatia.clientservices.agent;

/**
 * Statistics of one skill queue.
 */
public interface QueueStatistics {
	void addListener(QueueStatisticsListener listener);

	void removeListener(QueueStatisticsListener listener);

	int getSkillId();

	String getSkillName();

	int getOldestQueueTime();

	int getQueuedCallsNumber();

	boolean isActive();

	boolean isQueueTimeThresholdReached();

	boolean isQueuedCallsThresholdReached();

	int getButtonNumber();
}
