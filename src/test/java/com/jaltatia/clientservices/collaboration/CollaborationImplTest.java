/*
 * Checks that callbacks from the native core on the collaboration service, a collaboration and a
 * slider reach both the per-call completion handler and the registered listeners. Every handler
 * and listener is a Recorder writing into one shared log. The final assertion therefore checks the
 * order of calls as well as their arguments: for each completion callback the handler's entry
 * comes before the listener's entry.
 */
package com.jaltatia.clientservices.collaboration;

import static org.junit.Assert.assertEquals;

import com.jaltatia.clientservices.collaboration.slider.SliderImpl;
import com.jaltatia.clientservices.collaboration.slider.SliderListener;
import com.jaltatia.testing.NativeCore;
import com.jaltatia.testing.Recorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The native core's callbacks of the collaboration service, a collaboration and the slider reach
 * the handlers and listeners.
 */
@RunWith(RobolectricTestRunner.class)
public class CollaborationImplTest {

    @Test
    public void nativeCallbacksReachHandlersAndListeners() {
        List<String> log = new ArrayList<String>();
        // One failure object feeds both failure callbacks. The handlers log it as a
        // CollaborationException, while the end-failed listener receives the CollaborationFailure
        // itself.
        CollaborationFailure failure = new CollaborationFailure("busy", 486, CollaborationError.FAILED);
        CollaborationServiceImpl service = new CollaborationServiceImpl();
        service.addListener(Recorder.of(CollaborationServiceListener.class, log));
        CollaborationImpl collaboration = new CollaborationImpl();
        collaboration.addListener(Recorder.of(CollaborationListener.class, log));
        SliderImpl slider = new SliderImpl();
        slider.addListener(Recorder.of(SliderListener.class, log));

        // Each NativeCore.callback line drives the named callback of the given object with the
        // listed arguments, in the order the log is expected to show them.
        NativeCore.callback(service, "onCollaborationServiceCollaborationCreationSucceeded", collaboration,
                Recorder.of(CreateCollaborationCompletionHandler.class, log));
        NativeCore.callback(service, "onCollaborationServiceCollaborationCreationFailed", failure,
                Recorder.of(CreateCollaborationCompletionHandler.class, log));
        NativeCore.callback(collaboration, "onCollaborationStartSucceeded", Recorder.of(CollaborationCompletionHandler.class, log));
        // onCollaborationStarted and onCollaborationEnded carry no handler, so they appear only as
        // listener entries.
        NativeCore.callback(collaboration, "onCollaborationStarted");
        NativeCore.callback(collaboration, "onCollaborationEndFailed", failure, Recorder.of(CollaborationCompletionHandler.class, log));
        NativeCore.callback(collaboration, "onCollaborationEnded");
        NativeCore.callback(collaboration, "onCollaborationGetParticipantsSucceeded", Collections.emptyList(),
                Recorder.of(ParticipantsCompletionHandler.class, log));
        // The slider callbacks are called directly. Collections.emptyList() shows up in the log by
        // its class name, EmptyList.
        slider.onSliderSlidesAdded(Collections.emptyList());
        slider.onSliderSlidesRemoved(Collections.emptyList());
        // The creation-failed listener entry names only the service, so service listeners get no
        // failure argument. The start handler gets a bare onSuccess, unlike the creation handler,
        // which receives the new collaboration.
        assertEquals(Arrays.asList(
                "onSuccess CollaborationImpl",
                "onCollaborationServiceCollaborationCreationSucceeded CollaborationServiceImpl CollaborationImpl",
                "onError CollaborationException/",
                "onCollaborationServiceCollaborationCreationFailed CollaborationServiceImpl",
                "onSuccess", "onCollaborationStartSucceeded CollaborationImpl", "onCollaborationStarted CollaborationImpl",
                "onError CollaborationException/", "onCollaborationEndFailed CollaborationImpl CollaborationFailure",
                "onCollaborationEnded CollaborationImpl",
                "onParticipantsResult EmptyList", "onCollaborationGetParticipantsResult CollaborationImpl EmptyList",
                "onSlidesAdded EmptyList", "onSlidesRemoved EmptyList"), log);
    }
}
