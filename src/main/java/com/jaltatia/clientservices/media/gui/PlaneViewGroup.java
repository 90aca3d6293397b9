/*
 * Hosts an OpenGL surface inside this view group, inset by margins, and paces its rendering from a
 * background thread. The surface renders only on request, so m_glThread calls requestRender once
 * per frame interval while the screen is on and the frame rate is above zero. Screen broadcasts,
 * setPlane, onResume and onPause change that pacing by writing state under m_glThread's monitor
 * and notifying the thread. onStart builds the surface and its PlaneRenderer, onStop tears them
 * down, and destroy stops the thread and unregisters the receiver.
 */
package com.jaltatia.clientservices.media.gui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.jaltatia.clientservices.media.Logger;

/**
 * This view group wraps an OpenGL surface and positions it with the specified
 * margins inside this view group.
 */
public class PlaneViewGroup extends ViewGroup implements Destroyable {
    private static final Logger mLog = Logger.getInstance(PlaneViewGroup.class);
            
    private PlaneEGLConfigChooser m_eglConfigChooser = new PlaneEGLConfigChooser();
    /**
     * Fixed at construction; onStart creates no surface when this is below 2.
     */
    private final int m_eglContextClientVersion = m_eglConfigChooser.getEGLContextClientVersion();
    private GLSurfaceView m_glSurfaceView;
    private PlaneRenderer m_planeRenderer;
    
    private Plane m_plane;
    
    private int m_marginTop;
    private int m_marginLeft;
    private int m_marginRight;
    private int m_marginBottom;
    
    private final int MAX_FRAME_RATE = 30;
    /**
     * Gives the wait interval: at 30 fps the thread waits 1000 / 30 = 33 ms, while 0 makes it wait
     * until notified.
     */
    protected int m_glFrameRate = 0;  // set to 0 to pause rendering.  30 for full speed
    protected boolean m_isScreenOn = true;
    protected boolean m_isRunning = true;
    
    protected BroadcastReceiver m_screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                setScreenOn(false);
            }
            else if (action.equals(Intent.ACTION_SCREEN_ON)) {
                setScreenOn(true);
            }
        }
    };
  
    /*
     * Separate thread that calls requestRender() at the current frame rate
     * while the screen is on, and logs the achieved frame rate.
     */
    protected Thread m_glThread = new Thread( new Runnable() {
        // Start of the current 20-second fps window and the frames counted in it.
        private long m_timestamp = System.currentTimeMillis();
        private int m_counter = 0;
        
        private void logfps() {
            long now = System.currentTimeMillis();
            long interval = now - m_timestamp;
            if (interval >= 20000) {
                mLog.logI("m_glThread.logfps", ": fps: {0}", m_counter / 20L);
                // Keeps the overshoot in the next window: an interval of 20500 ms moves the
                // timestamp to 500 ms before now. The counter is reset and then incremented, so
                // this frame counts toward the new window.
                m_timestamp = now - (interval % 20000);
                m_counter = 0;
            }
            ++m_counter;
        }

        @Override
        public void run() {
            while (m_isRunning) {
                long begin = System.currentTimeMillis();
                if (m_isScreenOn && m_glFrameRate > 0) {
                    requestRender();
                }
                long waiting = System.currentTimeMillis();
                long doing = waiting - begin;
                // Waiting on the monitor lets setFrameRate, setScreenOn and stopThread wake the
                // thread at once. Re-checking m_isRunning under the lock keeps it from starting an
                // untimed wait after stopThread has already notified.
                synchronized (m_glThread) {
                    if (m_isRunning) {
                        // A zero wait blocks until a notify, so the thread sleeps while the screen
                        // is off or rendering is paused.
                        long wait = (m_isScreenOn && (m_glFrameRate > 0)) ? 
                            (1000 / m_glFrameRate) : 0;
                        try {
                            m_glThread.wait(wait);
                        }
                        catch(InterruptedException e) {
                            mLog.logE("m_glThread.run", "InterruptedException", e);
                        }
                    }
                }
                long now = System.currentTimeMillis();
                long delta = now - waiting;
                // 33 * 4 = 132 ms, four frame times at 30 fps.
                if (doing + delta >= 33 * 4) {
                    mLog.logE("m_glThread.run", 
                            ": PlaneViewGroup: Render time {0} + wait time {1} > 132 ms, more than 4 frame times", 
                            doing, delta);
                }
                logfps();
            }
        }
    });
    
    public PlaneViewGroup(Context context) {
        super(context);
        init();
    }
    
    public PlaneViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    public PlaneViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
    
    /**
     * Runs on every construction path; the thread starts with a frame rate of 0 and so sleeps
     * until onStart or onResume raises it.
     */
    private void init() {
        IntentFilter screenFilter = new IntentFilter();
        screenFilter.addAction(Intent.ACTION_SCREEN_ON);
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        getContext().registerReceiver(m_screenReceiver, screenFilter);
        m_glThread.setPriority(Thread.MAX_PRIORITY);
        m_glThread.start();
    }
    
    /*
     * @see com.jaltatia.clientservices.media.gui.Destroyable#destroy()
     */
    @Override
    public void destroy() {
        // The m_isRunning check makes a second destroy do nothing; afterwards onStart also creates
        // nothing.
        if (m_isRunning) {
            stopThread();
            onStop();
            getContext().unregisterReceiver(m_screenReceiver);
        }
    }
    
    /**
     * Sets the margins around the created OpenGL view.
     * @param left The left margin in pixels of the OpenGL view.
     * @param top The top margin in pixels of the OpenGL view.
     * @param right The right margin in pixels of the OpenGL view.
     * @param bottom The bottom margin in pixels of the OpenGL view.
     */
    public void setMargins(int left, int top, int right, int bottom) {
        m_marginTop = top;
        m_marginLeft = left;
        m_marginRight = right;
        m_marginBottom = bottom;
        requestLayout();
    }
    
    public Plane getPlane() {
        return m_plane;
    }
    
    public void setPlane(Plane plane) {
        // The renderer reference is read under this instance's lock, which onStart and onStop also
        // hold.
        synchronized (this) {
            if (null != m_planeRenderer) {
                m_planeRenderer.setPlane(plane);
            }
        }
        if (null != plane) {
            onResume();
        }
        else {
            // With no plane, pacing stops and one last frame is requested; PlaneRenderer's
            // onDrawFrame clears to black and draws nothing when its plane is null.
            onPause();
            requestRender();
        }
        
        // Kept so that onStart can hand the plane to a renderer created later.
        m_plane = plane;
    }
    
    protected void setFrameRate(int fps) {
        synchronized(m_glThread) {
            m_glFrameRate = fps;
            m_glThread.notify();
        }
    }
    
    protected void setScreenOn(boolean on) {
        synchronized(m_glThread) {
            m_isScreenOn = on;
            m_glThread.notify();
        }
    }
    
    protected void stopThread() {
        synchronized(m_glThread) {
            m_isRunning = false;
            m_glThread.notify();
        }
    }
    
    /**
     * Synchronized so onStop cannot clear the surface between the null check and the call; with no
     * surface this does nothing.
     */
    protected synchronized void requestRender() {
        if (null != m_glSurfaceView)
            m_glSurfaceView.requestRender();
    }
    
    /*
     * Creates the OpenGL surface and its renderer if they do not exist yet,
     * the context version is at least 2 and the view is not destroyed.
     */
    public synchronized void onStart() {
        if (null == m_glSurfaceView && m_eglContextClientVersion >= 2 && m_isRunning) {
            m_planeRenderer = new PlaneRenderer();
            m_planeRenderer.setPlane(m_plane);
            m_glSurfaceView = new GLSurfaceView(getContext());
            // The EGL version and config chooser are set before setRenderer, as GLSurfaceView
            // requires.
            m_glSurfaceView.getHolder().setFormat(PixelFormat.RGB_888);
            m_glSurfaceView.setEGLContextClientVersion(m_eglContextClientVersion);
            m_glSurfaceView.setEGLConfigChooser(m_eglConfigChooser);
            m_glSurfaceView.setRenderer(m_planeRenderer);
            // Frames are drawn only when requested, so m_glThread alone sets the frame rate.
            m_glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
            // Touches go to the renderer, which passes them to its current plane.
            m_glSurfaceView.setOnTouchListener(m_planeRenderer);
            setFrameRate(MAX_FRAME_RATE);
            // Index 0 places the surface beneath any other children of this group.
            addView(m_glSurfaceView, 0);
            requestLayout();
        }
    }
    
    /*
     * Removes the OpenGL surface and drops its renderer.
     */
    public synchronized void onStop() {
        if (null == m_glSurfaceView)
            return;
        removeView(m_glSurfaceView);
        // Dropping both references makes requestRender a no-op and lets a later onStart build
        // fresh ones.
        m_glSurfaceView = null;
        m_planeRenderer = null;
    }

    protected void onPause() {
        setFrameRate(0);
    }
    
    protected void onResume() {
        setFrameRate(MAX_FRAME_RATE);
    }
    
    /* (non-Javadoc)
     * @see android.view.ViewGroup#onLayout(boolean, int, int, int, int)
     */
    @Override
    protected synchronized void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (null != m_glSurfaceView) {
            // Coordinates are relative to this group: a 1080-pixel-wide group with left margin 10
            // and right margin 20 gives the surface 10 to 1060.
            m_glSurfaceView.layout(m_marginLeft, 
                    m_marginTop, 
                    right - left - m_marginRight, 
                    bottom - top - m_marginBottom);
        }
    }
}
