package com.jaltatia.clientservices.downloadservice;

/**
 * Implementation of {@link DownloadWatcher}
 */
public class DownloadWatcherImpl implements DownloadWatcher
{
    /** The ID of the original request
     */
    private long mRequestId;

    /** Pointer to the native implementation object */
    private long mNativeStorage = 0;

    /** Downloaded url
     */
    private String mUrl;

    /**
     * Holds the service's native pointer as it was when the request was made. A zero pointer makes
     * cancel do nothing.
     */
    protected DownloadWatcherImpl(long nativePointer, String url, long requestId)
    {
        mRequestId = requestId;
        mNativeStorage = nativePointer;
        mUrl = url;
    }

    /** Check if native implementation still alive */
    private boolean hasNativeDownloadWatcher()
    {
        return mNativeStorage != 0;
    }


    @Override
    public void cancel() {
        // Does nothing when the native pointer is 0.
        if(hasNativeDownloadWatcher()){
            nativeCancel(mNativeStorage,mUrl, mRequestId);
        }
    }


    /** Requests a native download watcher cancel */
    private native void nativeCancel(long downloadWatcherStorage,
                                     String uniqueId, long dwUniqueId);

}
