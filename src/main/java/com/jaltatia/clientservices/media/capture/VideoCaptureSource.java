/*
 * Wraps a native video source that receives camera frames; every method except the constructor is
 * implemented natively. The capturer sets the input and output formats before starting the
 * preview, then pushes each frame through handleVideoFramePlanes.
 */
package com.jaltatia.clientservices.media.capture;

import com.jaltatia.clientservices.media.gui.VideoLayerLocal;
import com.jaltatia.clientservices.media.gui.VideoSource;

import java.nio.ByteBuffer;

/**
 * Native video source fed with the camera frames. A format of -1 means planar YUV 4:2:0 described
 * by the plane strides.
 */
class VideoCaptureSource extends VideoSource
{
    VideoCaptureSource()
    {
        // Runs at construction, so the native object exists before any other native method is
        // called.
        createNativeObject();
    }

    native void setBlurBars(boolean blur);
    native void setLocalVideoSink(VideoLayerLocal videoLayer);
    native void setVideoInputFormat(int format, int width, int height);
    native void setVideoOutputFormat(int fourcc, int width, int height, boolean rotate, boolean scale);
    native void setVideoDeviceRotation(int deviceDegrees, int cameraDegrees);
    /**
     * Each plane carries its own row and pixel stride, so interleaved chroma is read in place:
     * Camera1PreviewCallback passes U and V slices of one NV21 buffer with a pixel stride of 2.
     */
    native void handleVideoFramePlanes(int format,
                                       ByteBuffer yPlane, int yRowStride, int yPixelStride,
                                       ByteBuffer uPlane, int uRowStride, int uPixelStride,
                                       ByteBuffer vPlane, int vRowStride, int vPixelStride,
                                       long timestamp);

    private native void createNativeObject();
}
