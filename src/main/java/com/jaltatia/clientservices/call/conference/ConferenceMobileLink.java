/*
 * Controls the link from a conference call to a room system. discover reports room system
 * information through a watcher, connect takes an address and passcode, and disconnect takes a
 * resume flag. Outcomes arrive through completion handlers and registered listeners.
 */
package com.jaltatia.clientservices.call.conference;

import com.jaltatia.clientservices.call.CallCompletionHandler;
import com.jaltatia.clientservices.common.DataRetrievalWatcher;

/**
 * Link between a conference call and a room system.
 */
public interface ConferenceMobileLink {
    void addListener(ConferenceMobileLinkListener listener);

    void removeListener(ConferenceMobileLinkListener listener);

    void discover(DataRetrievalWatcher<ConferenceRoomSystemInformation> dataRetrievalWatcher);

    String getCurrentRoomSystemAddress();

    String getRoomSystemParticipantId();

    ConferenceMobileLinkConnectionStatus getMobileLinkConnectionStatus();

    void connect(String address, String passcode, CallCompletionHandler completionHandler);

    void disconnect(boolean connectToResumeCall, CallCompletionHandler completionHandler);
}
