package com.jaltatia.clientservices.collaboration.contentsharing;

import android.content.Context;
import android.util.AttributeSet;

import com.jaltatia.clientservices.media.gui.PlaneViewGroup;

/**
 * The content sharing {@link android.view.View View} container that hosts the content sharing plane.
 */
public class ContentSharingPlaneViewGroup extends PlaneViewGroup {
    /**
     * Constructs a view group for content sharing.
     *
     * @param context the Android context
     */
    ContentSharingPlaneViewGroup(Context context) {
        super(context);
        // A rate of 0 means frames are drawn only when requested rather than continuously.
        setFrameRate(0);
    }

    /**
     * Constructs a view group for content sharing.
     *
     * @param context    the Android context
     * @param attributes the XML attributes
     */
    ContentSharingPlaneViewGroup(Context context, AttributeSet attributes) {
        super(context, attributes);
        setFrameRate(0);
    }

    /**
     * Constructs a view group for content sharing.
     *
     * @param context      the Android context
     * @param attributes   the XML attributes
     * @param defaultStyle the default style to apply to this view. If 0, no style
     *                     will be applied (beyond what is included in the theme). This may either be an attribute resource, whose value will be retrieved from the current theme, or an explicit style resource.
     */
    ContentSharingPlaneViewGroup(Context context, AttributeSet attributes, int defaultStyle) {
        super(context, attributes, defaultStyle);
        setFrameRate(0);
    }

    @Override
    protected void setFrameRate(int frameRate) {
        // the requested rate is ignored; frames are rendered only on request
        super.setFrameRate(0);
    }

    @Override
    public synchronized void requestRender() {
            // Synchronized so that render requests from callback threads and from onStart are
            // serialised.
            super.requestRender();
    }

    @Override
    public synchronized void onStart() {
        super.onStart();
        // Requests one frame on start, since nothing is drawn without a request.
        requestRender();
    }
}
