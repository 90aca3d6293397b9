/*
 * Tracks the display rotation reported by the system window manager and passes each change to
 * registered listeners. One shared instance is built when the class initializes. Its constructor
 * uses reflection to reach the window manager binder, registers an IRotationWatcher whose callback
 * calls dispatchRotationChanged, and stores the rotation that watchRotation returns. The stored
 * value and the listener list change only under the instance lock. New listeners get the current
 * value at once, and later changes reach every listener in the order they were added. Values are
 * Surface.ROTATION_* constants, and getRotationDegrees turns them into degrees for logging.
 */
package com.jaltatia.clientservices.media.capture;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.view.Display;
import android.view.IRotationWatcher;
import android.view.Surface;

import com.jaltatia.clientservices.media.Logger;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

class RotationEventDispatcher
{
    static private final Logger mLog = Logger.getInstance(RotationEventDispatcher.class);

    /**
     * Built eagerly, so the reflective registration runs once, on first use of the class. A
     * failure there is only logged, and the singleton still exists with whatever rotation it held
     * at that point.
     */
    static private RotationEventDispatcher s_singleton = new RotationEventDispatcher();
    static RotationEventDispatcher getSharedInstance()
    {
        return s_singleton;
    }

    /**
     * Last known rotation as a Surface.ROTATION_* constant. It starts at 0 (ROTATION_0) and keeps
     * that value if watchRotation is never reached.
     */
    private int m_displayRotationEnum = 0;
    private List<RotationEventListener> m_listeners = new ArrayList<>();

    synchronized void addListener(RotationEventListener listener)
    {
        m_listeners.add(listener);
        // Replays the current rotation so a new listener need not wait for the next change. The
        // call runs while the lock is held. A listener added twice is stored twice and is called
        // twice per change, and removeListener drops only one copy.
        listener.onRotationChanged(m_displayRotationEnum);
    }
    synchronized void removeListener(RotationEventListener listener)
    {
        m_listeners.remove(listener);
    }
    /**
     * Reached from the watcher callback on a binder thread. Storing the value and notifying
     * listeners under one lock keeps addListener from replaying a stale value. The lock is
     * reentrant, so a listener must not call addListener or removeListener from its callback: the
     * list would change mid-iteration and throw ConcurrentModificationException.
     */
    synchronized void dispatchRotationChanged(int rotation)
    {
        m_displayRotationEnum = rotation;

        mLog.logW("dispatchRotationChanged", "{0} degrees", getRotationDegrees(rotation));

        for (RotationEventListener listener : m_listeners)
        {
            listener.onRotationChanged(rotation);
        }
    }

    /**
     * Maps a rotation constant to degrees by direct lookup. For example, Surface.ROTATION_90 gives
     * 90. Any value outside the four constants falls to the default and gives 0.
     */
    static int getRotationDegrees(int rotationEnum)
    {
        int degrees = 0;
        switch (rotationEnum)
        {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            default:
                degrees = 0;
                break;
        }
        return degrees;
    }

    private RotationEventDispatcher()
    {
        try
        {
            ClassLoader classLoader = ClassLoader.getSystemClassLoader();
            // Routes a missing loader into the outer catch like any other failure.
            if (null == classLoader) throw new NullPointerException("ClassLoader is null.");

            // Reflective lookup of the "window" service binder via ServiceManager
            IBinder iBinder = null;
            {
                // ServiceManager.getService is static, so the call below passes null as the
                // receiver and asks for the service registered as "window".
                Class<?> serviceManagerClass = classLoader.loadClass("android.os.ServiceManager"); // hidden API

                final Class[] getServiceSignature = { String.class };
                Method getServiceMethod = serviceManagerClass.getDeclaredMethod("getService", getServiceSignature);

                iBinder = (IBinder) getServiceMethod.invoke(null, "window");
            }

            // Reflective IWindowManager.Stub.asInterface on the binder
            IInterface winService = null;
            {
                Class<?> iWindowManagerStubClass = classLoader.loadClass("android.view.IWindowManager$Stub"); // hidden API

                final Class[] asInterfaceSignature = { IBinder.class };
                Method asInterfaceMethod = iWindowManagerStubClass.getDeclaredMethod("asInterface", asInterfaceSignature); // hidden API
                // asInterface wraps the raw binder in a proxy object, so watchRotation can then be
                // looked up on that proxy's class.
                winService = (IInterface) asInterfaceMethod.invoke(null, iBinder);
            }

            // Register a watcher through the window manager's watchRotation
            IRotationWatcher rotationWatcher = new IRotationWatcher.Stub()
            {
                @Override
                public void onRotationChanged(int rotation) throws RemoteException
                {
                    // Runs on a binder thread, not the thread that built the dispatcher.
                    dispatchRotationChanged(rotation);
                }
            };

            // watchRotation is tried first with one parameter. When that signature does not exist,
            // the catch retries with a display id and passes the default display. Either form
            // returns the rotation at the moment of registration.
            try
            {
                final Class[] watchRotationSignature = { IRotationWatcher.class };
                Method watchRotationMethod = winService.getClass().getMethod("watchRotation", watchRotationSignature); // hidden api
                m_displayRotationEnum = (Integer) watchRotationMethod.invoke(winService, rotationWatcher);
                mLog.logW("RotationEventDispatcher", "watchRotation(listener) = enum: {0}", m_displayRotationEnum);
            }
            catch (NoSuchMethodException e)
            {
                final Class[] watchRotationSignature = { IRotationWatcher.class, int.class };
                Method watchRotationMethod = winService.getClass().getMethod("watchRotation", watchRotationSignature); // hidden api
                m_displayRotationEnum = (Integer) watchRotationMethod.invoke(winService, rotationWatcher, Display.DEFAULT_DISPLAY);
                mLog.logW("RotationEventDispatcher", "watchRotation(listener, DEFAULT_DISPLAY) = enum: {0}", m_displayRotationEnum);
            }


            mLog.logW("RotationEventDispatcher", "{0} degrees", getRotationDegrees(m_displayRotationEnum));
        }
        catch (Exception e)
        {
            // Any reflection or remote failure ends up here. In that case no watcher is
            // registered, so listeners only ever receive the value held when construction stopped.
            mLog.logE("RotationEventDispatcher", "Exception", e);
        }
    }
}
