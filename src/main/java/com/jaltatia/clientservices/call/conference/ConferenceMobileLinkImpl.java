/*
 * Java side of a conference mobile link whose queries and connect/disconnect requests are native
 * methods. The static initializer runs nativeInit once, before any instance exists, and finalize
 * runs nativeFinalize when the collector reclaims an instance. The private On... methods have no
 * Java callers here; they turn connect/disconnect outcomes into completion-handler calls and link
 * events into calls on every registered listener. Discovery checks the watcher, takes its
 * DataRetrieval, resets it and hands it to native discover.
 */
package com.jaltatia.clientservices.call.conference;

import com.jaltatia.clientservices.call.CallCompletionHandler;
import com.jaltatia.clientservices.call.CallError;
import com.jaltatia.clientservices.call.CallException;
import com.jaltatia.clientservices.common.DataRetrieval;
import com.jaltatia.clientservices.common.DataRetrievalWatcher;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

class ConferenceMobileLinkImpl implements ConferenceMobileLink
{
    /**
     * Runs once, on first use of the class, so native setup is done before any instance method can
     * run.
     */
    static
    {
        nativeInit();
    }
    
    /**
     * Calls nativeFinalize before the superclass finalize; when this runs is up to the garbage
     * collector and is not guaranteed.
     */
    @Override
    protected void finalize() throws Throwable
    {
        nativeFinalize();
        super.finalize();
    }

    /**
     * A null handler means the outcome is dropped without notice.
     */
    private void OnConferenceMobileLinkConnectionSuccessful(CallCompletionHandler completionHandler)
    {
        if (completionHandler != null)
        {
            completionHandler.onSuccess();
        }
    }

    /**
     * Wraps the failure in a CallException whose message appends error.toString(), so error must
     * be non-null whenever a handler is given.
     */
    private void OnConferenceMobileLinkConnectionFailed(CallError error, int errorType, String errorText, CallCompletionHandler completionHandler)
    {
        if (completionHandler != null)
        {
            completionHandler.onError(new CallException("Connection to the specified room system has failed: " +
                                                        error.toString(), error, errorType, errorText));
        }
    }

    private void OnConferenceMobileLinkDisconnectionSuccessful(CallCompletionHandler completionHandler)
    {
        if (completionHandler != null)
        {
            completionHandler.onSuccess();
        }
    }

    private void OnConferenceMobileLinkDisconnectionFailed(CallError error, int errorType, String errorText, CallCompletionHandler completionHandler)
    {
        if (completionHandler != null)
        {
            completionHandler.onError(new CallException("Termination of the mobile link connection has failed: " +
                                                        error.toString(), error, errorType, errorText));
        }
    }

    /**
     * The copy-on-write set is iterated over a snapshot, so listeners added or removed during a
     * callback take effect only on the next event.
     */
    private void OnConferenceMobileLinkConnected(ConferenceMobileLinkConnectionDetails details)
    {
        for (ConferenceMobileLinkListener listener : this.mListeners)
        {
            listener.onConferenceMobileLinkConnected(this, details);
        }
    }

    private void OnConferenceMobileLinkDisconnected(boolean isAuthenticationError)
    {
        for (ConferenceMobileLinkListener listener : this.mListeners)
        {
            listener.OnConferenceMobileLinkDisconnected(this, isAuthenticationError);
        }
    }

    /**
     * Adding a listener that is already registered has no effect, so each listener receives each
     * event at most once.
     */
    @Override
    public void addListener(ConferenceMobileLinkListener listener)
    {
        this.mListeners.add(listener);
    }

    @Override
    public void removeListener(ConferenceMobileLinkListener listener)
    {
        this.mListeners.remove(listener);
    }

    /**
     * A null watcher is rejected before any native call is made. The retrieval is reinitialized
     * before discovery so results from an earlier run are not mixed in.
     */
    @Override
    public void discover(DataRetrievalWatcher<ConferenceRoomSystemInformation> dataRetrievalWatcher)
    {
        if (dataRetrievalWatcher == null)
        {
            throw new IllegalArgumentException("Watcher argument can't be null.");
        }

        // Get DataRetrieval object from the watcher
        DataRetrieval<?> discoverDataRetrieval = this.getDataRetrievalFromWatcher(dataRetrievalWatcher);

        // Reset the retrieval before starting a new discovery
        discoverDataRetrieval.reInitialize();

        // Starts a new data retrieval
        this.discover((DataRetrieval) discoverDataRetrieval);
    }

    private native DataRetrieval<?> getDataRetrievalFromWatcher(DataRetrievalWatcher dataRetrievalWatcher);
    private native void discover(DataRetrieval<ConferenceRoomSystemInformation> dataRetrieval);

    @Override
    public native String getCurrentRoomSystemAddress();
    @Override
    public native String getRoomSystemParticipantId();
    @Override
    public native ConferenceMobileLinkConnectionStatus getMobileLinkConnectionStatus();

    @Override
    public native void connect(String address, String passcode, CallCompletionHandler completionHandler);
    @Override
    public native void disconnect(boolean connectToResumeCall, CallCompletionHandler completionHandler);

    // Native methods
    private static native void nativeInit();
    private native void nativeFinalize();

    /**
     * No Java code in this class assigns this field other than its initializer.
     */
    private long mNativeStorage = 0;
    private Set<ConferenceMobileLinkListener> mListeners = new CopyOnWriteArraySet<ConferenceMobileLinkListener>();
}
