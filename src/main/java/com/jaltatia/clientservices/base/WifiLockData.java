/*
 * Pairs a platform WifiManager.WifiLock with a flag for whether it is high-performance and the
 * name of its requester. All three are fixed at construction and are only read back through
 * getters.
 */
package com.jaltatia.clientservices.base;

import android.net.wifi.WifiManager;

public class WifiLockData {
	
	private WifiManager.WifiLock	m_WifiLock;
	private boolean		m_bHighPerformance;
	private String		m_sRequesterName;
	
	public WifiLockData(WifiManager.WifiLock lock, boolean highPerformance, String requesterName) {
		m_WifiLock = lock;
		m_bHighPerformance = highPerformance;
		m_sRequesterName = requesterName;
	}
	
	public WifiManager.WifiLock getWifiLock() {
		return m_WifiLock;
	}
	
	public boolean isHighPerformance() {
		return m_bHighPerformance;
	}
	
	public String getRequesterName() {
		return m_sRequesterName;
	}
}
