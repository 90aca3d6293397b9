package com.jaltatia.clientservices.collaboration.contentsharing.data.handlers;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jaltatia.clientservices.collaboration.RenderingBlock;
import com.jaltatia.clientservices.collaboration.contentsharing.ContentSharingRenderer;

/**
 * The class is responsible to handle data received from the content sharing session.
 */
public class ContentSharingDataHandler
{
    public static final String TAG = "ContentSharingDataHandler";

    /**
     * The message code for Bitmap task handler. The code indicates the decoding state.
     */
    private static final int END_FRAME = 3;

    /**
     * Handler responsible for handling end of frame data.
     */
    public final EndFrameDataHandler endFrameDataHandler = new EndFrameDataHandler();
    
    /**
     * The handler of request bitmap task.
     */
    protected Handler mBitmapTaskHandler;

    /**
     * Constructs the class instance and creates new {@link DefaultBitmapTaskHandler} as a
     * Bitmap task handler.
     * 
     * @param contentSharingRenderer - object responsible for content rendering.
     */
    public ContentSharingDataHandler(ContentSharingRenderer contentSharingRenderer) {
        // Each instance gets its own main-thread handler tied to this renderer.
        mBitmapTaskHandler = new DefaultBitmapTaskHandler(contentSharingRenderer);
    }

    /**
     * Handles the received END_FRAME rendering block.
     * This block marks that the whole frame data has been
     * received and frame can be decoded to bitmap.
     * 
     * @param renderingBlock - the block to handle. This block
     * indicates the end of frame.
     */
    public void handleFrameEndReceived(RenderingBlock renderingBlock)
    {
        // Runs on the caller's thread; the bitmap is only handed to the renderer later, on the
        // main thread.
        endFrameDataHandler.handle(renderingBlock);
    }

    /**
     * Internal handler class to encapsulate the END_FRAME logic.
     */
    private class EndFrameDataHandler
    {
        /**
         * Bitmap to hold the received decoded data.
         */
        private Bitmap blockBitmap = null;

        /**
         * Checks if bitmap size differs from block size.
         * 
         * @param bitmap - the bitmap object to compare sizes with. 
         * @param renderingBlock - the received block.
         */
        private boolean isBitmapAndRenderingBlockDifferentSize(
                                               Bitmap bitmap, 
                                               RenderingBlock renderingBlock)
        {
            // A reused bitmap must match the block exactly, otherwise the pixel copy would read
            // the wrong amount of data.
            return bitmap.getHeight() != renderingBlock.getHeight() ||
                   bitmap.getWidth() != renderingBlock.getWidth();
        }

        /**
         * Copies received rendering block into {@link #blockBitmap} and requests the
         * Bitmap decoding task by posting on it {@link #mBitmapTaskHandler Bitmap Task Handler}.
         * 
         * @param renderingBlock - the block to handle. This block
         * indicates the end of frame.
         */
        public void handle(RenderingBlock renderingBlock)
        {
            //if bitmap is null or its height or width is not equal to rendering block. Create new bitmap
            if(blockBitmap == null || isBitmapAndRenderingBlockDifferentSize(blockBitmap, renderingBlock)) {
                // ARGB_8888 takes 4 bytes per pixel, so the buffer must hold at least
                // width*height*4 bytes, e.g. 1280x720 needs 3,686,400 bytes, or
                // copyPixelsFromBuffer throws.
                blockBitmap = Bitmap.createBitmap(
                                          renderingBlock.getWidth(),
                                          renderingBlock.getHeight(),
                                          Bitmap.Config.ARGB_8888);
            }

            //Copy rendering block into bitmap.
            blockBitmap.copyPixelsFromBuffer(renderingBlock.getByteBuffer().rewind());

            // The bitmap instance is handed over to the task and not written again here, so a
            // later frame never overwrites pixels the main thread may still be showing.
            new BitmapTask(blockBitmap).handleDecodeState(END_FRAME);
            blockBitmap = null;
        }
    }

    /**
     * The class is responsible to hold the bitmap to decode
     * by the content renderer class: {@link com.jaltatia.clientservices.collaboration.contentsharing.ContentSharingRenderer ContentSharingRenderer}.
     */
    private class BitmapTask
    {
        /**
         * The bitmap to decode.
         */
        private Bitmap bitmap;

        /**
         * Creates instance of this class.
         * 
         * @param bitmap - the bitmap to handle.
         */
        public BitmapTask(Bitmap bitmap)
        {
            this.bitmap = bitmap;
        }

        /**
         * Gets the bitmap held by this instance.
         * 
         * @return the bitmap instance held by this task.
         */
        public Bitmap getBitmap()
        {
            return bitmap;
        }

        /**
         * Posts Bitmap task to {@link #mBitmapTaskHandler} with
         * given decoding state.
         * 
         * @param msgWhat - the decoding state code.
         */
        public void handleDecodeState(int msgWhat)
        {
            // The message carries this task as obj; handleMessage casts it back to BitmapTask, so
            // any other sender must use a different what code.
            mBitmapTaskHandler.obtainMessage(msgWhat, this).sendToTarget();
        }
    }

    /**
     * Default Bitmap task handler implementation to handle decode bitmap task
     * post by {@link ContentSharingDataHandler}.
     */
    private static class DefaultBitmapTaskHandler extends Handler
    {
        /**
         * The instance of the renderer to pass the decoded bitmap to.
         */
        private final ContentSharingRenderer renderer;

        /**
         * Creates main thread handler for the Bitmap decoding task.
         * 
         * @param renderer - the instance of the renderer to pass the decoded bitmap to.
         */
        public DefaultBitmapTaskHandler(ContentSharingRenderer renderer)
        {
            // Bound to the main looper, so setImageBitmap always runs on the UI thread no matter
            // which thread posted the frame.
            super(Looper.getMainLooper());
            this.renderer = renderer;
        }

        /**
         * Handles decoded bitmap data.
         * @param msg - received decode task.
         */
        @Override
        public void handleMessage(Message msg)
        {
            BitmapTask bitmapTask = (BitmapTask) msg.obj;

            switch(msg.what)
            {
            // END_FRAME is the only code this handler acts on; other codes fall through to the
            // base Handler.
            case END_FRAME:
                renderer.setImageBitmap(bitmapTask.getBitmap());
                break;
            default:
                super.handleMessage(msg);
            }
        }
    }
}
