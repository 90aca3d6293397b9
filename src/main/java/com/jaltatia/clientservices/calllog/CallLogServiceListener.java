/*
 * Reports call log changes, and every callback names its CallLogService. Six of the seven
 * callbacks pass a CallLogItem list, the load-failure one included, while the capability callback
 * passes none.
 */
package com.jaltatia.clientservices.calllog;

import java.util.List;

/**
 * Changes of the call log.
 */
public interface CallLogServiceListener {
	void onCallLogServiceCallLogItemsAdded(CallLogService callLogService, List<CallLogItem> items);

	void onCallLogServiceCallLogItemsResynchronized(CallLogService callLogService, List<CallLogItem> items);

	void onCallLogServiceCallLogItemsRemoved(CallLogService callLogService, List<CallLogItem> items);

	void onCallLogServiceCallLogItemsUpdated(CallLogService callLogService, List<CallLogItem> items);

	void onCallLogServiceLoaded(CallLogService callLogService, List<CallLogItem> items);

	/**
	 * Even a failed load hands the listener a list of items.
	 */
	void onCallLogServiceLoadFailed(CallLogService callLogService, List<CallLogItem> items);

	void onCallLogServiceCapabilitiesChanged(CallLogService callLogService);
}
