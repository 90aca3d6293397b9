package com.jaltatia.clientservices.media.capture;

import android.media.Image;
import android.os.Environment;

import com.jaltatia.clientservices.media.Logger;
import com.jaltatia.clientservices.media.MediaServicesInstance;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Tracks the rotation and frame rates of the camera preview.
 *
 * m_bImageSaved is for debugging purpose only.
 *
 * m_FrameRateMonitor implements its own synchronization needed to access its fields.
 */
class CameraPreviewCallback implements RotationEventListener {
    private static final Logger mLog = Logger.getInstance(CameraPreviewCallback.class);

    protected VideoCaptureSource m_VideoCaptureSource;
    protected FrameRateMonitor m_FrameRateMonitor;
    private boolean m_bImageSaved;
    private boolean m_bBackCamera;
    private int m_nCameraRotationDegrees;

    /**
     * @param videoCaptureSource
     *          The object that will receive the captured frames.
     *
     * @param bBackCamera
     *          True if back facing camera, false otherwise.
     *
     * @param nCameraRotationDegrees
     *          The rotation degrees reported by the camera.
     */
    CameraPreviewCallback(VideoCaptureSource videoCaptureSource, boolean bBackCamera,
                          int nCameraRotationDegrees) {
        this.m_VideoCaptureSource = videoCaptureSource;
        this.m_FrameRateMonitor = new FrameRateMonitor("CameraPreviewCallback");
        this.m_bImageSaved = false;
        this.m_bBackCamera = bBackCamera;
        this.m_nCameraRotationDegrees = nCameraRotationDegrees;
    }

    /**
     * @return  Returns true if Camera facing back
     */
    public boolean isBackCamera() {
        return m_bBackCamera;
    }

    /**
     * Starts the camera preview.
     *
     * @throws IOException
     *          Never thrown here.
     */
    public void startPreview() throws IOException {
        // Reset under this lock so it does not interleave with the synchronized rate getters and
        // rotation handling.
        synchronized (this) {
            m_FrameRateMonitor.reset();
        }
        // Registered after the reset, so rotation events arrive only for a preview with fresh
        // counters.
        RotationEventDispatcher.getSharedInstance().addListener(this);
    }

    /**
     * Stops the camera preview.
     */
    public void stopPreview() {
        // Unregistered before the source is cleared, so later rotation events do not use this
        // callback; any event already in progress sees a null source and skips it.
        RotationEventDispatcher.getSharedInstance().removeListener(this);
        synchronized (this) {
            m_VideoCaptureSource = null;
        }
    }

    /**
     * Sets the requested capture frame rate.
     *
     * @param frameRate
     */
    public void setRequestedCaptureFrameRate(int frameRate) {
        m_FrameRateMonitor.setRequestedCaptureFrameRate(frameRate);
    }

    /**
     * Sets the requested deliver frame rate.
     *
     * @param frameRate
     */
    public void setRequestedDeliverFrameRate(int frameRate) {
        m_FrameRateMonitor.setRequestedDeliverFrameRate(frameRate);
    }

    /**
     * @return returns the requested capture frame rate.
     */
    public synchronized int getRequestedCaptureFrameRate() {
        return m_FrameRateMonitor.getRequestedCaptureFrameRate();
    }

    /**
     * @return returns the requested delivery frame rate.
     */
    public synchronized int getRequestedDeliverFrameRate() {
        return m_FrameRateMonitor.getRequestedDeliverFrameRate();
    }

    /**
     * @return returns the measured capture frame rate.
     */
    public synchronized int getMeasuredCaptureFrameRate() {
        return m_FrameRateMonitor.getMeasuredCaptureFrameRate();
    }

    /**
     * @return returns the measured delivery frame rate.
     */
    public synchronized int getMeasuredDeliverFrameRate() {
        return m_FrameRateMonitor.getMeasuredDeliverFrameRate();
    }

    /**
     * Notification of rotation event
     *
     * @param rotation
     *          {@link android.view.Surface#ROTATION_0}...{@link android.view.Surface#ROTATION_270}
     */
    @Override
    public synchronized void onRotationChanged(int rotation) {
        try {
            int nDisplayDegrees = RotationEventDispatcher.getRotationDegrees(rotation);
            int nDeviceDegrees = 0;
            // On these platforms the device rotation is always 0 whatever the display and camera
            // angles.
            if (MediaServicesInstance.IsVantageDisplayLandscape() || MediaServicesInstance.IsVantagePlatform3()) {
                nDeviceDegrees = 0;

                mLog.logW("onRotationChanged", "display: {0}, camera: {1}, device(K155): {2}",
                        nDisplayDegrees, m_nCameraRotationDegrees, nDeviceDegrees);
            } else {
                if (m_bBackCamera) {
                    // Back camera: camera angle minus display angle, kept non-negative by adding
                    // 360. Example: camera 90, display 270 gives (360 + 90 - 270) % 360 = 180.
                    nDeviceDegrees = (360 + m_nCameraRotationDegrees - nDisplayDegrees) % 360;

                    mLog.logW("onRotationChanged", "display: {0}, camera: {1}, device(back): {2}",
                            nDisplayDegrees, m_nCameraRotationDegrees, nDeviceDegrees);
                } else {
                    // Front camera: the angles add. Example: display 90, camera 270 gives (90 +
                    // 270) % 360 = 0.
                    nDeviceDegrees = (nDisplayDegrees + m_nCameraRotationDegrees) % 360;

                    mLog.logW("onRotationChanged", "display: {0}, camera: {1}, device(front): {2}",
                            nDisplayDegrees, m_nCameraRotationDegrees, nDeviceDegrees);
                }
            }

            if (m_VideoCaptureSource != null) {
                m_VideoCaptureSource.setVideoDeviceRotation(nDeviceDegrees, m_nCameraRotationDegrees);
            }


        } catch (Throwable e) {
            mLog.logE("onRotationChanged", "Failed to set rotation of camera", e);
        }
    }

    /**
     * Save the plane data from the given Image plane to a file.
     *
     * @param plane
     *        ByteBuffer containing the planes bitmap data
     *
     * @param fileName
     *        The file name to save the plane data in
     *
     * @throws FileNotFoundException
     * @throws IOException
     */
    private void dumpPlane(ByteBuffer plane, String fileName) throws FileNotFoundException, IOException {
        // have to convert dest to byte array
        byte data[] = new byte[plane.capacity()];
        // Reads from the buffer's current position into an array sized to capacity, so the buffer
        // should be at position 0 with limit at capacity; otherwise the read throws.
        plane.get(data);

        FileOutputStream output = new FileOutputStream(fileName);
        output.write(data);
        output.close();
    }

    /**
     * This routine is used to save the first frames bitmap data when using the Image API
     *
     * @param image
     *     The current Image data from the calling preview routine
     */
    @SuppressWarnings("deprecation")
    protected void dumpFrameOnce(Image image) {
        // Only one frame is ever written; a failed dump leaves the flag unset, so the next frame
        // tries again.
        if (m_bImageSaved) {
            return;
        }

        // Assumes at least three planes (Y, U, V); an image with fewer throws here.
        Image.Plane[] imagePlane = image.getPlanes();

        mLog.logI("dumpFrameOnce", "Incoming resolution: {0}x{1}; " +
                        "(plane; pixel stride; row stride): " +
                        "(Y; {2}; {3}) (U; {4}; {5}) (V; {6}; {7}) ",
                image.getWidth(), image.getHeight(),
                imagePlane[0].getPixelStride(), imagePlane[0].getRowStride(),
                imagePlane[1].getPixelStride(), imagePlane[1].getRowStride(),
                imagePlane[2].getPixelStride(), imagePlane[2].getRowStride());

        try {
            String baseDir = Environment.getExternalStorageDirectory().getPath() + "/dump";
            new File(baseDir).mkdirs();
            dumpPlane(imagePlane[0].getBuffer(), baseDir + "/src_frame_yplane.bin");
            dumpPlane(imagePlane[1].getBuffer(), baseDir + "/src_frame_uplane.bin");
            dumpPlane(imagePlane[2].getBuffer(), baseDir + "/src_frame_vplane.bin");
        } catch (Throwable e) {
            mLog.logE("dumpFrameOnce", "Failed to dump frame", e);
            // Rethrown unchecked, so a failed dump reaches the caller of this preview callback.
            throw new RuntimeException("Failed to dump frame", e);
        }

        m_bImageSaved = true;
    }

}
