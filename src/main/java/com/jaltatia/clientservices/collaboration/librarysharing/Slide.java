package com.jaltatia.clientservices.collaboration.librarysharing;

import com.jaltatia.clientservices.collaboration.WhiteboardSurface;
import com.jaltatia.clientservices.common.Capability;

/**
 * A page of a shared library document that can be drawn on like a whiteboard surface.
 */
public interface Slide extends WhiteboardSurface {
    /**
     * The result comes through the handler, not as a return value.
     */
    void getSlideData(SlideCompletionHandler handler);

    Capability getSetAsActiveCapability();
}
