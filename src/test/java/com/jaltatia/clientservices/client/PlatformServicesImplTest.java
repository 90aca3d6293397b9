/*
 * Checks alarms and wake locks in PlatformServicesImpl under Robolectric. setAlarm returns a
 * handle that onAlarmFired later receives, cancelAlarm stops one alarm, and
 * getAndResetAlarmUsageData reports counts of active and expired alarms. The main looper's clock
 * is advanced by idleFor so that scheduled alarms and posted work run, and each test ends with
 * cleanup.
 */
package com.jaltatia.clientservices.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jaltatia.clientservices.base.AlarmUsageData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlatformServicesImplTest {

    @Test
    public void alarmsFireForTheirHandlesUnlessCancelled() {
        // With auto-scheduling, the shadow AlarmManager delivers alarms as the looper clock passes
        // their time instead of waiting for a manual trigger.
        ShadowAlarmManager.setAutoSchedule(true);
        final List<Long> fired = new ArrayList<Long>();
        // The override records each fired handle, then calls super so the service's own
        // bookkeeping still runs and the usage counts below stay correct.
        PlatformServicesImpl services = new PlatformServicesImpl(RuntimeEnvironment.getApplication()) {
            @Override
            public void onAlarmFired(long alarmHandle) {
                fired.add(alarmHandle);
                super.onAlarmFired(alarmHandle);
            }
        };
        long first = services.setAlarm(1000);
        long second = services.setAlarm(2000);
        long cancelled = services.setAlarm(1500);
        services.cancelAlarm(cancelled);

        // Advancing 3 seconds passes the first and second alarms; the cancelled one must not fire
        // even though its time falls between them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertEquals(Arrays.asList(first, second), fired);
        AlarmUsageData usage = services.getAndResetAlarmUsageData();
        // No alarm is still pending, and the cancelled one is not counted as expired: two expired,
        // zero active.
        assertEquals(0, usage.getActiveAlarmCount());
        assertEquals(2, usage.getAlarmExpiredCount());
        services.cleanup();
    }

    @Test
    public void wakeLockIsHeldUntilReleasedAndCleanupWithoutAlarmDoesNotThrow() {
        PlatformServicesImpl services = new PlatformServicesImpl(RuntimeEnvironment.getApplication());
        long handle = services.getWakeLock("test");
        assertTrue(services.isHeld());

        services.releaseWakeLock(handle);
        // The release is checked only after the main looper has run for 100 ms, so work posted by
        // releaseWakeLock has time to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        assertFalse(services.isHeld());
        services.cleanup();
    }
}
