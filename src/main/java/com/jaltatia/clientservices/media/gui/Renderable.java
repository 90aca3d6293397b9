package com.jaltatia.clientservices.media.gui;

/**
 * An object drawn on the GL thread by a PlaneRenderer.
 */
public interface Renderable
{
    void onSurfaceCreated();
    /**
     * Given the size of the whole surface, not of this object.
     */
    void onSurfaceChanged(int width, int height);
    void onDrawFrame(double currentTime);
}
