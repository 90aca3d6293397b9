package com.jaltatia.clientservices.media.gui;

/**
 * An object placed in GL coordinates (origin at the bottom left).
 */
public interface Positionable
{
    /**
     * Origin is the bottom-left corner, as for every Positionable.
     */
    void setBounds(int x, int y, int width, int height);
    /**
     * Moves the object; unlike setBounds, it takes no new size.
     */
    void setPosition(int x, int y);
}
