package com.jaltatia.clientservices.collaboration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.jaltatia.clientservices.collaboration.slider.SliderImpl;
import com.jaltatia.clientservices.collaboration.slider.SliderListener;
import com.jaltatia.clientservices.collaboration.slider.SliderSlide;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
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
    private final List<String> mCalls = new ArrayList<String>();
    private final CollaborationFailure mFailure = new CollaborationFailure("busy", 486, CollaborationError.FAILED);

    /**
     * A handler or listener recording the methods called, with the error of an exception.
     */
    private <T> T recorder(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            Object first = args == null ? null : args[0];
            mCalls.add(method.getName() + (first instanceof CollaborationException
                    ? " " + ((CollaborationException) first).getError() + " " + ((CollaborationException) first).getProtocolErrorCode()
                    : ""));
            return null;
        }));
    }

    private static void nativeCalls(Object target, String name, Object... args) throws Exception {
        for (Method method : target.getClass().getDeclaredMethods()) {
            if (method.getName().equals(name)) {
                method.setAccessible(true);
                method.invoke(target, args);
            }
        }
    }

    @Test
    public void creationCallbacksCompleteHandlerThenListeners() throws Exception {
        CollaborationServiceImpl service = new CollaborationServiceImpl();
        service.addListener(recorder(CollaborationServiceListener.class));
        nativeCalls(service, "onCollaborationServiceCollaborationCreationSucceeded", new CollaborationImpl(),
                recorder(CreateCollaborationCompletionHandler.class));
        nativeCalls(service, "onCollaborationServiceCollaborationCreationFailed", mFailure,
                recorder(CreateCollaborationCompletionHandler.class));
        assertEquals(Arrays.asList("onSuccess", "onCollaborationServiceCollaborationCreationSucceeded",
                "onError FAILED 486", "onCollaborationServiceCollaborationCreationFailed"), mCalls);
    }

    @Test
    public void startAndEndCallbacksReachHandlerAndListeners() throws Exception {
        CollaborationImpl collaboration = new CollaborationImpl();
        collaboration.addListener(recorder(CollaborationListener.class));
        nativeCalls(collaboration, "onCollaborationStartSucceeded", recorder(CollaborationCompletionHandler.class));
        nativeCalls(collaboration, "onCollaborationStarted");
        nativeCalls(collaboration, "onCollaborationEndFailed", mFailure, recorder(CollaborationCompletionHandler.class));
        nativeCalls(collaboration, "onCollaborationEnded");
        assertEquals(Arrays.asList("onSuccess", "onCollaborationStartSucceeded", "onCollaborationStarted",
                "onError FAILED 486", "onCollaborationEndFailed", "onCollaborationEnded"), mCalls);
    }

    @Test
    public void withoutNativeObjectsRequestsFailOrAreRefused() {
        CollaborationImpl collaboration = new CollaborationImpl();
        collaboration.readCollaborationDetails(recorder(CollaborationReadDetailsCompletionHandler.class));
        assertEquals(Arrays.asList("onError FAILED 0"), mCalls);
        try {
            new CollaborationServiceImpl().createCollaborationForCall(null, null);
            fail();
        } catch (IllegalStateException expected) {
        }
        try {
            new SliderImpl().getSlides();
            fail();
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void sliderCallbacksReachSliderListeners() {
        SliderImpl slider = new SliderImpl();
        slider.addListener(recorder(SliderListener.class));
        List<SliderSlide> slides = Collections.singletonList(recorder(SliderSlide.class));
        slider.onSliderSlidesAdded(slides);
        slider.onSliderSlidesRemoved(slides);
        assertEquals(Arrays.asList("onSlidesAdded", "onSlidesRemoved"), mCalls);
    }
}
