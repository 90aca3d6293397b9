package com.jaltatia.clientservices.call;

import java.util.List;

/**
 * The calls of a user.
 */
public interface CallService {
    void addListener(CallServiceListener listener);

    void removeListener(CallServiceListener listener);

    /**
     * @return the calls this service currently holds
     */
    List<Call> getCalls();

    /**
     * @return the active call, or null when there is none
     */
    Call getActiveCall();

    /**
     * Scans the current calls for INITIATING; false when there are none.
     */
    boolean hasInitiatingCall();

    boolean hasHeldCall();
}
