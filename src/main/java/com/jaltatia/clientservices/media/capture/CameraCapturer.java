/*
 * Owns one capture thread and one preview thread, forwards frame-rate queries to an optional
 * preview callback, and switches cameras asynchronously. useVideoCamera posts work to the capture
 * thread. There openVideoCamera stops any running camera, updates the local layer's rotation and
 * mirroring, and calls startCamera. The outcome then reaches the completion handler on the main
 * looper. In this class isCameraStarted always returns false, and startCamera and stopCamera only
 * check preconditions. SpecialResolutionFileManager's reference count rises when a camera starts
 * and falls when it is stopped or fails to start.
 */
package com.jaltatia.clientservices.media.capture;

import android.graphics.ImageFormat;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.jaltatia.clientservices.media.Logger;
import com.jaltatia.clientservices.media.Utils;
import com.jaltatia.clientservices.media.gui.NativeObject;
import com.jaltatia.clientservices.media.gui.VideoLayerLocal;
import com.jaltatia.clientservices.media.gui.VideoSource;

import java.util.concurrent.Semaphore;

/**
 * Base class for capturing video from the cameras.
 *
 */
@SuppressWarnings({"deprecation", "unused"})
class CameraCapturer extends NativeObject implements ICameraCapturer {
    private static final Logger mLog = Logger.getInstance(CameraCapturer.class);

    // Returned by getVideoSource and given the blur and local-sink settings. destroy sets it to
    // null, so the setters check for null first.
    protected VideoCaptureSource m_VideoCaptureSource;

    // Created with a single permit, so at most one holder can have it at a time.
    protected Semaphore m_CameraOpenCloseLock;

    // Replaced on every useVideoCamera call. The posted report runnables read this field when they
    // run, so a newer call made before they run sends an earlier result to the newer handler.
    private VideoCaptureCompletionHandler m_VideoCaptureCompletionHandler;
    // Bound to the main looper, so every success or error callback runs on the main thread.
    private Handler m_MainHandler;
    private HandlerThread m_CaptureThread;
    private HandlerThread m_PreviewThread;
    // Only stored and returned here.
    private VideoCaptureController.Params m_VideoCaptureParams;

    // Set only after startCamera returns, and used to tell a camera switch from a first open.
    protected VideoCamera m_LastVideoCameraType;

    // Stays null in this class, so the four frame-rate getters return 0.
    protected CameraPreviewCallback m_PreviewCallback;

    protected VideoLayerLocal m_VideoLayerLocal;
    protected Handler m_CaptureHandler;
    protected Handler m_PreviewHandler;

    // Each flag is true only when its system property is exactly "1". Any other value leaves it
    // false.
    protected boolean m_bAllow1080p;
    protected boolean m_bAllow720p;
    protected boolean m_bAllow540p;
    protected boolean m_bAllow480p;

    /**
     * Constructor
     */
    CameraCapturer() {
        m_VideoCaptureSource = new VideoCaptureSource();
        m_CameraOpenCloseLock = new Semaphore(1);
        m_VideoCaptureCompletionHandler = null;
        m_MainHandler = new Handler(Looper.getMainLooper());
        m_CaptureThread = null;
        m_PreviewThread = null;
        m_LastVideoCameraType = null;
        m_PreviewCallback = null;
        m_VideoLayerLocal = null;
        m_CaptureHandler = null;
        m_PreviewHandler = null;
        m_bAllow1080p = false;
        m_bAllow720p = false;
        m_bAllow540p = false;
        m_bAllow480p = false;

        mLog.logI("CameraCapturer", "Build.MODEL={0}", Build.MODEL);
        mLog.logI("CameraCapturer", "Build.PRODUCT={0}", Build.PRODUCT);
        // The equals calls below need these lookups to return non-null strings.
        final String strAllow1080p = Utils.getSystemProperty("jaltatia.video.allow1080p");
        final String strAllow720p = Utils.getSystemProperty("jaltatia.video.allow720p");
        final String strAllow540p = Utils.getSystemProperty("jaltatia.video.allow540p");
        final String strAllow480p = Utils.getSystemProperty("jaltatia.video.allow480p");
        m_bAllow1080p = strAllow1080p.equals("1");
        m_bAllow720p = strAllow720p.equals("1");
        m_bAllow540p = strAllow540p.equals("1");
        m_bAllow480p = strAllow480p.equals("1");

        // Starting the threads here makes m_CaptureHandler non-null, so useVideoCamera can post
        // work straight after construction.
        startBackgroundThreads();
    }

    /*
     * (non-Javadoc)
     *
     * @see com.jaltatia.clientservices.media.gui.NativeObject#destroy()
     */
    @Override
    public void destroy() {
        mLog.logI("destroy", "");

        // close open devices
        useVideoCamera(null, new VideoCaptureCompletionHandler() {
            @Override
            public void onSuccess() {
                stopBackgroundThreads();
            }

            @Override
            public void onError(VideoCaptureException e) {
                stopBackgroundThreads();
                mLog.logE("destroy", ": useVideoCamera with camera type = null failed.", e);
            }
        });

        if(m_VideoLayerLocal != null) {
            m_VideoLayerLocal = null;
        }

        if(m_VideoCaptureSource != null) {
            m_VideoCaptureSource.destroy();
            m_VideoCaptureSource = null;
        }

        super.destroy();
    }

    /**
     * Starts background threads to capture and preview video
     */
    private void startBackgroundThreads() {
        // The null checks make repeated starts harmless. getLooper waits until the thread's looper
        // exists, so the handler can be built right after start.
        if (m_CaptureThread == null) {
            m_CaptureThread = new HandlerThread("CameraCapture", android.os.Process.THREAD_PRIORITY_DEFAULT);
            m_CaptureThread.start();
            m_CaptureHandler = new Handler(m_CaptureThread.getLooper());
        }

        if (m_PreviewThread == null) {
            m_PreviewThread = new HandlerThread("CameraPreview", android.os.Process.THREAD_PRIORITY_DEFAULT);
            m_PreviewThread.start();
            m_PreviewHandler = new Handler(m_PreviewThread.getLooper());
        }
    }

    /**
     * Stops background threads to capture and preview video
     */
    private void stopBackgroundThreads() {

        if (m_CaptureThread != null) {
            // Both threads are told to quit before either is joined, so they wind down together.
            // quitSafely still lets messages already queued run first.
            m_CaptureThread.quitSafely();
        }

        if (m_PreviewThread != null) {
            m_PreviewThread.quitSafely();
        }

        try {
            if (m_CaptureThread != null) {
                // Fields are cleared only after a successful join. On interrupt they keep their
                // old values.
                m_CaptureThread.join();
                m_CaptureThread = null;
                m_CaptureHandler = null;
            }
        } catch (InterruptedException e) {
            mLog.logE("stopBackgroundThreads", "Failed to stop capture thread", e);
        }

        try {
            if (m_PreviewThread != null) {
                m_PreviewThread.join();
                m_PreviewThread = null;
                m_PreviewHandler = null;
            }
        } catch (InterruptedException e) {
            mLog.logE("stopBackgroundThreads", "Failed to stop preview thread", e);
        }
    }

    public void setUsingVantageLibrary() {
        SpecialResolutionFileManager.setUsingVantageLibrary();
    }

    @Override
    public VideoSource getVideoSource() { return m_VideoCaptureSource; }

    @Override
    public void setBlurBars(boolean blur) {
        if(m_VideoCaptureSource != null) {
            m_VideoCaptureSource.setBlurBars(blur);
        }
    }

    @Override
    public void setLocalVideoLayer(VideoLayerLocal videoLayer)
    {
        m_VideoLayerLocal = videoLayer;
        if(m_VideoCaptureSource != null) {
            m_VideoCaptureSource.setLocalVideoSink(videoLayer);
        }
    }

    @Override
    public void setParams(VideoCaptureController.Params params) {
        mLog.logI("setParams", "{0}", params);
        m_VideoCaptureParams = params;
    }

    @Override
    public VideoCaptureController.Params getParams() {
        return m_VideoCaptureParams;
    }

    @Override
    public int getRequestedCaptureFrameRate() {
        if (m_PreviewCallback != null) {
            return m_PreviewCallback.getRequestedCaptureFrameRate();
        } else {
            return 0;
        }
    }

    @Override
    public int getRequestedDeliverFrameRate() {
        if (m_PreviewCallback != null) {
            return m_PreviewCallback.getRequestedDeliverFrameRate();
        } else {
            return 0;
        }
    }

    @Override
    public int getMeasuredCaptureFrameRate() {
        if (m_PreviewCallback != null) {
            return m_PreviewCallback.getMeasuredCaptureFrameRate();
        } else {
            return 0;
        }
    }

    @Override
    public int getMeasuredDeliverFrameRate() {
        if (m_PreviewCallback != null) {
            return m_PreviewCallback.getMeasuredDeliverFrameRate();
        } else {
            return 0;
        }
    }

    /**
     * Determines if the specified camera type is supported
     * @param cameraType
     *     The type of camera
     *
     * @return true if the specified camera is available and false otherwise
     *
     * @exception VideoCaptureException
     */
    @Override
    public boolean hasVideoCamera(VideoCamera cameraType) throws VideoCaptureException {
        // A null type is rejected. Any other type gives false in this class.
        if (cameraType == null) {
            mLog.logE("hasApiCamera", "Does not support unspecified camera type");
            throw new VideoCaptureException("Does not support unspecified camera type");
        }

        return false;
    }

    @Override
    public void useVideoCamera(final VideoCamera cameraType, VideoCaptureCompletionHandler completionHandler) {
        mLog.logI("useVideoCamera", "");
        // Stored before posting, so the posted task reports to this handler unless a later call
        // replaces it.
        m_VideoCaptureCompletionHandler = completionHandler;

        // After stopBackgroundThreads this handler is null, so the error is reported at once,
        // still through the main looper.
        if (m_CaptureHandler != null) {
            // Open camera

            m_CaptureHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        openVideoCamera(cameraType);
                        // Also reached for a null type, where openVideoCamera only closes the
                        // current camera, so closing counts as success.
                        reportSuccess();
                    } catch (VideoCaptureException e) {
                        mLog.logE("useVideoCamera", "Failed to open camera.", e);
                        reportError(new VideoCaptureException("Failed to open camera", e));
                    }
                }
            });
        } else {
            reportError(new VideoCaptureException("Failed to open camera"));
        }
    }

    /**
     * Opens a new Camera instance using the specified type of the camera
     *
     * @exception  VideoCaptureException
     */
    private void openVideoCamera(VideoCamera cameraType) throws VideoCaptureException {
        mLog.logW("openVideoCamera", String.valueOf(cameraType));

        // The running camera is stopped and its reference released before a new one is opened, so
        // each started camera holds one count. This step is outside the try: if stopCamera throws,
        // the decrement is skipped and the exception goes to useVideoCamera's catch.
        if (isCameraStarted()) {
            // close camera first
            stopCamera();
            SpecialResolutionFileManager.decrementRefCount();
        }

        if (null != cameraType) {
            try {
                // Counted before starting. The catch below undoes it on any Throwable, so a failed
                // start leaves the count unchanged.
                SpecialResolutionFileManager.incrementRefCount();

                if (m_VideoLayerLocal != null) {
                    // if last used camera was different, request a
                    // rotation of video
                    if (m_LastVideoCameraType != null &&
                            m_LastVideoCameraType != cameraType) {
                        // Only a switch between two different non-null types requests rotation.
                        // The first open does not.
                        m_VideoLayerLocal.setRotated();
                    }

                    // mirror the video unless the camera faces back
                    boolean bMirrored = VideoCamera.Back.ordinal() != cameraType.facing;
                    m_VideoLayerLocal.setMirrored(bMirrored);
                }

                startCamera(cameraType);
                m_LastVideoCameraType = cameraType;
            } catch (Throwable e) {
                SpecialResolutionFileManager.decrementRefCount();
                mLog.logE("openVideoCamera", "Failed to open camera", e);
                throw new VideoCaptureException("Failed to open camera", e);
            }
        }
    }

    public boolean isCameraStarted() {
        // Because this returns false, openVideoCamera never stops a camera first and stopCamera
        // always throws in this class.
        return false; // overridden by derived classes
    }

    // Rejects a null type, or a camera that already reports started. Otherwise it returns without
    // starting anything here.
    public void startCamera(VideoCamera cameraType) throws VideoCaptureException {
        if (cameraType == null) {
            mLog.logE("startCamera", "Can not start unspecified camera type");
            throw new VideoCaptureException("Can not start unspecified camera type");
        }
        if (isCameraStarted()) {
            mLog.logE("startCamera", "Can not start camera - already running");
            throw new VideoCaptureException("Can not start camera - already running");
        }
    }

    /**
     * Stops current camera
     *
     * @exception VideoCaptureException
     */
    public void stopCamera() throws VideoCaptureException {
        // Throws whenever no camera reports started, so callers check isCameraStarted first, as
        // openVideoCamera does.
        if (!isCameraStarted()) {
            mLog.logE("stopCamera", "Can not stop camera - not running");
            throw new VideoCaptureException("Can not stop camera - not running");
        }
    }

    /**
     * Returns String for passed in format type. A subset of the values defined in
     * {@link ImageFormat}
     *
     * @param format    int value representing image format type
     *
     * @return format  return String for image format
     */
    String getImageFormatString(int format) {
        // update this as necessary if/when new image types are added
        // satisfy Lint check by using constant values on case statements
        switch(format)
        {
            case ImageFormat.UNKNOWN:                   return "UNKNOWN";
            case ImageFormat.RGB_565:                   return "RGB_565";
            case ImageFormat.YUY2:                      return "YUY2";
            case ImageFormat.Y8:                        return "Y8";
            case 0x3231564E:                            return "NV12"; // not a public ImageFormat constant
            case ImageFormat.YV12:                      return "YV12";
            case ImageFormat.NV16:                      return "NV16";
            case ImageFormat.NV21:                      return "NV21";
            case ImageFormat.YUV_420_888:               return "YUV_420_888";
            case ImageFormat.YUV_422_888:               return "YUV_422_888";
            case ImageFormat.YUV_444_888:               return "YUV_444_888";
            case ImageFormat.FLEX_RGB_888:              return "FLEX_RGB_888";
            case ImageFormat.FLEX_RGBA_8888:            return "FLEX_RGBA_8888";
            case ImageFormat.RAW_SENSOR:                return "RAW_SENSOR";
            case ImageFormat.PRIVATE:                   return "PRIVATE";
            case ImageFormat.DEPTH_JPEG:                return "DEPTH_JPEG";
            case ImageFormat.DEPTH16:                   return "DEPTH16";
            case ImageFormat.DEPTH_POINT_CLOUD:         return "DEPTH_POINT_CLOUD";
            case ImageFormat.RAW_PRIVATE:               return "RAW_PRIVATE";
            case ImageFormat.RAW10:                     return "RAW10";
            case ImageFormat.RAW12:                     return "RAW12";
            case ImageFormat.JPEG:                      return "JPEG";
            case ImageFormat.HEIC:                      return "HEIC";
            // Values with no matching case are shown in hex, so 255 gives "0xff".
            default:                                    return "0x" + Integer.toHexString(format);
        }
    }

    /**
     * Reports error to application
     *
     * @param e
     *     The {@link VideoCaptureException} that describes the error
     */
    void reportError(final VideoCaptureException e) {
        // Nothing is posted when no completion handler is set. The field is checked again inside
        // the runnable because it may have changed or been cleared by then.
        if (m_MainHandler != null
                && m_VideoCaptureCompletionHandler != null) {
            m_MainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Exceptions from the application's handler are logged and swallowed so they
                    // cannot escape into the main looper.
                    try {
                        if (m_VideoCaptureCompletionHandler != null) {
                            m_VideoCaptureCompletionHandler.onError(e);
                        }
                    } catch (Throwable ee) {
                        mLog.logE("reportError", "Exception notifiying application: " + String.valueOf(e), ee);
                    }
                }
            });
        }
    }

    /**
     * Reports success to application
     */
    void reportSuccess() {
        // Same posting rules as reportError: the handler is read when the runnable runs, and its
        // exceptions are logged.
        if (m_MainHandler != null
                && m_VideoCaptureCompletionHandler != null) {
            m_MainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (m_VideoCaptureCompletionHandler != null) {
                            m_VideoCaptureCompletionHandler.onSuccess();
                        }
                    } catch (Throwable e) {
                        mLog.logE("reportSuccess", "Exception notifiying application", e);
                    }
                }
            });
        }
    }

}
