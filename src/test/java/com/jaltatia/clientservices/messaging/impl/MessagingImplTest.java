/*
 * Tests the messaging wrappers. New service, conversation and message objects have no native peer
 * and fail their requests by passing a MessagingException to the completion handler. Native
 * availability and status callbacks reach the registered listeners. SearchConversationImpl hands
 * calls on to the conversation it wraps.
 */
package com.jaltatia.clientservices.messaging.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.jaltatia.clientservices.messaging.Conversation;
import com.jaltatia.clientservices.messaging.MessageListener;
import com.jaltatia.clientservices.messaging.MessagingCompletionHandler;
import com.jaltatia.clientservices.messaging.MessagingError;
import com.jaltatia.clientservices.messaging.MessagingServiceListener;
import com.jaltatia.clientservices.messaging.enums.MessageStatus;
import com.jaltatia.testing.NativeCore;
import com.jaltatia.testing.Recorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MessagingImplTest {

    @Test
    public void requestsWithoutNativePeerReportMessagingException() {
        List<String> log = new ArrayList<>();
        MessagingCompletionHandler handler = Recorder.of(MessagingCompletionHandler.class, log);
        // Freshly built objects have no native object behind them, so each request ends in
        // onError, with a message naming the Java object as in the expected log.
        new MessagingServiceImpl().refresh(handler);
        new ConversationImpl().leave(handler);
        new MessageImpl().send(handler);
        assertEquals(List.of("onError MessagingException/Invalid state of java MessagingService. Native object is destroyed.",
                "onError MessagingException/Invalid state of java ConversationImpl. Native object is destroyed.",
                "onError MessagingException/Invalid state of java MessageImpl. Native object is destroyed."), log);
        // With no handler to report to, the same state ends in an IllegalStateException thrown to
        // the caller.
        assertThrows(IllegalStateException.class, () -> new MessagingServiceImpl().refresh(null));
    }

    @Test
    public void serviceAvailabilityCallbacksReachListener() {
        List<String> log = new ArrayList<>();
        MessagingServiceImpl service = new MessagingServiceImpl();
        service.addListener(Recorder.of(MessagingServiceListener.class, log));
        NativeCore.callback(service, "onMessagingServiceAvailable");
        NativeCore.callback(service, "onMessagingServiceUnavailable");
        // The listener receives the provider failure as onMessagingServiceFailed, with a
        // MessagingException holding the error's message gone.
        NativeCore.callback(service, "onMessagingManagerMessagingProviderFailed",
                new MessagingError(MessagingError.ErrorCode.TIMEOUT, "gone"));
        assertEquals(List.of("onMessagingServiceAvailable MessagingServiceImpl", "onMessagingServiceUnavailable MessagingServiceImpl",
                "onMessagingServiceFailed MessagingServiceImpl MessagingException/gone"), log);
    }

    @Test
    public void messageStatusCallbacksReachMessageListener() {
        List<String> log = new ArrayList<>();
        MessageImpl message = new MessageImpl();
        message.addListener(Recorder.of(MessageListener.class, log));
        // Native status callbacks are renamed for the listener: the resource status becomes
        // onMessageStatusChanged and the read status becomes onMessageReadStatusChanged, each with
        // the message as source.
        NativeCore.callback(message, "onMessagingMessageResourceStatusChanged", MessageStatus.SENT);
        NativeCore.callback(message, "onMessagingMessageIsReadStatusChanged", true);
        assertEquals(List.of("onMessageStatusChanged MessageImpl SENT", "onMessageReadStatusChanged MessageImpl true"), log);
    }

    @Test
    public void searchConversationAnswersFromWrappedConversation() {
        List<String> log = new ArrayList<>();
        // Recorder supplies a Conversation that logs each call, which shows which calls are
        // forwarded and with which arguments.
        SearchConversationImpl search = new SearchConversationImpl(Recorder.of(Conversation.class, log));
        search.getSubject();
        // The null handler is passed on to the wrapped conversation as it is.
        search.markAllContentAsRead(null);
        assertEquals(List.of("getSubject", "markAllContentAsRead null"), log);
        // Creating a SearchConversationImpl on null and asking for its id ends in an
        // IllegalStateException.
        assertThrows(IllegalStateException.class, () -> new SearchConversationImpl(null).getId());
    }
}
