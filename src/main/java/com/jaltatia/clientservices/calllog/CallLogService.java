package com.jaltatia.clientservices.calllog;

import com.jaltatia.clientservices.common.Capability;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Lists and creates call log items and sends add, remove, mark-as-read and resynchronize requests
 * to the backend. Results of those requests come back through CallLogCompletionHandler, and later
 * changes reach registered CallLogServiceListener instances.
 */
public interface CallLogService {

    /**
     * addListener is used to receive notifications regarding changes within the CallLogService.
     * @param callLogServiceListener  The listener.
     *
     */
    void addListener(CallLogServiceListener callLogServiceListener);

    /**
     * removeListener is used to stop receiving notifications of changes regarding the CallLogService.
     * @param callLogServiceListener  The listener.
     *
     */
    void removeListener(CallLogServiceListener callLogServiceListener);

    /**
     * Returns the list of call log items.
     *
     * @return list of CallLog items
     */
    List<CallLogItem> getCallLogs();

    /**
     * Returns the capability object which indicates if the backend supports network call logs.
     *
     * @return  the capability object which indicates if the backend supports network call logs.
     */
    Capability getNetworkCallLogsCapability();

    /**
     * Returns a capability that indicates if the authenticated user can add call logs to the backend.
     *
     * @return  the capability to indicate if the authenticated user can add call logs to the backend.
     */
    Capability getAddCallLogsCapability();

    /**
     * Returns a capability which indicates that call logs can be removed.
     *
     * @return   the capability which indicates that call logs can be removed.
     */
    Capability getRemoveCallLogsCapability();

    /**
     * Returns a capability that indicates if this application can mark Call Log items as read.
     *
     * @return  The capability that indicates if this application can mark call log items as read.
     */
    Capability getMarkCallLogsAsReadCapability();

    /**
     * Causes CallLogService to re-request call log information from the backend.
     * @param completionHandler   The completion handler called after the request is complete.
     *
     */
    void resynchronizeCallLogs(CallLogCompletionHandler completionHandler);

    /**
     * Adds the Call Log items.
     *
     * The completionHandler will be called after the operation is completed.
     *
     * @param callLogItems       List of Call Log items to add.
     * @param completionHandler  The completion handler called after the request is complete.
     */
    void addCallLogs(List<CallLogItem> callLogItems, CallLogCompletionHandler completionHandler);

    /**
     * Removes Call Log items.
     *
     * The completionHandler will be called after the operation is completed.
     *
     * @param callLogItems       List of Call Log items to remove.
     * @param completionHandler  The completion handler called after the request is complete.
     */
    void removeCallLogs(List<CallLogItem> callLogItems, CallLogCompletionHandler completionHandler);

    /**
     * Removes all the Call Log items.
     *
     * @param completionHandler  The completion handler called after the request is complete.
     */
    void removeAllCallLogs(CallLogCompletionHandler completionHandler);

    /**
     * Marks all Call Log items as read.
     *
     * @param completionHandler  The completion handler called after the request is complete.
     */
    void markAllCallLogsAsRead(CallLogCompletionHandler completionHandler);

    /**
     * Create a CallLogItem object for the Call Log feature.
     *
     * @param lineAppearanceOwner   The user associated with the line appearance.
     * @param localUserName         The local user name.
     * @param remoteNumber          The remote number.
     * @param startTime             The start time.
     * @param endTime               The end time.
     * @param callLogSourceType     The CallLogSourceType.
     * @param callLogActionType     The CallLogActionType.
     * @param isRemote              {@code true} the call was outgoing otherwise, {@code false} the call was incoming.
     * @param isConference          {@code true} if was a conference.
     * @param isIgnored             Whether the call was ignored.
     * @param callLogRemoteParticipant  The list of participants.
     * @param callEvents            The list of CallEvents that are within the CallLogItem.
     * @param properties            The map of properties.
     * @return                      The newly created CallLogItem.
     */
    CallLogItem createCallLogItem(String lineAppearanceOwner, String localUserName, String remoteNumber, Date startTime, Date endTime,
                                  CallLogSourceType callLogSourceType, CallLogActionType callLogActionType,
                                  boolean isRemote, boolean isConference, boolean isIgnored, List<CallLogParticipant> callLogRemoteParticipant, List<CallLogItem> callEvents,
                                  Map<String, String> properties);

    /**
     * Creates a CallLogRemoteParticipant object for the Call Log feature.
     *
     * @param participantName       The name of the participant.
     * @param participantNumber     The number of the participant.
     * @param participantTag        The participant tag associated with the call.
     * @param startTime             The start time.
     * @param endTime               The end time.
     * @param isPrivate             The status of the Caller ID Privacy feature.
     * @param addressSourceType     The type of participant address source.
     * @return                      The newly created CallLogRemoteParticipant object.
     */
    CallLogParticipant createCallLogRemoteParticipant(String participantName, String participantNumber, String participantTag,
                                                      Date startTime, Date endTime, boolean isPrivate, CallLogAddressSourceType addressSourceType);

}
