/*
 * Holds wifi lock usage counts in two groups, high-performance locks and normal locks, each with
 * active, acquire and release counts. All six ints are set once by the constructor and only read
 * back afterwards.
 */
package com.jaltatia.clientservices.base;

public class WifiLockUsageData {

	private int mHighPerformanceWifiLockActiveCount;
	private int mHighPerformanceWifiLockAcquireCount;
	private int mHighPerformanceWifiLockReleaseCount;
	private int mNormalWifiLockActiveCount;
	private int mNormalWifiLockAcquireCount;
	private int mNormalWifiLockReleaseCount;

	/**
	 * Parameter order is high-performance active, acquire and release, then normal active, acquire
	 * and release. All six are int, so passing them in another order still compiles and silently
	 * mixes the two groups.
	 */
	public WifiLockUsageData(int highPerformanceWifiLockActiveCount,
			int highPerformanceWifiLockAcquireCount,
			int highPerformanceWifiLockReleaseCount,
			int normalWifiLockActiveCount, int normalWifiLockAcquireCount,
			int normalWifiLockReleaseCount) {
		super();
		mHighPerformanceWifiLockActiveCount = highPerformanceWifiLockActiveCount;
		mHighPerformanceWifiLockAcquireCount = highPerformanceWifiLockAcquireCount;
		mHighPerformanceWifiLockReleaseCount = highPerformanceWifiLockReleaseCount;
		mNormalWifiLockActiveCount = normalWifiLockActiveCount;
		mNormalWifiLockAcquireCount = normalWifiLockAcquireCount;
		mNormalWifiLockReleaseCount = normalWifiLockReleaseCount;
	}

	public int getHighPerformanceWifiLockActiveCount() {
		return mHighPerformanceWifiLockActiveCount;
	}

	public int getHighPerformanceWifiLockAcquireCount() {
		return mHighPerformanceWifiLockAcquireCount;
	}

	public int getHighPerformanceWifiLockReleaseCount() {
		return mHighPerformanceWifiLockReleaseCount;
	}

	public int getNormalWifiLockActiveCount() {
		return mNormalWifiLockActiveCount;
	}

	public int getNormalWifiLockAcquireCount() {
		return mNormalWifiLockAcquireCount;
	}

	public int getNormalWifiLockReleaseCount() {
		return mNormalWifiLockReleaseCount;
	}
}
