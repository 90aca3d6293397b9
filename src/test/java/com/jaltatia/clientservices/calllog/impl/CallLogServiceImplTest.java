/*
 * Checks that call-log items handed over by the native core reach the service's list and its
 * listeners, and that the service's requests and completion handlers follow the native callbacks.
 * ShadowItem answers an item's getters from its native handle, so each expected string traces back
 * to a handle. ShadowService turns a remove request into a line in the shared mRequests list
 * instead of calling into native code. The test drives the service only through its named native
 * callbacks, in the order the native core would send them.
 */
package com.jaltatia.clientservices.calllog.impl;

import static org.junit.Assert.assertEquals;

import com.jaltatia.clientservices.calllog.CallLogCompletionHandler;
import com.jaltatia.clientservices.calllog.CallLogItem;
import com.jaltatia.clientservices.calllog.CallLogServiceListener;
import com.jaltatia.clientservices.calllog.CallLogServiceOperationStatus;
import com.jaltatia.clientservices.calllog.CallLogSourceType;
import com.jaltatia.testing.NativeCore;
import com.jaltatia.testing.Recorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CallLogServiceImplTest.ShadowItem.class, CallLogServiceImplTest.ShadowService.class})
public class CallLogServiceImplTest {
    // Static so that ShadowService, which the test never creates, can write to it; the test that
    // reads it clears it first so entries from earlier runs don't count.
    private static final List<String> mRequests = new ArrayList<String>();

    /** The native core's side of an item: its getters answer from the item's handle. */
    @Implements(CallLogItemImpl.class)
    public static class ShadowItem {
        @RealObject
        private CallLogItemImpl mItem;

        /**
         * Reads the private handle the real item keeps, so every getter below answers from the
         * same number that coreItem stored.
         */
        private long handle() {
            return ReflectionHelpers.getField(mItem, "mNativeStorage");
        }

        @Implementation
        public String getRemoteNumber() {
            // For example, handle 2 gives "1002".
            return "100" + handle();
        }

        @Implementation
        public Date getStartTime() {
            // The handle is taken as seconds and turned into milliseconds: handle 3 gives a Date
            // at 3000 ms.
            return new Date(handle() * 1000);
        }

        @Implementation
        public CallLogSourceType getCallLogSource() {
            // Only handle 3 is LOCAL, which sets the item added later apart from the two loaded
            // ones.
            return handle() == 3 ? CallLogSourceType.LOCAL : CallLogSourceType.NETWORK;
        }
    }

    /** The native core's side of the service: a remove request logs the items' handles. */
    @Implements(CallLogServiceImpl.class)
    public static class ShadowService {
        @Implementation
        protected void nativeRemoveCallLogs(CallLogItem[] items, CallLogCompletionHandler completionHandler) {
            // Builds one line per request, such as "remove 2 3" for items with handles 2 and 3,
            // and never calls the completion handler.
            StringBuilder request = new StringBuilder("remove");
            for (CallLogItem item : items) {
                // Handles are appended in array order, so the expected string also checks the
                // order in which the service passes its items.
                request.append(' ').append((long) ReflectionHelpers.getField(item, "mNativeStorage"));
            }
            mRequests.add(request.toString());
        }
    }

    // Creates an item that carries only its native handle, as the shadows need, without a native
    // object behind it.
    private static CallLogItemImpl coreItem(long handle) {
        CallLogItemImpl item = new CallLogItemImpl();
        NativeCore.setField(item, "mNativeStorage", handle);
        return item;
    }

    @Test
    public void coreItemsReachCallLogsAndRemoveRequest() {
        mRequests.clear();
        List<String> log = new ArrayList<>();
        CallLogServiceImpl service = new CallLogServiceImpl();
        service.addListener(Recorder.of(CallLogServiceListener.class, log));
        CallLogItemImpl a = coreItem(1), b = coreItem(2), c = coreItem(3);
        // The Object cast makes the array a single varargs argument instead of spreading its items
        // into separate arguments.
        NativeCore.callback(service, "onNativeCallLogServiceLoaded", (Object) new CallLogItem[]{a, b});
        NativeCore.callback(service, "onNativeCallLogServiceCallLogItemsAdded", (Object) new CallLogItem[]{c});
        List<String> read = new ArrayList<>();
        // Each getter goes through ShadowItem, so each line reads "number time source" for one
        // handle.
        for (CallLogItem item : service.getCallLogs()) {
            read.add(item.getRemoteNumber() + " " + item.getStartTime().getTime() + " " + item.getCallLogSource());
        }
        // The loaded items come first and the added one follows, each in the order it was handed
        // over.
        assertEquals(List.of("1001 1000 NETWORK", "1002 2000 NETWORK", "1003 3000 LOCAL"), read);
        // Once a is removed, the list holds b and c, so the remove request below lists handles 2
        // and 3.
        NativeCore.callback(service, "onNativeCallLogServiceCallLogItemsRemoved", (Object) new CallLogItem[]{a});
        service.removeCallLogs(service.getCallLogs(), null);
        assertEquals(List.of("remove 2 3"), mRequests);
        // The handler that asked for the resynchronization reads the new items on success.
        CallLogCompletionHandler resynchronized = new CallLogCompletionHandler() {
            @Override
            public void onSuccess() {
                log.add("onSuccess " + service.getCallLogs().equals(List.of(c)));
            }

            @Override
            public void onError() {
                log.add("onError");
            }
        };
        // With the handler as a second argument, the array is already one of several varargs and
        // needs no cast.
        NativeCore.callback(service, "onNativeCallLogServiceCallLogItemsResynchronizationSucceeded", resynchronized, new CallLogItem[]{c});
        // Resynchronization replaces the whole list rather than adding to it.
        assertEquals(List.of(c), service.getCallLogs());
        // There is one entry per listener call, in callback order; "onSuccess true" comes last,
        // which shows the handler ran after the list had been replaced.
        assertEquals(List.of("onCallLogServiceLoaded CallLogServiceImpl ArrayList",
                "onCallLogServiceCallLogItemsAdded CallLogServiceImpl ArrayList",
                "onCallLogServiceCallLogItemsRemoved CallLogServiceImpl ArrayList",
                "onCallLogServiceCallLogItemsResynchronized CallLogServiceImpl ArrayList", "onSuccess true"), log);
    }

    @Test
    public void statusCallbacksCompleteHandler() {
        List<String> log = new ArrayList<>();
        CallLogCompletionHandler handler = Recorder.of(CallLogCompletionHandler.class, log);
        CallLogServiceImpl service = new CallLogServiceImpl();
        // SUCCESS leads to onSuccess and FAILURE to onError; a failed resynchronization carries no
        // status and also leads to onError.
        NativeCore.callback(service, "onNativeCallLogServiceCallLogItemsRemovedStatus", handler, CallLogServiceOperationStatus.SUCCESS);
        NativeCore.callback(service, "onNativeCallLogServiceAllCallLogItemsReadStatus", handler, CallLogServiceOperationStatus.FAILURE);
        NativeCore.callback(service, "onNativeCallLogServiceCallLogItemsResynchronizationFailed", handler);
        assertEquals(List.of("onSuccess", "onError", "onError"), log);
    }
}
