/*
 * Tracks whether the app is in the foreground, whether the user touches it and whether the device
 * is shutting down, and passes each change to native code. start() registers this object for
 * activity lifecycle callbacks and registers a shutdown broadcast receiver. Pause and resume
 * callbacks then drive a delayed not-visible report on the main looper, and every activity class
 * gets a zero-size overlay view that reports the first touch after the app becomes visible again.
 * The flags mVisible, mUserActive and mStopped are shared by these paths, and their native reports
 * are checked against mStopped under this object's lock. stop() cancels pending work and posts the
 * removal of the overlays to the main thread.
 */
package com.jaltatia.clientservices.provider.systemeventsmonitor;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.jaltatia.clientservices.base.App;
import com.jaltatia.clientservices.client.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * @exclude
 * This class
 * 1. detects whether device is powered off and if so contacts Unified Communication Service (UCS)
 * to notify other endpoints about that
 * 2. monitors user's activity (e.g. touches) and communicates that to Unified Communication
 * Services (UCS) so it can pass that to the third party if requested
 */
class SystemEventsMonitorImpl implements Application.ActivityLifecycleCallbacks
{

    /**
     * A pause followed by a resume within 5000 ms cancels the pending report, so moving between
     * activities never reports the app as not visible.
     */
    private static final  long DELAY_BEFORE_REPORTING_NOT_VISIBLE_MS = 5000;
    /**
     * Broadcast action string that is registered alongside Intent.ACTION_SHUTDOWN, so either
     * shutdown path triggers the power-off report.
     */
    private static final String QUICKBOOT_POWEROFF = "android.intent.action.QUICKBOOT_POWEROFF";

    /**
     * Bound to the main looper, so the delayed not-visible runnable runs on the main thread, the
     * same thread as the lifecycle callbacks.
     */
    private final Handler mNotVisibleDelayHandler = new Handler(Looper.getMainLooper());

    /**
     * Non-null only while a not-visible report is waiting to run; it prevents a second report from
     * being scheduled and lets a resume or stop() cancel the first.
     */
    private Runnable mNotVisibleNotifier;
    BroadcastReceiver mReceiver = null;

    /**
     * Keyed by activity class rather than instance, so a second live instance of the same class
     * finds the existing entry and gets no overlay of its own.
     */
    private final Map<Class<? extends Activity>, View> mTouchDetectorViews = new HashMap<Class<? extends Activity>, View>();

    /**
     * Both flags start true, so nothing is reported until a not-visible report has actually run
     * and cleared them.
     */
    private boolean mVisible = true;
    private boolean mUserActive = true;
    private boolean mStopped = true;
    private long mNativeStorage;

    private class TouchNotifier implements View.OnTouchListener
    {
        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            // This check runs without the lock and mStopped is rechecked inside it, so only the
            // first touch after the app has been reported not visible calls native code. Returning
            // false leaves the touch unconsumed.
            if (mVisible && !mUserActive)
            {
                synchronized(SystemEventsMonitorImpl.this)
                {
                    if (!mStopped)
                    {
                        Log.d("SystemEventsMonitorImpl.TouchNotifier.notifyUserActive()");
                        mUserActive = true;
                        nativeNotifyUserActive();
                    }
                }
            }
            return false;
        }
    }

    private void attachTouchDetectorViewIfNotPresent(Activity activity)
    {
        if (!mTouchDetectorViews.containsKey(activity.getClass()))
        {
            // A 0x0 window that is not focusable and not touch-modal passes touches to the
            // activity's window, and FLAG_WATCH_OUTSIDE_TOUCH still delivers an ACTION_OUTSIDE
            // event to this view for each touch outside it.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    0, 0, //width, height
                    0, 0, //x, y
                    WindowManager.LayoutParams.TYPE_APPLICATION,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                    PixelFormat.TRANSLUCENT); // let us see through the view

            WindowManager wm = activity.getWindowManager();
            View touchDetectorView = new View(activity);

            Log.d("SystemEventsMonitorImpl.attachTouchDetectorView(): Created view for activity " + activity.getClass());

            View.OnTouchListener touchDetector = new TouchNotifier();
            touchDetectorView.setOnTouchListener(touchDetector);
            wm.addView(touchDetectorView, params);
            // Stored so that onActivityDestroyed and the cleanup in stop() can remove the view
            // from the window manager.
            mTouchDetectorViews.put(activity.getClass(), touchDetectorView);
        }
        else
        {
            Log.d("SystemEventsMonitorImpl.attachTouchDetectorView(): Found existing view for activity " + activity.getClass());
        }
    }

    SystemEventsMonitorImpl()
    {
    }

    boolean isApplicationVisible()
    {
        return mVisible;
    }

    void start()
    {
        synchronized (this)
        {
            Log.i("SystemEventsMonitorImpl.start()");

            // start monitoring device power off
            if (mStopped)
            {
                mStopped = false;
                App.get().registerActivityLifecycleCallbacks(this);

                if (mReceiver == null)
                {
                    IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SHUTDOWN);
                    intentFilter.addAction(QUICKBOOT_POWEROFF);

                    mReceiver = new BroadcastReceiver()
                    {
                        @Override
                        public void onReceive(Context context, Intent intent)
                        {
                            String action = intent.getAction();

                            if (Intent.ACTION_SHUTDOWN.equals(action) || QUICKBOOT_POWEROFF.equals(action))
                            {
                                Log.w("SystemEventsMonitorImpl.notifyDevicePowerOff()");

                                synchronized (SystemEventsMonitorImpl.this)
                                {
                                    // The lock makes sure that no power-off report is sent once
                                    // stop() has set mStopped.
                                    if (!mStopped)
                                    {
                                        nativeNotifyDevicePowerOff();
                                    }
                                }
                            }
                        }
                    };

                    // Registered with RECEIVER_EXPORTED because the shutdown actions are sent by
                    // the system, not by this app.
                    App.get().registerReceiver(mReceiver, intentFilter, Context.RECEIVER_EXPORTED);
                }
            }
        }
    }

    void stop()
    {
        synchronized(this)
        {
            Log.i("SystemEventsMonitorImpl.stop()");

            if (!mStopped)
            {
                mStopped = true;

                // Cancels a not-visible report that is still waiting, so it cannot fire after
                // stopping.
                if (mNotVisibleNotifier != null)
                {
                    mNotVisibleDelayHandler.removeCallbacks(mNotVisibleNotifier);
                    mNotVisibleNotifier = null;
                }

                if (mReceiver != null)
                {
                    App.get().unregisterReceiver(mReceiver);
                    mReceiver = null;
                }

                // the Handler ensures the window manipulation happens on a known single thread, namely the
                // thread associated with mHandler
                Handler mHandler = new Handler(Looper.getMainLooper());
                // Runs later on the main thread, so the overlay map is only changed on the thread
                // that the lifecycle callbacks also use.
                Runnable cleanup = new Runnable()
                {
                    // Uses the window manager from the application context, not each activity's
                    // window manager, to remove the views.
                    private final WindowManager mWindowManager = (WindowManager)App.getContext().getSystemService(Context.WINDOW_SERVICE);
                    private final Application mApp = App.get();

                    @Override
                    public void run()
                    {
                        // Unregistering here, rather than inside stop(), means callbacks delivered
                        // before this runs still see mStopped as true and skip their work.
                        mApp.unregisterActivityLifecycleCallbacks(SystemEventsMonitorImpl.this);

                        for (Map.Entry<Class<? extends Activity>, View> viewEntry : mTouchDetectorViews.entrySet())
                        {
                            View touchDetectorView = viewEntry.getValue();
                            mWindowManager.removeView(touchDetectorView);
                            Log.d("SystemEventsMonitorImpl.stop(): View removed from activity " + viewEntry.getKey());
                        }

                        mTouchDetectorViews.clear();
                    }
                };
                mHandler.post(cleanup);
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState)
    {
        Log.d("SystemEventsMonitorImpl.onActivityCreated(): stopped=" + mStopped);
        if (!mStopped)
        {
            attachTouchDetectorViewIfNotPresent(activity);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity)
    {
        // Removing the entry before the activity's window goes away lets a later instance of the
        // same class attach a fresh overlay.
        View touchDetectorView = mTouchDetectorViews.remove(activity.getClass());
        Log.d("SystemEventsMonitorImpl.onActivityDestroyed()");

        if (touchDetectorView != null)
        {
            // removeViewImmediate detaches the overlay synchronously, before the destroyed
            // activity's window is torn down.
            activity.getWindowManager().removeViewImmediate(touchDetectorView);
            Log.d("SystemEventsMonitorImpl.onActivityDestroyed(): View removed from activity " + activity.getClass());
        }
        else
        {
            Log.d("SystemEventsMonitorImpl.onActivityDestroyed(): No view found for activity " + activity.getClass());
        }
    }

    @Override
    public void onActivityPaused(Activity activity)
    {
        Log.d("SystemEventsMonitorImpl.onActivityPaused(): stopped=" + mStopped);
        // Only schedules a report. Example: a pause at 0 ms with no resume sends the not-visible
        // report at 5000 ms.
        if (!mStopped)
        {
            notifyNotVisible();
        }
    }

    @Override
    public void onActivityResumed(Activity activity)
    {
        Log.d("SystemEventsMonitorImpl.onActivityResumed(): stopped=" + mStopped);
        if (!mStopped)
        {
            // Attaching here also covers activities created before start() was called, which
            // onActivityCreated skipped.
            attachTouchDetectorViewIfNotPresent(activity);
            notifyVisible(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState)
    {

    }

    @Override
    public void onActivityStarted(Activity activity)
    {
    }

    @Override
    public void onActivityStopped(Activity activity)
    {
    }

    /**
     * Example: a pause at 0 ms and a resume at 2000 ms only cancel the runnable, and because
     * mVisible is still true no native call is made. A resume after the report has run at 5000 ms
     * sets mVisible back to true and reports visible.
     */
    private void notifyVisible(Activity activity)
    {
        Log.d("SystemEventsMonitorImpl.notifyVisible()");

        synchronized (this)
        {
            if (!mStopped)
            {
                //never called if the APP is not visible
                if (mNotVisibleNotifier != null)
                {
                    //cancel not visible notification
                    mNotVisibleDelayHandler.removeCallbacks(mNotVisibleNotifier);
                    mNotVisibleNotifier = null;
                }

                if (!mVisible)
                {
                    mVisible = true;
                    nativeNotifyApplicationVisible();
                }
            }
        }
    }

    private void notifyNotVisible()
    {
        Log.d("SystemEventsMonitorImpl.startNotVisibleNotifier()");

        synchronized (this)
        {
            // mVisible must be true, so a pause that comes after the report has already run
            // schedules nothing.
            if (!mStopped && mVisible && mNotVisibleNotifier == null)
            {
                mNotVisibleNotifier = new Runnable()
                {
                    @Override
                    public void run()
                    {
                    Log.d("SystemEventsMonitorImpl.mNotVisibleNotifier.run(): App is no longer visible");

                    // Clearing mUserActive lets the next touch on an overlay report the user
                    // active again once the app is visible.
                    mVisible = false;
                    mUserActive = false;
                    mNotVisibleNotifier = null;

                    synchronized (SystemEventsMonitorImpl.this)
                    {
                        if (!mStopped)
                        {
                            nativeNotifyApplicationNotVisible();
                        }
                    }
                    }
                };

                mNotVisibleDelayHandler.postDelayed(mNotVisibleNotifier, DELAY_BEFORE_REPORTING_NOT_VISIBLE_MS);
            }
        }
    }

    //
    // methods communicating with native code
    //

    /**
     * Communication with native SDK to notify it that user has done something to indicate he/she
     * is present.
     */
    private native void nativeNotifyUserActive();

    /**
     * Communication with native SDK to notify it that application needs to go background, e.g.
     * to monitor device power off.
     */
    private native void nativeNotifyApplicationNotVisible();

    /**
     * Communication with native SDK to notify it that application may resume normal foreground
     * processing of events, e.g. monitoring user's activity.
     */
    private native void nativeNotifyApplicationVisible();

    /**
     * Communication with native SDK to notify it that device is powered off.
     */
    private native void nativeNotifyDevicePowerOff();
}
