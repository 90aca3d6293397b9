/*
 * Runs ExampleApplication's onCreate through Robolectric's @Config application setting and checks
 * that it set up both the client and the desk-phone service. The device model is set once before
 * any application is built. After each test, two static fields of the library are reset, so that
 * the next application initializes them again.
 */
package com.jaltatia.example;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.jaltatia.deskphoneservices.DeskPhoneEventsBroadcastReceiver;
import com.jaltatia.deskphoneservices.DeskPhoneServiceLibrary;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

/** Runs the example host application: Robolectric creates it and calls its onCreate. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class ExampleApplicationTest {

    @BeforeClass
    public static void runOnADeskPhone() {
        // Runs before Robolectric creates the application for the first test, so onCreate already
        // sees this model.
        ShadowBuild.setModel("Jaltatia Vantage");
    }

    @After
    public void endProcess() {
        // a new process would start without the library's singletons
        ReflectionHelpers.setStaticField(DeskPhoneServiceLibrary.class, "deskPhoneService", null);
        // Without this reset the receiver would still count as registered for the next test's
        // application.
        ReflectionHelpers.setStaticField(DeskPhoneEventsBroadcastReceiver.class, "mIsRegistered", false);
    }

    @Test
    public void theApplicationStartsTheClientAndTheDeskPhoneServices() {
        ExampleApplication application = (ExampleApplication) RuntimeEnvironment.getApplication();
        assertNotNull(application.client.getMediaEngine());
        assertNotNull(application.deskPhoneService);
        // Identity, not equality: the application must hold the library's own instance.
        assertSame(application.deskPhoneService, DeskPhoneServiceLibrary.getDeskPhoneService());
    }
}
