package com.jaltatia.clientservices.collaboration.contentsharing;

/**
 * Content shared in a collaboration. Its events go to {@link ContentSharingListener}s and its frames
 * to the renderers added here.
 */
public interface ContentSharing {
    void addListener(ContentSharingListener listener);

    /**
     * Adds the renderer as a listener and hands it the frames.
     */
    void addRenderer(ContentSharingRenderer<?> renderer);

    /**
     * OpenGL renderers do not become listeners. The implementation sends them events directly, and
     * they pull frames.
     */
    void addRenderer(ContentSharingOpenGLRenderer renderer);
}
