package com.jaltatia.deskphoneservices.socket;

import com.jaltatia.deskphoneservices.PlatformSocketDataListener;

/**
 * Provides methods to read data from the client application via platform socket.
 *
 */
public final class DeskPhoneSocketReader {

    /**
     * Utility class should not have a public constructor
     */
    private DeskPhoneSocketReader() {
    }

    /**
     * Reads provisioning configuration via platform socket.
     *
     * @param listener
     *            the listener waiting for the data
     */
    public static void readConfiguration(PlatformSocketDataListener listener) {
        // The listener is called back only when the socket returns a non-empty response, so a
        // failed or empty read produces no callback at all.
        executeSocket(listener, DeskPhoneSocketAction.READ_CONFIGURATION);
    }

    /**
     * Reads credentials via platform socket.
     *
     * @param listener
     *            the listener waiting for the data
     */
    public static void readCredentials(PlatformSocketDataListener listener) {
        executeSocket(listener, DeskPhoneSocketAction.READ_CREDENTIALS);
    }

    private static void executeSocket(PlatformSocketDataListener listener, DeskPhoneSocketAction action) {
        DeskPhoneSocketReaderTask readerTask = new DeskPhoneSocketReaderTask(action, listener);
        // An AsyncTask can be executed only once, so every request builds a fresh task.
        readerTask.execute();
    }

}
