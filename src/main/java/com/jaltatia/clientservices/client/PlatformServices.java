/*
 * Lets native code reach platform timers and wake locks through long handles. setAlarm returns a
 * handle that cancelAlarm and onAlarmFired take, and getWakeLock returns one for releaseWakeLock.
 * The remaining methods expose usage and delay data and cleanup.
 */
package com.jaltatia.clientservices.client;

import com.jaltatia.clientservices.base.AlarmUsageData;
import com.jaltatia.clientservices.base.WakeLockUsageData;

/**
 * Timers and wake locks that native code uses through the platform.
 */
public interface PlatformServices {
    long getTime();

    /**
     * Alarm delays are long, while setWakeLockReleaseDelay takes an int.
     */
    long setAlarm(long delay);

    void cancelAlarm(long alarmHandle);

    void onAlarmFired(long alarmHandle);

    AlarmUsageData getAndResetAlarmUsageData();

    long getWakeLock(String requesterName);

    void releaseWakeLock(long wakeLockHandle);

    void setWakeLockReleaseDelay(int delay);

    void logPlatformCpuWakeLockDataDetails();

    void reportDelays(long sendMessageAtFrontOfQueueDelayInMs, long sendMessageAtTimeDelayInMs,
                      long sendMessageDelayedDelayInMs, long handleMessageDelayThresholdInMs);

    WakeLockUsageData getAndResetWakeLockUsageData();

    void cleanup();
}
