/*
 * Tests that SystemEventsMonitorImpl reports the app hidden only some time after an activity
 * pauses: it is still visible 2 seconds after the pause but hidden by 6 seconds. Resuming the
 * activity makes it visible again with no looper idling needed.
 */
package com.jaltatia.clientservices.provider.systemeventsmonitor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.jaltatia.clientservices.base.App;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SystemEventsMonitorImplTest {

    @After
    public void tearDown() {
        App.release();
    }

    @Test
    public void applicationIsNotVisibleAfterPauseAndVisibleAgainOnResume() {
        App.set(RuntimeEnvironment.getApplication());
        SystemEventsMonitorImpl monitor = new SystemEventsMonitorImpl();
        monitor.start();
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();

        activity.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(monitor.isApplicationVisible());
        // Together with the 2 seconds above, this puts the hide delay somewhere between 2 and 6
        // seconds after the pause.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(monitor.isApplicationVisible());

        activity.resume();
        assertTrue(monitor.isApplicationVisible());
        monitor.stop();
        // Runs any tasks still queued after stop before the test ends.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
