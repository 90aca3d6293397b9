package com.jaltatia.clientservices.messaging.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.jaltatia.clientservices.messaging.Conversation;
import com.jaltatia.clientservices.messaging.Message;
import com.jaltatia.clientservices.messaging.MessageListener;
import com.jaltatia.clientservices.messaging.MessagingCompletionHandler;
import com.jaltatia.clientservices.messaging.MessagingError;
import com.jaltatia.clientservices.messaging.MessagingException;
import com.jaltatia.clientservices.messaging.MessagingService;
import com.jaltatia.clientservices.messaging.MessagingServiceListener;
import com.jaltatia.clientservices.messaging.enums.MessageStatus;
import com.jaltatia.clientservices.messaging.enums.MessagingProviderType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MessagingImplTest {

    /** Calls a callback the way the native core does. */
    static Object call(Object target, String name, Object... args) throws Exception {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                    m.setAccessible(true);
                    return m.invoke(target, args);
                }
            }
        }
        throw new NoSuchMethodException(name);
    }

    /** A listener or handler that records each call as "method arg...", leaving out the source. */
    @SuppressWarnings("unchecked")
    static <T> T recorder(Class<T> type, final List<String> calls) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                StringBuilder call = new StringBuilder(method.getName());
                for (Object a : args == null ? new Object[0] : args) {
                    if (a instanceof MessagingService || a instanceof Message) continue;
                    call.append(' ').append(a instanceof MessagingException ? ((MessagingException) a).getError().getError() : a);
                }
                calls.add(call.toString());
                return null;
            }
        });
    }

    @Test
    public void requestsWithoutNativePeerReportMessagingException() {
        List<String> calls = new ArrayList<String>();
        MessagingCompletionHandler handler = recorder(MessagingCompletionHandler.class, calls);
        new MessagingServiceImpl().refresh(handler);
        new ConversationImpl().leave(handler);
        new MessageImpl().send(handler);
        assertEquals("[onError UNKNOWN, onError UNKNOWN, onError UNKNOWN]", calls.toString());
        try {
            new MessagingServiceImpl().clearAllLocalData(null);
            fail();
        } catch (IllegalStateException expected) {
        }
        try {
            new MessagingServiceImpl().retrieveActiveConversations(null);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void serviceCallbacksReachListeners() throws Exception {
        List<String> calls = new ArrayList<String>();
        MessagingServiceImpl service = new MessagingServiceImpl();
        service.addListener(recorder(MessagingServiceListener.class, calls));
        call(service, "onMessagingServiceAvailable");
        call(service, "onMessagingProviderUnavailable", MessagingProviderType.ZANG);
        call(service, "onMessagingManagerMessagingProviderFailed", new MessagingError(MessagingError.ErrorCode.TIMEOUT));
        assertEquals("[onMessagingServiceAvailable, onMessagingProviderUnavailable ZANG, onMessagingServiceFailed TIMEOUT]", calls.toString());
        assertTrue(!service.isServiceAvailable() && service.getRoutableDomains().isEmpty());
    }

    @Test
    public void messageStatusCallbacksReachMessageListener() throws Exception {
        List<String> calls = new ArrayList<String>();
        MessageImpl message = new MessageImpl();
        message.addListener(recorder(MessageListener.class, calls));
        call(message, "onMessagingMessageResourceStatusChanged", MessageStatus.SENT);
        call(message, "onMessagingMessageIsReadStatusChanged", true);
        call(message, "onMessagingMessageHasUnviewedAttachmentStatusChanged", false);
        assertEquals("[onMessageStatusChanged SENT, onMessageReadStatusChanged true, onMessageHasUnreadAttachmentStatusChanged false]", calls.toString());
    }

    @Test
    public void searchConversationAnswersFromWrappedConversation() {
        final List<String> calls = new ArrayList<String>();
        Conversation base = (Conversation) Proxy.newProxyInstance(Conversation.class.getClassLoader(), new Class<?>[]{Conversation.class},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        calls.add(method.getName());
                        return method.getName().equals("getSubject") ? "plans" : null;
                    }
                });
        SearchConversationImpl search = new SearchConversationImpl(base);
        assertSame(base, search.getBaseConversation());
        assertEquals("plans", search.getSubject());
        search.markAllContentAsRead(null);
        assertEquals("[getSubject, markAllContentAsRead]", calls.toString());
        try {
            new SearchConversationImpl(null).getId();
            fail();
        } catch (IllegalStateException expected) {
        }
        try {
            search.getUniqueId();
            fail();
        } catch (IllegalStateException expected) {
        }
    }
}
