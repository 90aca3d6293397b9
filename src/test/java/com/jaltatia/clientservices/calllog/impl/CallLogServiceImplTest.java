package com.jaltatia.clientservices.calllog.impl;

import static org.junit.Assert.assertEquals;

import com.jaltatia.clientservices.calllog.CallLogCompletionHandler;
import com.jaltatia.clientservices.calllog.CallLogItem;
import com.jaltatia.clientservices.calllog.CallLogServiceListener;
import com.jaltatia.clientservices.calllog.CallLogServiceOperationStatus;
import com.jaltatia.testing.NativeCore;
import com.jaltatia.testing.Recorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CallLogServiceImplTest {

    @Test
    public void itemEventsUpdateCallLogsAndReachListeners() {
        List<String> log = new ArrayList<>();
        CallLogServiceImpl service = new CallLogServiceImpl();
        service.addListener(Recorder.of(CallLogServiceListener.class, log));
        CallLogItem a = Recorder.of(CallLogItem.class, log);
        CallLogItem b = Recorder.of(CallLogItem.class, log);
        CallLogItem c = Recorder.of(CallLogItem.class, log);
        NativeCore.callback(service, "onNativeCallLogServiceLoaded", (Object) new CallLogItem[]{a});
        NativeCore.callback(service, "onNativeCallLogServiceCallLogItemsAdded", (Object) new CallLogItem[]{b, c});
        NativeCore.callback(service, "onNativeCallLogServiceCallLogItemsRemoved", (Object) new CallLogItem[]{a});
        assertEquals(List.of(b, c), service.getCallLogs());
        NativeCore.callback(service, "onNativeCallLogServiceCallLogItemsResynchronizationSucceeded", null, new CallLogItem[]{c});
        assertEquals(List.of(c), service.getCallLogs());
        assertEquals(List.of("onCallLogServiceLoaded CallLogServiceImpl ArrayList",
                "onCallLogServiceCallLogItemsAdded CallLogServiceImpl ArrayList",
                "onCallLogServiceCallLogItemsRemoved CallLogServiceImpl ArrayList",
                "onCallLogServiceCallLogItemsResynchronized CallLogServiceImpl ArrayList"), log);
    }

    @Test
    public void statusCallbacksCompleteHandler() {
        List<String> log = new ArrayList<>();
        CallLogCompletionHandler handler = Recorder.of(CallLogCompletionHandler.class, log);
        CallLogServiceImpl service = new CallLogServiceImpl();
        NativeCore.callback(service, "onNativeCallLogServiceCallLogItemsRemovedStatus", handler, CallLogServiceOperationStatus.SUCCESS);
        NativeCore.callback(service, "onNativeCallLogServiceAllCallLogItemsReadStatus", handler, CallLogServiceOperationStatus.FAILURE);
        NativeCore.callback(service, "onNativeCallLogServiceCallLogItemsResynchronizationFailed", handler);
        assertEquals(List.of("onSuccess", "onError", "onError"), log);
    }
}
