/*
 * Camera capturer whose capture work runs in native code, while the CameraCapturer superclass
 * supplies params, the capture source and the allow flags. Construction reads the 720p, 540p and
 * 480p allow properties, then creates and initializes the native object and hands it the capture
 * source. If initialization fails, it destroys itself and throws. startCamera sends the current
 * Params to native code before starting, and stopCamera stops it. Both turn a non-zero native
 * result into VideoCaptureException. Only the front camera is reported, and the four frame-rate
 * getters are implemented natively.
 */
package com.jaltatia.clientservices.media.capture;

import com.jaltatia.clientservices.media.Logger;
import com.jaltatia.clientservices.media.Utils;

public class VantageCapturer extends CameraCapturer
{
    /**
     * Native start and stop report 0 for success; any other value is treated as failure.
     */
    private static final int NATIVE_SUCCESS = 0;

    private static final Logger mLog = Logger.getInstance(VantageCapturer.class);

    /**
     * Set only after a successful native start and cleared only after a successful native stop, so
     * it reflects native state rather than superclass state.
     */
    private boolean m_bStarted = false;

    VantageCapturer() throws Exception
    {
        mLog.logI("VantageCapturer", "Using VantageCapturer");

        setUsingVantageLibrary();

        String allow480p = Utils.getSystemProperty("jaltatia.video.allow480p");
        String allow540p = Utils.getSystemProperty("jaltatia.video.allow540p");
        String allow720p = Utils.getSystemProperty("jaltatia.video.allow720p");

        // A flag is true only when its property reads exactly "1"; any other value, including
        // empty, disables that resolution.
        m_bAllow720p = allow720p.equals("1");
        m_bAllow540p = allow540p.equals("1");
        m_bAllow480p = allow480p.equals("1");

        // The native object is created before nativeInitialize runs, and the capture source is
        // passed only once initialization has succeeded.
        createNativeObject();

        // A failed native initialize releases the native object and the capture threads, and
        // throws so the controller falls back to another capturer.
        if (!nativeInitialize())
        {
            destroy();
            throw new Exception("Failed to initialize vantage capturer");
        }

        nativeSetVideoCaptureSource(m_VideoCaptureSource);
    }

    @Override
    public void destroy()
    {
        mLog.logI("destroy","");
        super.destroy();
    }

    @Override
    public boolean hasVideoCamera(VideoCamera camera) throws VideoCaptureException
    {
        // Only the front camera is reported; every other camera gives false.
        return (VideoCamera.Front == camera);
    }

    @Override
    public boolean isCameraStarted()
    {
        return m_bStarted;
    }

    @Override
    public void startCamera(VideoCamera camera) throws VideoCaptureException
    {
        super.startCamera(camera);

        // Params are read after the superclass call, so native code gets whatever getParams
        // returns at this point.
        VideoCaptureController.Params params = getParams();

        nativeSetVideoParams(params.framesPerSecond,
                params.inputWidth,
                params.inputHeight,
                params.outputWidth,
                params.outputHeight,
                params.outputRotate,
                params.outputScale
        );

        int res = nativeStartCamera();
        // On failure m_bStarted keeps its earlier value, and the exception reaches the caller
        // after super.startCamera has already run.
        if (res != NATIVE_SUCCESS)
        {
            mLog.logE("startCamera","Failed to start camera");
            throw new VideoCaptureException("Failed to start camera");
        }

        mLog.logI("startCamera","Camera started");
        m_bStarted = true;
    }

    @Override
    public void stopCamera() throws VideoCaptureException
    {
        super.stopCamera();

        // The superclass stop runs first. If the native stop then fails, m_bStarted stays true and
        // the exception propagates.
        int res = nativeStopCamera();
        if (res != NATIVE_SUCCESS)
        {
            mLog.logE("stopCamera","Failed to stop camera");
            throw new VideoCaptureException("Failed to stop camera");
        }

        mLog.logI("stopCamera","Camera stopped");

        m_bStarted = false;
    }

    private native void createNativeObject();
    private native boolean nativeInitialize();
    private native void nativeSetVideoCaptureSource(VideoCaptureSource videoCaptureSource);
    private        native   void nativeSetVideoParams(int framesPerSecond,
                                                      int inputWidth,
                                                      int inputHeight,
                                                      int outputWidth,
                                                      int outputHeight,
                                                      boolean outputRotate,
                                                      boolean outputScale);
    private        native   int  nativeStartCamera();
    private        native   int  nativeStopCamera();
    @Override
    public native      int  getMeasuredCaptureFrameRate();
    @Override
    public native      int  getMeasuredDeliverFrameRate();
    @Override
    public native      int  getRequestedCaptureFrameRate();
    @Override
    public native      int  getRequestedDeliverFrameRate();
    private static     native void    initIDs();
}
