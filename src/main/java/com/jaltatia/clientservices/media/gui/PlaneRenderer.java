package com.jaltatia.clientservices.media.gui;

import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * This implementation of the {@link GLSurfaceView.Renderer} interface renders a
 * {@link Plane} and forwards touch events to it.
 */
public class PlaneRenderer implements GLSurfaceView.Renderer, View.OnTouchListener {
    /**
     * Copy-on-write lets the GL thread iterate while other threads add or remove renderables
     * without locking or a ConcurrentModificationException.
     */
    private List<Renderable> m_renderables = new CopyOnWriteArrayList<Renderable>();
    
    private Plane m_plane = null;
    /**
     * Zero means the surface size is not known yet; volatile because the GL thread writes these
     * and other threads read them.
     */
    private volatile int m_surfaceWidth = 0;
    private volatile int m_surfaceHeight = 0;
    
    public PlaneRenderer() {
    }
    
    public synchronized Plane getPlane() {
        return m_plane;
    }

    /**
     * The renderer and any known surface bounds are set before the plane is published, so the GL
     * thread never draws a plane with no bounds.
     */
    public synchronized void setPlane(Plane plane) {
        if (null != plane) {
            plane.setRenderer(this);
            if (m_surfaceWidth > 0 && m_surfaceHeight > 0) {
                plane.setBounds(0, 0, m_surfaceWidth, m_surfaceHeight);
            }
        }
        m_plane = plane;
    }
    
    /**
     * Adds a {@link Renderable} to this renderer's render list. If the surface
     * size is already known, the renderable immediately gets a
     * {@link Renderable#onSurfaceCreated()} followed by a
     * {@link Renderable#onSurfaceChanged(int, int)} callback.
     * @param renderable A {@link Renderable} to add to the render list.
     */
    public void addRenderable(Renderable renderable) {
        // Null and duplicate renderables are ignored, so each one gets its surface callbacks at
        // most once per surface event.
        if (null != renderable && !m_renderables.contains(renderable)) {
            m_renderables.add(renderable);
            
            // A renderable added after the surface exists has missed those callbacks, so they are
            // replayed here in the same created-then-changed order.
            if (m_surfaceWidth > 0 && m_surfaceHeight > 0) {
                renderable.onSurfaceCreated();
                renderable.onSurfaceChanged(m_surfaceWidth, m_surfaceHeight);
            }
        }
    }
    
    /**
     * Removes a {@link Renderable} from this renderer's render list.
     * @param renderable A {@link Renderable} to remove from the render list.
     */
    public void removeRenderable(Renderable renderable) {
        m_renderables.remove(renderable);
    }
    
    /**
     * Removes all {@link Renderable} from this renderer.
     */
    public void removeAllRenderables() {
        m_renderables.clear();
    }

    /* (non-Javadoc)
     * @see android.opengl.GLSurfaceView.Renderer#onSurfaceCreated(javax.microedition.khronos.opengles.GL10, javax.microedition.khronos.egl.EGLConfig)
     */
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        for (Renderable renderable : m_renderables) {
            renderable.onSurfaceCreated();
        }
    }

    /* (non-Javadoc)
     * @see android.opengl.GLSurfaceView.Renderer#onSurfaceChanged(javax.microedition.khronos.opengles.GL10, int, int)
     */
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // The size is stored before renderables are notified, so one added concurrently gets the
        // new size either from this loop or from addRenderable.
        gl.glViewport(0, 0, width, height);
        m_surfaceWidth = width;
        m_surfaceHeight = height;
        for (Renderable renderable : m_renderables) {
            renderable.onSurfaceChanged(width, height);
        }
        
        // The plane is read through the synchronized getter so a concurrent setPlane is seen
        // whole.
        Plane plane = getPlane();
        if (null != plane) {
            plane.setBounds(0, 0, width, height);
        }
    }

    /* (non-Javadoc)
     * @see android.opengl.GLSurfaceView.Renderer#onDrawFrame(javax.microedition.khronos.opengles.GL10)
     */
    @Override
    public void onDrawFrame(GL10 gl) {
        gl.glClearColor(0, 0, 0, 1);
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
        // One timestamp per frame, taken after clearing, is passed to the plane so all its
        // animation in this frame uses the same time.
        double now = Plane.time();
        Plane plane = getPlane();
        if (null != plane) {
            plane.onDrawFrame(now);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        double now = Plane.time();
        Plane plane = getPlane();
        if (null != plane) {
            // The surface height is passed along, which lets the plane convert touch coordinates
            // against the GL surface size.
            return plane.onTouchEvent(now, event, m_surfaceHeight);
        }
        return false;
    }

}
