/*
 * Exercises the media engine under Robolectric in three ways. It creates the engine through
 * MediaServicesProvider with audio and video configurations and closes it. It sends Java and
 * native log messages to a LogProvider, with the native log level filtering the Java logger. It
 * schedules an alarm, checks that it is delivered to a receiver registered at runtime, and checks
 * the cleanup. The log provider is static, so tearDown resets it after each test.
 */
package com.jaltatia.clientservices.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.jaltatia.testing.Recorder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MediaEngineTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // Clearing the static provider keeps one test's recorder from receiving messages logged in
        // later tests.
        MediaServicesInstance.setLogProvider(null);
    }

    @Test
    public void engineIsCreatedWithItsInterfacesAndClosed() {
        MediaServicesInstance engine = MediaServicesProvider.newProviderInstance(
                app, new VoIPConfigurationAudio(), new VoIPConfigurationVideo(), null);
        assertNotNull(engine.getAudioInterface());
        assertNotNull(engine.getVideoInterface());
        assertNotNull(engine.getDeviceInterface());
        // Before close, the audio interface reports two devices in this environment.
        assertEquals(2, engine.getAudioInterface().getDevices().size());

        engine.close();
        // the device manager is gone after close
        assertNull(engine.getAudioInterface().getDevices());
    }

    @Test
    public void logMessagesReachTheProviderAboveTheNativeLevel() {
        List<String> messages = new ArrayList<>();
        MediaServicesInstance.setLogProvider(Recorder.of(LogProvider.class, messages));
        Logger logger = Logger.getInstance(MediaEngineTest.class);

        // the native level reads 0 here, which is ERROR: less severe messages are filtered out
        assertEquals(LogLevel.ERROR, MediaServicesInstance.getLogLevel());
        logger.logI("info", "dropped");
        // ERROR passes the filter. The logged text joins the class's simple name, the first
        // argument written as a method call, and the message with {0} replaced by 3, giving
        // MediaEngineTest.caller() failed 3 times.
        logger.logE("caller", "failed {0} times", 3);
        // Native text and tag arrive as UTF-8 bytes and must be decoded as UTF-8 for the ï to
        // survive. Unlike logI above, this WARN message is not dropped at level ERROR.
        MediaServicesInstance.onLogMessage("natïve".getBytes(StandardCharsets.UTF_8), LogLevel.WARN,
                "Engine".getBytes(StandardCharsets.UTF_8));

        assertEquals(List.of("onLogMessage MediaEngineTest.caller() failed 3 times ERROR MediaEngine",
                "onLogMessage natïve WARN Engine"), messages);
    }

    @Test
    public void alarmIsDeliveredToItsRuntimeReceiver() {
        MediaServicesInstance engine = new MediaServicesInstance(app, new VoIPConfigurationAudio(), new VoIPConfigurationVideo(), null);
        // A nonzero handle shows that the alarm was scheduled.
        long handle = engine.setAlarm(1000, 42);
        assertTrue(handle != 0);

        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // The saved intent shows how the alarm's broadcast is addressed.
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        // a component-named broadcast would skip the receiver registered at runtime
        assertNull(intent.getComponent());
        // Addressing by package alone keeps the broadcast inside the app and still reaches the
        // runtime-registered receiver.
        assertEquals(app.getPackageName(), intent.getPackage());

        alarms.fireAlarm(alarm);
        // The broadcast is delivered on the main looper, so the looper must be idled before the
        // bookkeeping is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // Delivery removes the alarm and unregisters its receiver, which leaves both collections
        // empty.
        assertTrue(engine.mAlarms.isEmpty());
        assertTrue(engine.mBroadcastReceivers.isEmpty());
        engine.close();
    }
}
