/*
 * Holds a snapshot of wake lock usage figures. Six int values go into the constructor once and are
 * read back through getters. There are no setters, so a value never changes after construction.
 */
package com.jaltatia.clientservices.base;

public class WakeLockUsageData {

	private int mActiveCount;
	private int mAcquireCount;
	private int mReleaseCount;
	private int mActiveSegments;
	private int mActiveTimeInMs;
	private int mActiveTimeInPercent;

	/**
	 * Arguments are stored in the order given, with no checks, so swapped or negative values are
	 * kept as passed. The percentage is an int, so any fractional part is dropped before it
	 * reaches this object.
	 */
	public WakeLockUsageData(int activeCount, int acquireCount,
			int releaseCount, int activeSegments, int activeTimeInMs,
			int activeTimeInPercent) {
		super();
		mActiveCount = activeCount;
		mAcquireCount = acquireCount;
		mReleaseCount = releaseCount;
		mActiveSegments = activeSegments;
		mActiveTimeInMs = activeTimeInMs;
		mActiveTimeInPercent = activeTimeInPercent;
	}

	public int getActiveCount() {
		return mActiveCount;
	}

	public int getAcquireCount() {
		return mAcquireCount;
	}

	public int getReleaseCount() {
		return mReleaseCount;
	}

	public int getActiveSegments() {
		return mActiveSegments;
	}

	public int getActiveTimeInMs() {
		return mActiveTimeInMs;
	}

	public int getActiveTimeInPercent() {
		return mActiveTimeInPercent;
	}
}
