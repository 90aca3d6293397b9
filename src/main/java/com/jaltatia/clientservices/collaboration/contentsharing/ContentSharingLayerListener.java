/*
 * Called by ContentSharingLayer when the frame bitmap's width or height changes.
 */
package com.jaltatia.clientservices.collaboration.contentsharing;

interface ContentSharingLayerListener {
    void onContentSharingSizeChanged(int width, int height);
}
