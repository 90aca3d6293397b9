/*
 * Picks an EGLConfig for a GLSurfaceView by trying attribute lists from highest to lowest quality,
 * and accepts a config only if its red, green, blue and alpha sizes exactly match the request. A
 * static initializer probes the default display once at class load to decide whether OpenGL ES 3,
 * 2 or 1 configs exist; getEGLContextClientVersion reports the result. The same initializer also
 * builds the ordered attribute lists that chooseConfig walks through.
 */
package com.jaltatia.clientservices.media.gui;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

public class PlaneEGLConfigChooser implements GLSurfaceView.EGLConfigChooser {

    /**
     * Bit values passed as EGL_RENDERABLE_TYPE in getAttribList.
     */
    private final static int EGL_OPENGL_ES_BIT = 1;
    private final static int EGL_OPENGL_ES2_BIT = 4;
    private final static int EGL_OPENGL_ES3_BIT = 64;

    /**
     * Static, so every instance reports the version found by the single probe.
     */
    private static int EGLContextClientVersion;

    static private int[][] s_attrib_lists;

    static {
        // Determine the EGLContextClientVersion required by this device
        int[] version = new int[2];
        int[] num_configs = new int[1];
        EGL10 egl = (EGL10) EGLContext.getEGL();
        EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        egl.eglInitialize(display, version);
        // A null config array asks only for the count of matching configs.
        egl.eglChooseConfig(display, getAttribList(4, 4, 4, 0, EGL_OPENGL_ES3_BIT), null, 0, num_configs);
        if (num_configs[0] > 0) {
            EGLContextClientVersion = 3;
        } else {
            egl.eglChooseConfig(display, getAttribList(4, 4, 4, 0, EGL_OPENGL_ES2_BIT), null, 0, num_configs);
            // Falls back to version 1 when no ES 2 config with at least 4-bit RGB exists.
            EGLContextClientVersion = num_configs[0] > 0 ? 2 : 1;
        }

        // Set the list of attributes to try to get the highest quality EGLConfig.
        s_attrib_lists = new int[][] {
                getAttribList(8, 8, 8, 0, EGL_OPENGL_ES3_BIT),
                getAttribList(8, 8, 8, 8, EGL_OPENGL_ES3_BIT),
                getAttribList(5, 6, 5, 0, EGL_OPENGL_ES3_BIT),

                getAttribList(8, 8, 8, 0, EGL_OPENGL_ES2_BIT),
                getAttribList(8, 8, 8, 8, EGL_OPENGL_ES2_BIT),
                getAttribList(5, 6, 5, 0, EGL_OPENGL_ES2_BIT),
                getAttribList(5, 6, 5, 0, EGL_OPENGL_ES_BIT),
        };
    }

    public int getEGLContextClientVersion() {
        return EGLContextClientVersion;
    }

    @Override
    public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
        // The first list that yields an exact match wins; the order runs from 8-bit RGB without
        // alpha down to 565 for ES 1. Returns null if nothing matches.
        for (int[] attrib_list : s_attrib_lists) {
            EGLConfig config = chooseConfig(egl, display, attrib_list);
            if (config != null) return config;
        }
        return null;
    }

    private EGLConfig chooseConfig(EGL10 egl, EGLDisplay display, int[] attrib_list) {
        int[] num_config = new int[1];
        // The first call only counts the matches, to size the array for the second call.
        egl.eglChooseConfig(display, attrib_list, null, 0, num_config);

        EGLConfig[] configs = new EGLConfig[num_config[0]];
        egl.eglChooseConfig(display, attrib_list, configs, configs.length, num_config);
        int value[] = new int[1];
        for (int i = 0; i < configs.length; i++) {
            EGLConfig config = configs[i];
            // eglChooseConfig returns configs with at least the requested sizes, so each size is
            // checked for equality. Indexes 1, 3, 5 and 7 hold the RGBA values in getAttribList's
            // layout.
            if (    egl.eglGetConfigAttrib(display, config, EGL10.EGL_RED_SIZE, value) && value[0] == attrib_list[1] &&
                    egl.eglGetConfigAttrib(display, config, EGL10.EGL_GREEN_SIZE, value) && value[0] == attrib_list[3] &&
                    egl.eglGetConfigAttrib(display, config, EGL10.EGL_BLUE_SIZE, value) && value[0] == attrib_list[5] &&
                    egl.eglGetConfigAttrib(display, config, EGL10.EGL_ALPHA_SIZE, value) && value[0] == attrib_list[7]
            ) {
                return config;
            }
        }

        return null;
    }

    private static int[] getAttribList(int r, int g, int b, int a, int render_type) {
        // Attribute/value pairs ending in EGL_NONE; the exact-match check in chooseConfig depends
        // on this order.
        return new int[]{
                EGL10.EGL_RED_SIZE, r,
                EGL10.EGL_GREEN_SIZE, g,
                EGL10.EGL_BLUE_SIZE, b,
                EGL10.EGL_ALPHA_SIZE, a,
                EGL10.EGL_RENDERABLE_TYPE, render_type,
                EGL10.EGL_NONE
        };
    }
}
