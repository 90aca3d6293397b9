package com.jaltatia.clientservices.base;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.jaltatia.clientservices.client.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Class which provides power management capabilities mostly used for
 * telephony functionality, which must request adjustment to power
 * policy for functions such as call retries, etc.
 *
 */
public class PowerManagement
{
  private final static String            TAG                  = "PowerManagement" + ".";
  private static final boolean           DEBUG_POWER_MANAGEMENT = false;
  private       WifiManager mWiFiManager = null;
  /**
   * Keeps each acquired WifiLock by handle. This map is also the lock that guards every counter
   * below.
   */
  private final Map<Long, WifiLockData>  mWiFiLockDataSet               = new HashMap<>();
  private       long               mLockHandle                      = 0;
  private       int                      mHighPerformanceWifiLockActiveCount  = 0;
  private       int                      mHighPerformanceWifiLockAcquireCount = 0;
  private       int                      mHighPerformanceWifiLockReleaseCount = 0;
  private       int                      mNormalWifiLockActiveCount           = 0;
  private       int                      mNormalWifiLockAcquireCount          = 0;
  private       int                      mNormalWifiLockReleaseCount          = 0;

  /**
   * PowerManagement constructor.
   */
  public PowerManagement()
  {
    final Context context = App.getContext();

    if( null != context )
    {
      // With no context at construction, mWiFiManager stays null and every add request returns 0.
      mWiFiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
    }
  }

  /**
   * Add a network hardware resource power requirement.
   * <p>
   * By default wifi network interface turns off periodically when user is in idle
   * state causing the socket connection to be disrupted if socket is actively communicating.
   * The application must either change WiFi Power Save persistence level from
   * 'Auto' to 'Never Sleep' within Advanced WiFi settings or hold HighPerf WiFi
   * lock while the communication is taking place.
   * <p>
   * The meaning of the requesterName is subjective, it will be assigned
   * by the caller and hardcoded in the caller's code.  But it needs to
   * be unique across all of the callers.  The requesterName is used only
   * to track usage in the power management manager.
   *
   * @param isWifiHighPerformancePowerModeNeeded Specifies if the more aggressive HiPerf power setting is
   *                                             desired to prevent packet loss.
   * @param requesterName Name of the requester. Cannot be null or empty string.
   * @return Handle of the requester that can be used for releasing the requester
   *         via {@link #removeNetworkPowerRequirement(long) removeNetworkPowerRequirement(long)} method.
   */
  public long addNetworkPowerRequirement(final boolean isWifiHighPerformancePowerModeNeeded,
                                         final String requesterName)
  {
    // 0 means no lock was taken: a non-LAN network, no WifiManager, failed creation, or a failed
    // acquire. Real handles start at 1.
    long lockHandle = 0;
    final String messagePrefix = TAG + "addNetworkPowerRequirement(): ";

    if ( NetworkType.LAN == NetworkUtil.getNetworkType())
    {
      if (null != mWiFiManager)
      {
        // NOTE: WifiManager.WIFI_MODE_FULL_HIGH_PERF mode is available since API Level 12.
        // If OS is running at 10 and below, we can only support WIFI_MODE_FULL mode.
        final WifiManager.WifiLock wifiLockObject = mWiFiManager.createWifiLock((isWifiHighPerformancePowerModeNeeded ?
                                                                     WifiManager.WIFI_MODE_FULL_HIGH_PERF :
                                                                     WifiManager.WIFI_MODE_FULL),
                                                                    "JaltatiaClientServices");
        if ( null == wifiLockObject )
        {
          Log.e(messagePrefix + "WifiLock creation failed.");
        }
        else
        {
          // Each request gets its own lock object, so reference counting is off and a single
          // release frees it.
          wifiLockObject.setReferenceCounted(false);
          try
          {
            wifiLockObject.acquire();
          }
          catch( UnsupportedOperationException wifiLockException )
          {
            Log.e(messagePrefix + "Cannot acquire lock with reason \"" + wifiLockException.getCause()
                  + "\" and message \"" + wifiLockException.getMessage() + "\".");

            return(lockHandle);
          }

          // Handles are assigned and counted under the same lock that removal uses, so counters
          // stay consistent across threads.
          synchronized(mWiFiLockDataSet)
          {
            mLockHandle++;
            lockHandle = mLockHandle;
            final WifiLockData wifiLockData = new WifiLockData(wifiLockObject,
                                                               isWifiHighPerformancePowerModeNeeded,
                                                               requesterName);
            mWiFiLockDataSet.put(mLockHandle, wifiLockData);

            if (isWifiHighPerformancePowerModeNeeded)
            {
              mHighPerformanceWifiLockAcquireCount++;
              mHighPerformanceWifiLockActiveCount++;
            }
            else
            {
              mNormalWifiLockAcquireCount++;
              mNormalWifiLockActiveCount++;
            }
          }

          if ( isWifiHighPerformancePowerModeNeeded)
          {
            // Counters are read here outside the lock, so the logged values may already include
            // other threads' changes.
            Log.d(messagePrefix + "Acquire high performance wifi lock: handle = " + lockHandle
                  + " RequesterName = \"" + requesterName + "\""
                  + " AcquireCount = " + mHighPerformanceWifiLockAcquireCount
                  + " ActiveCount = " + mHighPerformanceWifiLockActiveCount);
          }
          else
          {
            Log.d(messagePrefix + "Acquire normal wifi lock: handle = " + lockHandle
                  + " RequesterName = \"" + requesterName + "\""
                  + " AcquireCount = " + mNormalWifiLockAcquireCount
                  + " ActiveCount = " + mNormalWifiLockActiveCount);
          }
        }
      }
    }
    return lockHandle;
  }

  /**
   * Remove a network hardware resource power requirement.
   *
   * @param requestHandle The handle of the requester to be removed.
   */
  public void removeNetworkPowerRequirement(final long requestHandle)
  {
    WifiLockData wifiLockData;

    synchronized(mWiFiLockDataSet)
    {
      // The entry is removed before release, so a repeated or unknown handle does nothing.
      wifiLockData = mWiFiLockDataSet.remove(requestHandle);
    }

    if( null != wifiLockData )
    {
      final WifiManager.WifiLock wifiLock = wifiLockData.getWifiLock();

      if( null != wifiLock )
      {
        wifiLock.release();
        final boolean isHighPerformanceWifiMode = wifiLockData.isHighPerformance();

        // Active counts are not reset by the usage report, because they describe locks still held.
        synchronized(mWiFiLockDataSet)
        {
          if (isHighPerformanceWifiMode)
          {
            mHighPerformanceWifiLockReleaseCount++;
            mHighPerformanceWifiLockActiveCount--;
          }
          else
          {
            mNormalWifiLockReleaseCount++;
            mNormalWifiLockActiveCount--;
          }
        }
      }
    }
  }

  /**
   * Get the network power requirement data and log its details.
   *
  */
  public void logNetworkPowerRequirementDataDetails()
  {
    final StringBuilder strbuf = new StringBuilder();

    strbuf.append("NetworkPowerRequirement - Details of wifiLockDataSet: ");

    synchronized(mWiFiLockDataSet)
    {
      final int wifiLockDataSetSize = mWiFiLockDataSet.size();
      strbuf.append(" size = " + wifiLockDataSetSize);
      strbuf.append(" [lockhandle name type] :");

      for (Map.Entry <Long, WifiLockData> entry : mWiFiLockDataSet.entrySet())
      {
        final long handle = entry.getKey();
        final WifiLockData wifiLockData = entry.getValue();
        final String name  = wifiLockData.getRequesterName();
        final boolean isHighPerformance  = wifiLockData.isHighPerformance();

        strbuf.append ("[" + handle + " \"" + name  + "\" ");
        strbuf.append (isHighPerformance ? " HighPerf]" : " Normal] ");
      }
    }

    Log.d (strbuf.toString());
  }

  /**
   * Get network power requirement usage data.
   *
   * @return Network power requirement usage data.
  */
  public WifiLockUsageData getAndResetNetworkPowerRequirementUsageData()
  {
    // Values are copied and reset under one lock so no acquire or release falls between the read
    // and the reset.
    final int hiPerfActive, normalActive, hiActAcq, hiActRel, norActAcq, norActRel;

    synchronized(mWiFiLockDataSet)
    {
      hiPerfActive = mHighPerformanceWifiLockActiveCount;
      normalActive = mNormalWifiLockActiveCount;
      hiActAcq     = mHighPerformanceWifiLockAcquireCount;
      hiActRel     = mHighPerformanceWifiLockReleaseCount;
      norActAcq    = mNormalWifiLockAcquireCount;
      norActRel    = mNormalWifiLockReleaseCount;

      // Now clear all the cumulative values to prepare for next countup
      mHighPerformanceWifiLockAcquireCount = 0;
      mHighPerformanceWifiLockReleaseCount = 0;
      mNormalWifiLockAcquireCount          = 0;
      mNormalWifiLockReleaseCount          = 0;
    }

    final WifiLockUsageData usageData = new WifiLockUsageData(hiPerfActive,
        hiActAcq, hiActRel, normalActive, norActAcq, norActRel);

    return( usageData );
  }
}
