/*
 * Tests the camera choice, the default parameters and the open-camera reporting of
 * VideoCaptureController under Robolectric. The rotation dispatcher's constructor is replaced, so
 * building a controller does not reach the window manager. useCamera waits for the capture
 * thread's work and for the report it posts to the main looper. The handler records each of these
 * reports into results. The second test forces the NDK capturer and counts the threads named
 * "CameraCapture" that remain running.
 */
package com.jaltatia.clientservices.media.capture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.os.Looper;

import com.jaltatia.testing.Recorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.internal.DoNotInstrument;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = VideoCaptureControllerTest.ShadowRotationEventDispatcher.class)
@SuppressWarnings("deprecation")
public class VideoCaptureControllerTest {

    /**
     * The dispatcher looks up the window manager through the system class loader, which holds the
     * plain (native-less) framework classes here; it starts with rotation 0 instead.
     */
    @DoNotInstrument
    @Implements(className = "com.jaltatia.clientservices.media.capture.RotationEventDispatcher", isInAndroidSdk = false)
    public static class ShadowRotationEventDispatcher {
        @RealObject
        private Object dispatcher;

        /**
         * Replaces the whole constructor and sets only the listener list, so adding listeners
         * finds a list while every other field keeps its default.
         */
        @Implementation
        protected void __constructor__() {
            ReflectionHelpers.setField(dispatcher, "m_listeners", new ArrayList<>());
        }
    }

    /**
     * Filled by the handler with one string per completion call, such as "onSuccess" or "onError
     * <type>/<message>".
     */
    private final List<String> results = new ArrayList<>();
    private final VideoCaptureCompletionHandler handler = Recorder.of(VideoCaptureCompletionHandler.class, results);

    /** Runs the capture thread's work, then the report posted to the main looper. */
    private void useCamera(VideoCaptureController controller, VideoCamera camera) throws InterruptedException {
        controller.useVideoCamera(camera, handler);
        // Polls up to 100 times, 20 ms apart (about 2 s), and idles the main looper each time so a
        // posted report is delivered. The loop stops at the first result; on a timeout it returns
        // quietly and the test's assertion then fails.
        for (int i = 0; i < 100 && results.size() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void phoneUsesCamera1AndReportsOpeningTheCamera() throws Exception {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Registers a single camera, id 0, facing front, so no back camera exists.
        ShadowCamera.addCameraInfo(0, front);

        VideoCaptureController controller = new VideoCaptureController(RuntimeEnvironment.getApplication());
        assertEquals(VideoCaptureController.Params.p272_30, controller.getParams());
        assertTrue(controller.hasVideoCamera(VideoCamera.Front));
        assertFalse(controller.hasVideoCamera(VideoCamera.Back));

        useCamera(controller, VideoCamera.Front);
        assertEquals(List.of("onSuccess"), results);
        assertEquals(30, controller.getRequestedDeliverFrameRate());

        results.clear();
        // The back camera was never registered, so opening it fails and the error reaches the
        // handler.
        useCamera(controller, VideoCamera.Back);
        assertEquals(List.of("onError VideoCaptureException/Failed to open camera"), results);
        controller.destroy();
    }

    @Test
    public void ndkCapturerThatFailsToInitializeStopsItsThreads() throws Exception {
        // Without the native core the NDK capturer fails to initialize, and Camera1 takes over.
        ShadowSystemProperties.override("jaltatia.video.camera", "ndk");
        // Takes a snapshot before construction so that only threads started by this controller are
        // counted.
        Set<Thread> earlier = captureThreads();
        VideoCaptureController controller = new VideoCaptureController(RuntimeEnvironment.getApplication());
        Set<Thread> started = captureThreads();
        started.removeAll(earlier);
        // Waits up to about 2 s; retainAll drops threads that have ended, so the threads of the
        // failed NDK capturer leave the set and only one capture thread should remain.
        for (int i = 0; i < 100 && started.size() != 1; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            started.retainAll(captureThreads());
        }
        assertEquals(1, started.size());
        controller.destroy();
    }

    private static Set<Thread> captureThreads() {
        // Looks at every live thread in the process and matches names exactly.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("CameraCapture")).collect(Collectors.toSet());
    }
}
