/*
 * Tracks one shared, reference-counted partial CPU wake lock used by many requesters, and collects
 * usage statistics about it. acquireWakeLock and releaseWakeLock keep the platform lock, a
 * handle-to-requester map and the counters in step under the class lock.
 * getAndResetWakeLockUsageData then reports and clears the per-period counts and active time. The
 * lock is created lazily from App's Context, so an Application must be registered with App before
 * the first acquire.
 */
package com.jaltatia.clientservices.base;

import android.content.Context;
import android.os.PowerManager;

import com.jaltatia.clientservices.client.Log;

import java.util.HashMap;
import java.util.Map;

public class CpuWakeLock
{
  private static final boolean                 DEBUG_WAKE            = false;
  private static PowerManager.WakeLock         mWakeLock;
  private static long                          mWakeLockHandle = 0;
  private final static Map<Long, String>       mCpuWakeLockSet = new HashMap<Long, String>();
  private static int mActiveWakeLockCount = 0;
  private static int mAcquireCount        = 0;
  private static int mReleaseCount        = 0;
  /**
   * Start of the current active span; each report moves it forward so active time is split between
   * reporting periods.
   */
  private static long mOMLockActiveStartTime      = 0;    //local cache
  private static long mOMLastReportTime           = 0;    //last report time for percentage usage calculation, not local wakelock active active start time
  private static int mOMLockActiveCumulatedTime   = 0;
  private static int mOMLockActiveSegmentCounts   = 0;

  // Do not allow instances of this to be created
  private CpuWakeLock()
  {
  }

  private static void setWakeLock()
  {
    final Context context = App.getContext();
    if (null == mWakeLock && context != null)
    {
      PowerManager powerManager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);

      // Assume that a Partial is not something that can be over-ridden.
      // Somewhat odd but if you pick Full, and have a 'simple' screen lock, you get the screen lock
      // even if using pattern pin lock
      mWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "HttpWakeLock");
      // Reference counting keeps the platform lock held until every acquire has had its release.
      mWakeLock.setReferenceCounted(true);
    }

  }

  public static synchronized long acquireWakeLock(String requesterName)
  {
    if (null == mWakeLock)
      setWakeLock();

    mWakeLock.acquire();

    // Handles come from a running counter, and 0 is skipped after wraparound so it never names a
    // live request.
    mWakeLockHandle++;
    if( 0 == mWakeLockHandle )
      mWakeLockHandle++;  // skip the invalid value 0

    mCpuWakeLockSet.put(mWakeLockHandle, requesterName);
    mActiveWakeLockCount++;
    mAcquireCount++;
    // A segment starts only when the active count goes from 0 to 1; nested acquires extend the
    // same segment.
    if(mActiveWakeLockCount == 1)
    {
      mOMLockActiveStartTime = System.currentTimeMillis();
      mOMLockActiveSegmentCounts++;
    }

    return mWakeLockHandle;
  }

  public static synchronized void releaseWakeLock(long wakeLockHandle)
  {
    if (null == mWakeLock)
      setWakeLock();

    // The active count drops even for an unknown handle, so each acquire must be matched by
    // exactly one release.
    mActiveWakeLockCount--;
    mReleaseCount++;

    if (mWakeLock.isHeld())
    {
        mWakeLock.release();
    }
    String requesterName = mCpuWakeLockSet.remove(wakeLockHandle);
    if (requesterName == null)
      Log.w("Release cpu wakelock : WARNING: wakeLockHandle [" + wakeLockHandle + "] is not recorded");
    else if (requesterName.isEmpty())
      Log.w("Release cpu wakelock : WARNING: wakeLockHandle [" + wakeLockHandle + "] has empty requesterName");

    // When the last holder releases, the span since the segment start is added to the period's
    // cumulative active time.
    if (0 == mActiveWakeLockCount)
    {
      int totalLockActiveTime = (int)(System.currentTimeMillis() - mOMLockActiveStartTime);
      mOMLockActiveStartTime = 0;
      mOMLockActiveCumulatedTime += totalLockActiveTime;
    }


  }

  public static boolean isHeld()
  {
    if (null == mWakeLock)
      return false;

    return mWakeLock.isHeld();
  }

  public static synchronized void logCpuWakeLockDataDetails()
  {
    StringBuilder strbuf = new StringBuilder();

    strbuf.append("CpuWakeLock - Details of cpuWakeLockSet: ");
    int size = mCpuWakeLockSet.size();
    strbuf.append(" size = " + size);
    strbuf.append(" [lockhandle name] :");


    for (Map.Entry <Long, String> entry : mCpuWakeLockSet.entrySet())
    {
      long handle = entry.getKey();
      String name  = entry.getValue();
      strbuf.append ("[" + handle + " \"" + name  + "\"] ");
    }
    Log.d (strbuf.toString());

  }

  public static synchronized WakeLockUsageData getAndResetWakeLockUsageData()
  {
    //Render the counter
    int activeWakeLockCount = mActiveWakeLockCount; //transient number, not cumulated
    int maxLockAcquireCount = mAcquireCount;
    int maxLockReleaseCount = mReleaseCount;
    int lockActiveTime = 0;
    int lockActiveSegmentCounts = 0;

    mAcquireCount = 0;
    mReleaseCount = 0;
    long currentTime = System.currentTimeMillis();
    // With a lock still held, the open span up to now counts in this period and the span restarts
    // at now, so the next period counts only its own part.
    if(mActiveWakeLockCount>0)
    {

      int curLockActiveTime = (int)(currentTime - mOMLockActiveStartTime);
      mOMLockActiveStartTime = currentTime;
      lockActiveTime = mOMLockActiveCumulatedTime + curLockActiveTime;

      lockActiveSegmentCounts = mOMLockActiveSegmentCounts;
      mOMLockActiveSegmentCounts = 1; //copy the current counted 1 to next reporting period
    }
    else
    {
      lockActiveTime = mOMLockActiveCumulatedTime;
      lockActiveSegmentCounts = mOMLockActiveSegmentCounts;
      mOMLockActiveSegmentCounts = 0;
    }

    int lockActivePercent = 0;
    int ReportingInterval = 0;
    // The first report has no previous time, so its interval and percentage stay 0.
    if (mOMLastReportTime != 0)
      ReportingInterval = (int)(currentTime - mOMLastReportTime);

    if(ReportingInterval != 0)
    {
      // For example, 30000 ms active over a 60000 ms interval gives 3000000/60000 = 50 percent;
      // integer division drops any fraction.
      lockActivePercent = (lockActiveTime*100)/ReportingInterval;
    }

    mOMLastReportTime = currentTime;
    // Acquire and release counts and active time restart each period, while the active lock count
    // is left as is.
    mOMLockActiveCumulatedTime = 0;

    WakeLockUsageData usageData = new WakeLockUsageData( activeWakeLockCount,
                                                        maxLockAcquireCount,
                                                        maxLockReleaseCount,
                                                        lockActiveSegmentCounts,
                                                        lockActiveTime,
                                                        lockActivePercent);

    return (usageData);
  }
} // end of class CpuWakeLock
