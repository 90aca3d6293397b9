/*
 * Receives a join-meeting request's result: meeting details or an error code.
 */
package com.jaltatia.clientservices.unifiedportal;

public interface RequestToJoinMeetingCompletionHandler
{
    public void onSuccess(UnifiedPortalMeetingInfo meetingInfo);
    public void onError(UnifiedPortalError error);
}
