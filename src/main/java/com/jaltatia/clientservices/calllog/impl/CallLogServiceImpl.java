/*
 * Keeps a Java-side cache of call log items and passes native call log events on to registered
 * listeners, while each request method hands its work to a native counterpart. Native code calls
 * the private onNative methods with arrays. Each of those wraps its array in a fresh ArrayList and
 * passes it to the matching public listener method on this same object, which updates callLogItems
 * and then notifies every listener in listeners. Results of requests come back through the status
 * and resynchronization callbacks, which report to the completion handler passed with the request.
 * getCallLogs exposes a read-only view of the cache.
 */
package com.jaltatia.clientservices.calllog.impl;

import com.jaltatia.clientservices.calllog.CallLogActionType;
import com.jaltatia.clientservices.calllog.CallLogAddressSourceType;
import com.jaltatia.clientservices.calllog.CallLogCompletionHandler;
import com.jaltatia.clientservices.calllog.CallLogItem;
import com.jaltatia.clientservices.calllog.CallLogParticipant;
import com.jaltatia.clientservices.calllog.CallLogService;
import com.jaltatia.clientservices.calllog.CallLogServiceListener;
import com.jaltatia.clientservices.calllog.CallLogServiceOperationStatus;
import com.jaltatia.clientservices.calllog.CallLogSourceType;
import com.jaltatia.clientservices.common.Capability;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Being its own CallLogServiceListener lets each native event go through the same method that
 * outside listeners receive, so each kind of event changes the cache in one place.
 */
class CallLogServiceImpl implements CallLogService, CallLogServiceListener {

    private native void dispose();
    
    /* Used only by native code. */
    @SuppressWarnings({"unused"})
    private long mNativeStorage = 0;
    
    /**
     * A copy-on-write set ignores a listener added twice. Each notification loop iterates over a
     * snapshot, so a listener may add or remove listeners during a callback.
     */
    private final Set<CallLogServiceListener> listeners = new CopyOnWriteArraySet<CallLogServiceListener>();
    
    /**
     * Loaded, load-failed and resynchronized events replace this cache wholesale. Added and
     * removed events change it in place, and updated events leave it untouched. Copy-on-write
     * means readers iterate a snapshot even while a native callback is rewriting it.
     */
    private final List<CallLogItem> callLogItems = new CopyOnWriteArrayList<CallLogItem>();
    
    public CallLogServiceImpl() {
    }

    @Override
    public void addListener(CallLogServiceListener serviceListener) {
        listeners.add(serviceListener);
    }

    @Override
    public void removeListener(CallLogServiceListener serviceListener) {
        listeners.remove(serviceListener);
    }

    @Override
    public void resynchronizeCallLogs(CallLogCompletionHandler completionHandler) {
        nativeResynchronizeCallLogs(completionHandler);
    }
    private native void nativeResynchronizeCallLogs(CallLogCompletionHandler completionHandler);

    @Override
    public native Capability getNetworkCallLogsCapability();

    @Override
    public native Capability getRemoveCallLogsCapability();

    @Override
    public native Capability getMarkCallLogsAsReadCapability();

    @Override
    public native Capability getAddCallLogsCapability();

    @Override
    public void removeCallLogs(List<CallLogItem> items, CallLogCompletionHandler completionHandler) {
        // The caller's list is copied to an array for the native call. A null list throws
        // NullPointerException before native code runs, and an empty list passes an empty array.
        nativeRemoveCallLogs(items.toArray(new CallLogItem[items.size()]), completionHandler);
    }
    
    private native void nativeRemoveCallLogs(CallLogItem[] items, CallLogCompletionHandler completionHandler);

    @Override
    public void removeAllCallLogs(CallLogCompletionHandler completionHandler) {
        nativeRemoveAllCallLogs(completionHandler);
    }
    
    private native void nativeRemoveAllCallLogs(CallLogCompletionHandler completionHandler);

    @Override
    public void markAllCallLogsAsRead(CallLogCompletionHandler completionHandler) {
        nativeReadAllCallLogs(completionHandler);
    }
    
    private native void nativeReadAllCallLogs(CallLogCompletionHandler completionHandler);

    @Override
    public void addCallLogs(List<CallLogItem> items, CallLogCompletionHandler completionHandler) {
        // The array is sized to the list so toArray fills it in place. The list itself is not
        // kept, so later changes to it do not affect the request.
        CallLogItem callLogItemArray[] = new CallLogItem[items.size()];
        items.toArray(callLogItemArray);
        nativeAddCallLogs(callLogItemArray, completionHandler);
    }

    private native void nativeAddCallLogs(CallLogItem[] items, CallLogCompletionHandler completionHandler);

    @Override
    public CallLogParticipant createCallLogRemoteParticipant(String address, String name, String uri, Date callStartTime, Date callEndTime, boolean isRemote, CallLogAddressSourceType addressSourceType) {
        // Dates are passed as whole seconds. getTime gives milliseconds and integer division
        // truncates, so 2,500 ms becomes 2 s. A null start or end date throws
        // NullPointerException.
        return nativeCreateCallLogRemoteParticipant(address, name, uri, callStartTime.getTime() / 1000, callEndTime.getTime() / 1000, isRemote, addressSourceType);
    }

    private native CallLogParticipant nativeCreateCallLogRemoteParticipant(String address, String name, String uri, long callStartTime, long callEndTime, boolean isRemote, CallLogAddressSourceType addressSourceType);
    
    @Override
    public CallLogItem createCallLogItem(String address, String name, String uri, Date callStartTime, Date callEndTime, CallLogSourceType callLogSourceType, CallLogActionType callLogActionType, boolean isRead, boolean isMissed, boolean isDeleted, List<CallLogParticipant> participants, List<CallLogItem> children, Map<String, String> extensionProperties) {
        // Both lists become arrays for the native call, and an empty list gives a zero-length
        // array. The dates are truncated to seconds as in createCallLogRemoteParticipant. A null
        // participants or children list throws NullPointerException.
        CallLogParticipant callLogParticipantArray[] = new CallLogParticipant[participants.size()];
        participants.toArray(callLogParticipantArray);
        
        CallLogItem callLogItemArray[] = new CallLogItem[children.size()];
        children.toArray(callLogItemArray);

        return nativeCreateCallLogItem(address, name, uri, callStartTime.getTime() / 1000, callEndTime.getTime() / 1000, callLogSourceType, callLogActionType, isRead, isMissed, isDeleted, callLogParticipantArray, callLogItemArray, extensionProperties);
    }
    
    private native CallLogItem nativeCreateCallLogItem(String address, String name, String uri, long callStartTime, long callEndTime, CallLogSourceType callLogSourceType, CallLogActionType callLogActionType, boolean isRead, boolean isMissed, boolean isDeleted, CallLogParticipant participants[], CallLogItem children[], Map<String, String> extensionProperties);

    @SuppressWarnings("unused")
    private void onNativeCallLogServiceCallLogItemsAdded(CallLogItem items[]) {
        // Wrapping the array in a new ArrayList gives listeners a mutable list that is separate
        // from the native array. Every onNative event bridge below uses the same pattern.
        onCallLogServiceCallLogItemsAdded(this, new ArrayList<CallLogItem>(Arrays.asList(items)));
    }

    @Override
    public void onCallLogServiceCallLogItemsAdded(CallLogService callLogService, List<CallLogItem> items) {
        // Items are appended, not merged, so an item delivered twice appears twice in the cache.
        callLogItems.addAll(items);
        for (CallLogServiceListener serviceListener : listeners) {
            serviceListener.onCallLogServiceCallLogItemsAdded(callLogService, items);
        }
    }

    @Override
    public void onCallLogServiceCallLogItemsResynchronized(CallLogService callLogService, List<CallLogItem> items) {
        // Clearing before adding leaves the cache equal to the resynchronized list. Listeners are
        // notified only after that, so getCallLogs inside a callback already returns the new
        // items.
        callLogItems.clear();
        callLogItems.addAll(items);
        for (CallLogServiceListener serviceListener : listeners) {
            serviceListener.onCallLogServiceCallLogItemsResynchronized(callLogService, items);
        }
    }

    @SuppressWarnings("unused")
    private void onNativeCallLogServiceCallLogItemsRemoved(CallLogItem items[]) {
        onCallLogServiceCallLogItemsRemoved(this, new ArrayList<CallLogItem>(Arrays.asList(items)));
    }

    @Override
    public void onCallLogServiceCallLogItemsRemoved(CallLogService callLogService, List<CallLogItem> items) {
        // removeAll matches by equals and removes every cached copy of each listed item. Items not
        // in the cache are ignored.
        callLogItems.removeAll(items);
        for (CallLogServiceListener serviceListener : listeners) {
            serviceListener.onCallLogServiceCallLogItemsRemoved(callLogService, items);
        }
    }

    @SuppressWarnings("unused")
    private void onNativeCallLogServiceCallLogItemsUpdated(CallLogItem items[]) {
        onCallLogServiceCallLogItemsUpdated(this, new ArrayList<CallLogItem>(Arrays.asList(items)));
    }

    @Override
    public void onCallLogServiceCallLogItemsUpdated(CallLogService callLogService, List<CallLogItem> items) {
        // Updated items are only forwarded; the cache keeps the object references it already
        // holds.
        for (CallLogServiceListener serviceListener : listeners) {
            serviceListener.onCallLogServiceCallLogItemsUpdated(callLogService, items);
        }
    }

    @SuppressWarnings("unused")
    private void onNativeCallLogServiceLoaded(CallLogItem items[]) {
        onCallLogServiceLoaded(this, new ArrayList<CallLogItem>(Arrays.asList(items)));
    }

    @Override
    public void onCallLogServiceLoaded(CallLogService callLogService, List<CallLogItem> items) {
        // A load replaces the cache with the loaded items, using the same clear, add, then notify
        // order as a resynchronization.
        callLogItems.clear();
        callLogItems.addAll(items);
        for (CallLogServiceListener serviceListener : listeners) {
            serviceListener.onCallLogServiceLoaded(callLogService, items);
        }
    }

    @SuppressWarnings("unused")
    private void onNativeCallLogServiceLoadFailed(CallLogItem items[]) {
        onCallLogServiceLoadFailed(this, new ArrayList<CallLogItem>(Arrays.asList(items)));
    }

    @Override
    public void onCallLogServiceLoadFailed(CallLogService callLogService, List<CallLogItem> items) {
        // The items delivered with a failed load also replace the cache, so getCallLogs returns
        // them instead of the previous contents.
        callLogItems.clear();
        callLogItems.addAll(items);
        for (CallLogServiceListener serviceListener : listeners) {
            serviceListener.onCallLogServiceLoadFailed(callLogService, items);
        }
    }

    @Override
    public void onCallLogServiceCapabilitiesChanged(CallLogService callLogService) {
        for (CallLogServiceListener serviceListener : listeners) {
            serviceListener.onCallLogServiceCapabilitiesChanged(callLogService);
        }
    }

    @SuppressWarnings("unused")
    private void onNativeCallLogServiceCallLogItemsResynchronizationSucceeded(CallLogCompletionHandler completionHandler, CallLogItem items[]) {
        // The cache is replaced and listeners are told first, so onSuccess sees the new list in
        // getCallLogs.
        onCallLogServiceCallLogItemsResynchronized(this, new ArrayList<CallLogItem>(Arrays.asList(items)));

        // A null handler is allowed. The cache and listeners are still updated, and only the
        // completion report is skipped.
        if (completionHandler != null) {
            completionHandler.onSuccess();
        }
    }

    @SuppressWarnings("unused")
    private void onNativeCallLogServiceCallLogItemsResynchronizationFailed(CallLogCompletionHandler completionHandler) {
        // A failed resynchronization only reports onError; the cache and listeners are left
        // unchanged.
        if (completionHandler != null) {
            completionHandler.onError();
        }
    }

    @SuppressWarnings("unused")
    private void onNativeCallLogServiceCallLogItemsRemovedStatus(CallLogCompletionHandler completionHandler, CallLogServiceOperationStatus operationStatus) {
        if (completionHandler != null) {
            // Any status other than SUCCESS, including null, is reported as onError. The cache is
            // not touched here, because in this class only the listener methods change it.
            if (operationStatus == CallLogServiceOperationStatus.SUCCESS) {
                completionHandler.onSuccess();
            } else {
                completionHandler.onError();
            }
        }
    }

    @SuppressWarnings("unused")
    private void onNativeCallLogServiceAllCallLogItemsRemovedStatus(CallLogCompletionHandler completionHandler, CallLogServiceOperationStatus operationStatus) {
        if (completionHandler != null) {
            // Uses the same status mapping as the per-item removal callback: SUCCESS gives
            // onSuccess and anything else gives onError.
            if (operationStatus == CallLogServiceOperationStatus.SUCCESS) {
                completionHandler.onSuccess();
            } else {
                completionHandler.onError();
            }
        }
    }
    
    @SuppressWarnings("unused")
    private void onNativeCallLogServiceAllCallLogItemsReadStatus(CallLogCompletionHandler completionHandler, CallLogServiceOperationStatus operationStatus) {
        if (completionHandler != null) {
            // Reports the status only; neither the cache nor the listeners are changed here.
            if (operationStatus == CallLogServiceOperationStatus.SUCCESS) {
                completionHandler.onSuccess();
            } else {
                completionHandler.onError();
            }
        }
    }
    
    @SuppressWarnings("unused")
    private void onNativeCallLogServiceCapabilitiesChanged() {
        onCallLogServiceCapabilitiesChanged(this);
    }

    @Override
    public List<CallLogItem> getCallLogs() {
        // Returns a read-only view, not a copy, so it reflects later cache changes. Any attempt to
        // modify the view throws UnsupportedOperationException.
        return Collections.unmodifiableList(callLogItems);
    }
}
