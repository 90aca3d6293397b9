package com.jaltatia.clientservices.client;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;

import com.jaltatia.clientservices.base.AlarmUsageData;
import com.jaltatia.clientservices.base.WakeLockUsageData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

/**
 * Platform services used by the Jaltatia Client Services native code to start and
 * stop timers (through the AlarmManager) and to acquire and release WakeLocks.
 */
class PlatformServicesImpl implements PlatformServices {
	/**
	 * Compile-time switch; while false, the compiler may drop any code guarded by it.
	 */
	private static final boolean DEBUG_WAKE = false;
    
	private static final String TAG = "PlatformServicesImpl";
    
    ///////////////////////////////////////////////////////////////
    // Timer management
    ///////////////////////////////////////////////////////////////
    
    /**
     * Alarm action name; the application's package name is prepended to it in the constructor.
     */
    private static final String ALARM_ACTION_NAME = "JaltatiaClientServices.PLATFORM_SERVICES_ALARM";

    /**
     * Map PendingIntent objects by the corresponding alarm handle.
     */
    protected Map<Long, PendingIntent> mArmedIntents = new HashMap<Long, PendingIntent>();

    /**
     * By keeping these intent objects in an array indexed by alarmHandle value, only one
     * BroadcastReceiver is needed. Its Intent can contain the alarm handle to determine
     * which alarm has fired.
     */
    protected List<PendingIntent> mPendingIntentPool = new ArrayList<PendingIntent>();
    /**
     * Disarmed handles waiting for reuse. Handles start at 1, and handle N always maps to
     * mPendingIntentPool index N-1. setAlarm returns 0 only when no alarm was armed.
     */
    protected Queue<Long> mAlarmHandlePool = new LinkedList<Long>();
    protected Context mAppContext = null;
    protected AlarmManager mAlarmMgr = null;
    protected PlatformServicesBroadcastReceiver mReceiver = null;
    protected String mAlarmNameBase = null;
    
    ///////////////////////////////////////////////////////////////
    // WakeLock management
    ///////////////////////////////////////////////////////////////
    
    private static final Map<Long, String> mWakeLockSet = new HashMap<Long, String>();//store the handle and name
    
    protected long mWakeLockHandle = 0;
    protected int mAcquiredWakeLocks = 0;//Total count of currently held WakeLocks
    protected int mAcquireCount = 0;//>0 since reset the last time
    protected int mReleaseCount = 0;//>0 since reset the last time
    protected PowerManager.WakeLock mWakeLock = null;
    protected int mWakeLockReleaseDelay = DEFAULT_WAKE_LOCK_RELEASE_DELAY; // defaulting in ms. This might be changed dynamically by jaltatia impl lib.
    protected static final int DEFAULT_WAKE_LOCK_RELEASE_DELAY = 25; //Default release delay in ms.
    protected final Handler mHandler = new Handler();
    
    protected int mActiveAlarmCount = 0;
    protected int mSetAlarmCount = 0;
    protected int mCancelAlarmCount = 0;
    protected int mAlarmExpiredCount = 0;
    
    //Statistics on the time spent holding wakelocks
    private static int mOMLockActiveCumulatedTime = 0;//accumulated active wakelock time (in millisec)
    private static long mOMLockActiveStartTime = 0;//internal: start time stamp
    private static int mOMLockActiveSegmentCounts = 0;//internal: count of segments in wakeLock active mode
    private static long mOMLastReportTime = 0;//Uninitialized on first report
    
    /**
     * PlatformServicesBroadcastReceiver
     * Receiver for fired alarms.
     */
    protected class PlatformServicesBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
        	// A missing extra yields 0. setAlarm never issues 0, so removeAlarm finds nothing and
        	// no native callback runs.
        	long alarmHandle = intent.getLongExtra("alarmHandle", 0);
            onAlarmFired(alarmHandle);
        }
    }

    public PlatformServicesImpl(Context context) {
        PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
        this.mAppContext = context;
        mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "PlatformServicesImpl");
        mAlarmMgr = (AlarmManager)mAppContext.getSystemService(Context.ALARM_SERVICE);

        // setup a BroadcastReceiver for alarm action from AlarmService
        mReceiver = new PlatformServicesBroadcastReceiver();
        // Base for per-handle action names. Handle 3 gives this base followed by ".3".
        mAlarmNameBase = mAppContext.getPackageName() + "." + ALARM_ACTION_NAME;
        
    }
    
    //NOTE: do not invoke registerReceiver when called within the onPause() callback
    protected PendingIntent createPendingIntent(long alarmHandle) {
        String alarmName = mAlarmNameBase + "." + alarmHandle;
        // The intent carries the per-handle action the receiver listens for, so each handle also
        // gets its own PendingIntent.
        Intent AWEVoiceSystemTimerIntent = new Intent(alarmName).setPackage(mAppContext.getPackageName());
        
        AWEVoiceSystemTimerIntent.putExtra("alarmHandle", alarmHandle);
        
        // FLAG_UPDATE_CURRENT makes a matching existing PendingIntent carry this intent's extras,
        // including the handle.
        PendingIntent timerPendingIntent = PendingIntent.getBroadcast(mAppContext, 0, AWEVoiceSystemTimerIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        
        //NOTE: do not invoke registerReceiver when called within the onPause() callback
        mAppContext.registerReceiver(mReceiver, new IntentFilter(alarmName), Context.RECEIVER_NOT_EXPORTED);
        
        return timerPendingIntent;
    }

    ///////////////////////////////////////////////////////////////
    // IPlatformServices:Timer management
    ///////////////////////////////////////////////////////////////
    @Override
    public long getTime() {
        // Counts through deep sleep. This is the same time base that setAlarm uses with
        // ELAPSED_REALTIME_WAKEUP.
        return SystemClock.elapsedRealtime();
    }

    protected PendingIntent removeAlarm(long alarmHandle) {
        return mArmedIntents.remove(alarmHandle);
    }

    @Override
    public void onAlarmFired(long alarmHandle) {
        boolean haveAlarm = false;
        synchronized(this) {
            // Only a handle that is still armed goes back to the pool. A late fire for a cancelled
            // handle only bumps the expired count, so the pool never holds a handle twice.
            if (removeAlarm(alarmHandle) != null) {
                mAlarmHandlePool.add(alarmHandle);
                haveAlarm = true;
                mActiveAlarmCount--;
            }
            mAlarmExpiredCount++;
        }
        
        if (haveAlarm) {
            // The wake lock is acquired before native code runs, so the device stays awake until
            // that handle is released. The call is made outside this object's monitor.
            alarmExpiryCallback(alarmHandle, getWakeLock("onAlarmFired"));
        }
    }

    @Override
    public void cancelAlarm(long alarmHandle) {
        PendingIntent pendingIntent;
        synchronized(this) {
            pendingIntent = removeAlarm(alarmHandle);
        }
        
        if (pendingIntent != null) {
            
            // AlarmManager is called outside the monitor. The handle is already unarmed, so a
            // concurrent fire cannot return it to the pool.
            mAlarmMgr.cancel(pendingIntent);
        }
        
        synchronized(this) {
            // Pooling only handles that were actually armed keeps repeated cancels from
            // duplicating a handle.
            if (pendingIntent != null) {
                mAlarmHandlePool.add(alarmHandle);
                mActiveAlarmCount--;
            }
        
            mCancelAlarmCount++;
        }
    }

    //NOTE: do not invoke registerReceiver when called within the onPause() callback
    @Override
    public long setAlarm(long delay) {
        long alarmHandle = 0;
        PendingIntent pendingIntent = null;
        synchronized(this) {
            // no alarms can be set once the receiver has been cleaned up
            if (mReceiver != null) {

                if (!mAlarmHandlePool.isEmpty()) {
                    alarmHandle = mAlarmHandlePool.remove();
                    // A reused handle keeps its PendingIntent, e.g. handle 1 uses index 0.
                    pendingIntent = mPendingIntentPool.get((int)(alarmHandle - 1));
                } else {
                    // The new handle is size + 1, so index handle-1 equals size and the add
                    // appends. For example, with 2 intents pooled, handle 3 goes to index 2.
                    alarmHandle = mPendingIntentPool.size() + 1;
                    pendingIntent = createPendingIntent(alarmHandle);
                    mPendingIntentPool.add((int)(alarmHandle - 1), pendingIntent);
                }

                mArmedIntents.put(alarmHandle, pendingIntent);

                mSetAlarmCount++;
                mActiveAlarmCount++;
            }
        }
    
        if (pendingIntent != null) {
            // delay is in milliseconds, relative to elapsedRealtime. The wakeup type wakes the
            // device when the alarm is due.
            mAlarmMgr.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + delay, pendingIntent);
        }
        return alarmHandle;
    }

    @Override
    public AlarmUsageData getAndResetAlarmUsageData() {
        int setAlarmCount;
        int cancelAlarmCount;
        int alarmExpiredCount;
        synchronized(this) {
            setAlarmCount = mSetAlarmCount;
            cancelAlarmCount = mCancelAlarmCount;
            alarmExpiredCount = mAlarmExpiredCount;
            
            mSetAlarmCount = 0;
            mCancelAlarmCount = 0;
            mAlarmExpiredCount = 0;
        }
        
        // The three counters are read and zeroed together under the lock, so each event is
        // reported once.
        return new AlarmUsageData(mActiveAlarmCount, setAlarmCount, cancelAlarmCount, alarmExpiredCount);
    }

    
    ///////////////////////////////////////////////////////////////
    // IPlatformServices:WakeLock management
    ///////////////////////////////////////////////////////////////
    /**
     * NOTE: don't use this; use releaseWakeLock() instead.
     */
    public synchronized int decAcquiredWakeLockCount() {
        mReleaseCount++;
        return --mAcquiredWakeLocks;
    }

    public synchronized int incAcquiredWakeLockCount() {
        mAcquireCount++;
        return ++mAcquiredWakeLocks;
    }

    /**
     * Delays wakeLock release (using mWakeLockReleaseDelay setting).
     */
    @Override
    synchronized public void releaseWakeLock(final long wakeLockHandle) {
        
        /*
         * Warn if the wakeLockHandle was not recorded or has an empty name
         */
        String requesterName = mWakeLockSet.remove(wakeLockHandle);//safer to remove this very requester
        if (requesterName == null) {
            Log.w("Release Platform wakelock : WARNING: wakeLockHandle [" + wakeLockHandle + "] is not recorded");
        } else if (requesterName.isEmpty()) {
            Log.w("Release Platform wakelock : WARNING: wakeLockHandle [" + wakeLockHandle + "] has empty requesterName");
        }
        
        if (mWakeLock != null) {
            // The release is deferred by mWakeLockReleaseDelay ms. The wake lock takes one release
            // per acquire, and the shared count drops only after the underlying release succeeds.
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    try {
                        //When the last WakeLock is released, account the active time of the closed segment
                        mWakeLock.release();
                        // Reaching zero closes the active segment. With a start of 1000 and a
                        // current time of 1250, 250 ms is added.
                        synchronized (PlatformServicesImpl.this) {
                            if (decAcquiredWakeLockCount() == 0) {
                                int currentLockTime = (int)(System.currentTimeMillis() - mOMLockActiveStartTime);
                                mOMLockActiveStartTime = 0;
                                mOMLockActiveCumulatedTime += currentLockTime;
                            }
                        }
                    } catch (RuntimeException e) {
                        // Releasing a lock that is not held throws. The count is then left
                        // unchanged.
                        Log.e("PlatformServicesImplAttempt to release WakeLock that was not acquired");
                    }
                }
            };
            
            // The no-argument Handler posts to the Looper of the thread that constructed this
            // object.
            mHandler.postDelayed(r, mWakeLockReleaseDelay);
        }
    }

    @Override
    synchronized public void logPlatformCpuWakeLockDataDetails() {
        
        StringBuilder platformWakeLockSetLog = new StringBuilder();
        
        platformWakeLockSetLog.append("PlatformWakeLock - Details of platform wakeLockSet: ");
        
        // This iterates the shared static map itself under this object's monitor, not a snapshot.
        int lockCount = mWakeLockSet.size();
        platformWakeLockSetLog.append(" size = ").append(lockCount);
        platformWakeLockSetLog.append(" [lockhandle name] :");
        
        for (Map.Entry<Long, String> lockentry : mWakeLockSet.entrySet()) {
            platformWakeLockSetLog.append("[").append(lockentry.getKey());
            String name = lockentry.getValue();
            platformWakeLockSetLog.append(" \"").append(name).append("\"] ");
        }
        
        Log.d(platformWakeLockSetLog.toString());
    }

    /**
     * Record the current time stamp at the startup of the first active segement in wakeLock:
     */
    @Override
    synchronized public long getWakeLock(String requesterName) {
        
        /*
         * Allocate a unique handle (long)
         */
        mWakeLockHandle++;
        // Zero is skipped when the counter wraps, so a returned handle is never 0.
        if (mWakeLockHandle == 0L) { // skip zero
            mWakeLockHandle++;
        }
        long returnLockHandle = mWakeLockHandle; //this will be our long handle

        // Every handle returned here needs exactly one releaseWakeLock call.
        mWakeLock.acquire();

        mWakeLockSet.put(returnLockHandle, requesterName);
        
        int countWakeLocks = incAcquiredWakeLockCount();
        
        //we're entering a segment of active wakelock in the platform (may be a new segment)
        long wltime = System.currentTimeMillis();
        
        // Later acquires while locks are held extend the open segment and do not start a new one.
        if (countWakeLocks == 1) {//only the first acquire opens a new segment
            mOMLockActiveStartTime = wltime; //This is the starttime of first segment in wakeLock
            mOMLockActiveSegmentCounts++;
        }
        
        return returnLockHandle;
    }

    @Override
    synchronized public void setWakeLockReleaseDelay(int delay) {
        // This applies to releases requested afterwards. Runnables already posted keep the delay
        // they were posted with.
        mWakeLockReleaseDelay = delay;
    }

    @Override
    public void reportDelays(long sendMessageAtFrontOfQueueDelayInMs, long sendMessageAtTimeDelayInMs, long sendMessageDelayedDelayInMs, long handleMessageDelayThresholdInMs) {
        Log.d("reportDelays [" + sendMessageAtFrontOfQueueDelayInMs + ", " + sendMessageAtTimeDelayInMs + ", " + sendMessageDelayedDelayInMs + ", " + handleMessageDelayThresholdInMs + "]");
    }
    
    public boolean isHeld() {
        if (mWakeLock == null) {
            return false;
        } else {
            return mWakeLock.isHeld();
        }
    }

    /**
     * Returns the wakelock statistics since the last report and resets them.
     * A segment still active is closed for this report and continues as a new segment.
     */
    @Override
    synchronized public WakeLockUsageData getAndResetWakeLockUsageData() {
        int tempAcquireCount = mAcquireCount;//Use temporary variables for resetting
        int tempReleaseCount = mReleaseCount;
        mAcquireCount = 0;
        mReleaseCount = 0;
        
        long wlTime = System.currentTimeMillis();
        
        //case A: we're still in the active segment(s)
        int lastLockActiveTime = 0;
        int myWakeLockSegmentCount = 1;
        int myWakeLockActiveTime = 0;//current cumul time in ms
        // Example: segment start 1000, now 1600 and 400 ms accumulated reports 1000 ms. The
        // segment restarts at 1600 with a count of 1.
        if (mAcquiredWakeLocks > 0) {//Case A
            lastLockActiveTime = (int)(wlTime - mOMLockActiveStartTime);
            mOMLockActiveStartTime = wlTime; //segment start time for the next report
            
            //Report prev segment(s) + current segment
            myWakeLockActiveTime = mOMLockActiveCumulatedTime + lastLockActiveTime;
            mOMLockActiveCumulatedTime = 0;
            
            myWakeLockSegmentCount = mOMLockActiveSegmentCounts;
            mOMLockActiveSegmentCounts = 1;//the current segment continues in the next report
        }
        //case B: we have released all wakelocks
        else {
            //Report prev segment(s)
            myWakeLockActiveTime = mOMLockActiveCumulatedTime;
            mOMLockActiveCumulatedTime = 0;
            
            myWakeLockSegmentCount = mOMLockActiveSegmentCounts;
            // No lock is held, so the next acquire opens segment 1 of the next report.
            mOMLockActiveSegmentCounts = 0;
        }
        
        int percentage = 0;
        int IMSDelta = 0;
        /*
         * Compute the percentage of time that wakelock has been active since the last report
         */
        if (mOMLastReportTime != 0) {//Initialized on first report
            // The first report has no previous time, so the delta stays 0 and the percentage is 0.
            IMSDelta = (int)(wlTime - mOMLastReportTime);//wlTime is in milliseconds
        }
        
        if (IMSDelta != 0) {
            
            // Example: 1000 ms active over 4000 ms since the last report gives 25.
            percentage = myWakeLockActiveTime * 100 / IMSDelta;
        }
        mOMLastReportTime = wlTime;
        
        return new WakeLockUsageData(mAcquiredWakeLocks, tempAcquireCount, tempReleaseCount, myWakeLockSegmentCount, myWakeLockActiveTime, percentage);
    }
    
    /**
     * Implemented in native code. It receives the fired handle and a wake-lock handle to release.
     */
    private native void alarmExpiryCallback(long alarmHandle, long wakeLockHandle);
    
    ///////////////////////////////////////////////////////////////
    // IPlatformServices:cleanup
    ///////////////////////////////////////////////////////////////
    @Override
    synchronized public void cleanup() {
        // Safe to call repeatedly. Afterwards setAlarm arms nothing and returns 0.
        if (mReceiver != null) {
            // The receiver is registered with the first alarm's PendingIntent.
            if (!mPendingIntentPool.isEmpty()) {
                mAppContext.unregisterReceiver(mReceiver);
            }
            mReceiver = null;
        }
    }
}
