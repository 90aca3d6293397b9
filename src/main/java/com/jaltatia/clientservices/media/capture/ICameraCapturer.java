/*
 * Declares what the capture controller needs from a camera capturer: the video source its frames
 * feed, preview display settings, the capture parameters, requested and measured frame rates for
 * capture and delivery, and camera queries and switching. useVideoCamera reports its outcome
 * through the completion handler, while hasVideoCamera may throw instead.
 */
package com.jaltatia.clientservices.media.capture;

import com.jaltatia.clientservices.media.gui.Destroyable;
import com.jaltatia.clientservices.media.gui.VideoLayerLocal;
import com.jaltatia.clientservices.media.gui.VideoSource;

/**
 * A camera capturer that VideoCaptureController drives.
 */
interface ICameraCapturer extends Destroyable
{
    VideoSource getVideoSource();
    void setBlurBars(boolean blur);
    void setLocalVideoLayer(VideoLayerLocal videoLayer);
    void setParams(VideoCaptureController.Params params);
    VideoCaptureController.Params getParams();
    int getRequestedCaptureFrameRate();
    int getRequestedDeliverFrameRate();
    int getMeasuredCaptureFrameRate();
    int getMeasuredDeliverFrameRate();
    boolean hasVideoCamera(VideoCamera cameraType) throws VideoCaptureException;
    void useVideoCamera(VideoCamera cameraType, VideoCaptureCompletionHandler completionHandler);
}
