package com.jaltatia.clientservices.collaboration.contentsharing;

import android.graphics.Bitmap;

import com.jaltatia.clientservices.collaboration.RenderingBlock;
import com.jaltatia.clientservices.media.gui.BitmapLayer;

/**
 * The GL layer showing the content sharing frames. Frames are pulled from the
 * {@link ContentSharingImpl} into one bitmap, renewed only when the frame size changes, which is
 * then reported to the listener.
 */
class ContentSharingLayer extends BitmapLayer {

    /**
     * Guarded by this object's lock, like every method that reads or writes them.
     */
    private ContentSharingLayerListener mListener;
    private Bitmap mFrameBitmap;

    /**
     * Sets the listener and tells it the size of a frame already shown.
     */
    synchronized void setListener(ContentSharingLayerListener listener) {
        mListener = listener;
        if (mListener != null && mFrameBitmap != null) {
            mListener.onContentSharingSizeChanged(mFrameBitmap.getWidth(), mFrameBitmap.getHeight());
        }
    }

    synchronized boolean isBitmapSet() {
        return mFrameBitmap != null;
    }

    /**
     * Not synchronized itself; the lock is taken inside setFrame once the frame has been fetched.
     */
    void requestBitmap(long rendererId, ContentSharingImpl contentSharing) {
        setFrame(contentSharing.getFrame(rendererId));
    }

    void requestCachedFrame(ContentSharingImpl contentSharing) {
        setFrame(contentSharing.getCachedFrame());
    }

    /**
     * Uploads the frame again, e.g. to a new renderer.
     */
    synchronized void refreshBitmap() {
        setBitmap(mFrameBitmap);
    }

    /**
     * A null block is ignored, so the last frame stays on screen.
     */
    private synchronized void setFrame(RenderingBlock block) {
        if (block == null) {
            return;
        }
        // The bitmap is renewed only on a new size; frames of the same size reuse it.
        boolean sizeChanged = mFrameBitmap == null || mFrameBitmap.getWidth() != block.getWidth()
                || mFrameBitmap.getHeight() != block.getHeight();
        if (sizeChanged) {
            mFrameBitmap = Bitmap.createBitmap(block.getWidth(), block.getHeight(), Bitmap.Config.ARGB_8888);
        }
        // Rewinding makes the copy start at the first byte even if the buffer was read before.
        mFrameBitmap.copyPixelsFromBuffer(block.getByteBuffer().rewind());
        setBitmap(mFrameBitmap);
        // The listener is called only after the new bitmap is set, and only on a size change.
        if (sizeChanged && mListener != null) {
            mListener.onContentSharingSizeChanged(block.getWidth(), block.getHeight());
        }
    }
}
