/*
 * Starts data, text and file downloads by passing a checked URL string to native request methods,
 * tagging each request with an ID from a counter that all instances share. Each public method
 * rejects a null or empty URL by reporting DownloadServiceError.FAILED to the handler and
 * returning null. Otherwise it replaces spaces with %20, builds a DownloadWatcherImpl from
 * mNativeStorage, the encoded URL and the current ID, and passes that same ID to the native call
 * before incrementing it. The private on...Successful and on...Failed methods forward a result or
 * error to the handler of matching type.
 */
package com.jaltatia.clientservices.downloadservice;

import java.io.File;
import java.net.URL;

/**
 * Implementation of {@link DownloadService}
 *
 * @see DownloadService
 */
public class DownloadServiceImpl implements DownloadService
{
    /** Pointer to the native implementation object */
    private long mNativeStorage = 0;

    /** 64-bit identifier to be assigned to each download service request */
    private static long nextUniqueID = 0;

    /**
     * The returned watcher refers to the same URL string and ID as the native data request. The
     * bytes, or an error, come back through completionHandler rather than through the return
     * value.
     */
    @Override
    public DownloadWatcher retrieveDataFromUrl(DownloadServiceConfiguration downloadServiceConfiguration,
                                               URL downloadUrl,
                                               DownloadCompletionHandler<byte[]> completionHandler) {

        String downloadUrlString = downloadUrl == null ? null : downloadUrl.toString();
        if (downloadUrl == null || downloadUrlString.isEmpty()) {
            // The UI needs to specify the URL.
            completionHandler.onError(DownloadServiceError.FAILED);
            // On rejection the handler has already been told FAILED before this returns, and no
            // watcher is built and no ID is consumed, so the counter keeps its value.
            return null;
        }else {
            // Encode spaces in the URL
            downloadUrlString = downloadUrlString.replaceAll(" ", "%20");
        }

        // The watcher is built before the native call so it reads nextUniqueID while the counter
        // still holds the value the native request is about to get.
        DownloadWatcherImpl downloadWatcher = new DownloadWatcherImpl(mNativeStorage, downloadUrlString, nextUniqueID);
        // nextUniqueID++ passes the old value and then increments. With the counter at 5, both the
        // watcher and the request get 5, and the next request starts from 6.
        nativeRetrieveDataFromUrl(downloadServiceConfiguration, downloadUrlString, nextUniqueID++, completionHandler);

        return downloadWatcher;
    }

    /**
     * Same flow as the data overload above, but the optional parameters go to the native call, and
     * the handler's success callback also receives a DownloadResultArgsImpl.
     */
    @Override
    public DownloadWatcher retrieveDataFromUrl(DownloadServiceConfiguration downloadServiceConfiguration,
                                               URL downloadUrl,
                                               DownloadOptionalParameters downloadOptionalParameters,
                                               DownloadWithParametersCompletionHandler<byte[]> completionHandler) {

        String downloadUrlString = downloadUrl == null ? null : downloadUrl.toString();
        if (downloadUrl == null || downloadUrlString.isEmpty()) {
            // The UI needs to specify the URL.
            completionHandler.onError(DownloadServiceError.FAILED);
            return null;
        }else {
            // Encode spaces in the URL
            downloadUrlString = downloadUrlString.replaceAll(" ", "%20");
        }

        DownloadWatcherImpl downloadWatcher = new DownloadWatcherImpl(mNativeStorage, downloadUrlString, nextUniqueID);
        // Uses the same ID the watcher was built with, then advances the counter.
        nativeRetrieveDataFromUrlWithParameters(downloadServiceConfiguration, downloadUrlString, downloadOptionalParameters,
                nextUniqueID++, completionHandler);

        return downloadWatcher;
    }


    /**
     * Text variant, with the same checks, encoding and ID sequence, and a String-typed handler.
     */
    @Override
    public DownloadWatcher retrieveTextFromUrl(DownloadServiceConfiguration downloadServiceConfiguration,
                                               URL downloadUrl,
                                               DownloadCompletionHandler<String> completionHandler) {

        String downloadUrlString = downloadUrl == null ? null : downloadUrl.toString();
        if (downloadUrl == null || downloadUrlString.isEmpty()) {
            // The UI needs to specify the URL.
            completionHandler.onError(DownloadServiceError.FAILED);
            return null;
        }else {
            // Encode spaces in the URL
            downloadUrlString = downloadUrlString.replaceAll(" ", "%20");
        }

        DownloadWatcherImpl downloadWatcher = new DownloadWatcherImpl(mNativeStorage, downloadUrlString, nextUniqueID);

        // The watcher built above and this request share one ID, so cancelling the watcher targets
        // this request.
        nativeRetrieveTextFromUrl(downloadServiceConfiguration, downloadUrlString, nextUniqueID++, completionHandler );

        return downloadWatcher;
    }

    /**
     * Text with optional parameters. A successful result also carries DownloadResultArgsImpl.
     */
    @Override
    public DownloadWatcher retrieveTextFromUrl(DownloadServiceConfiguration downloadServiceConfiguration,
                                               URL downloadUrl,
                                               DownloadOptionalParameters downloadOptionalParameters,
                                               DownloadWithParametersCompletionHandler<String> completionHandler) {

        String downloadUrlString = downloadUrl == null ? null : downloadUrl.toString();
        if (downloadUrl == null || downloadUrlString.isEmpty()) {
            // The UI needs to specify the URL.
            completionHandler.onError(DownloadServiceError.FAILED);
            return null;
        }else {
            // Encode spaces in the URL
            downloadUrlString = downloadUrlString.replaceAll(" ", "%20");
        }

        DownloadWatcherImpl downloadWatcher = new DownloadWatcherImpl(mNativeStorage, downloadUrlString, nextUniqueID);

        nativeRetrieveTextFromUrlWithParameters(downloadServiceConfiguration, downloadUrlString, downloadOptionalParameters,
                nextUniqueID++, completionHandler );

        return downloadWatcher;
    }

    /**
     * File variant. fileName is passed to the native call unchanged, with no check here, and the
     * result arrives as a path string that is turned into a File.
     */
    @Override
    public DownloadWatcher downloadFile(DownloadServiceConfiguration downloadServiceConfiguration,
                                        URL downloadUrl,
                                        String fileName,
                                        DownloadCompletionHandler<File> completionHandler) {

        String downloadUrlString = downloadUrl == null ? null : downloadUrl.toString();
        if (downloadUrl == null || downloadUrlString.isEmpty()) {
            // The UI needs to specify the URL.
            completionHandler.onError(DownloadServiceError.FAILED);
            return null;
        }else {
            // Encode spaces in the URL
            downloadUrlString = downloadUrlString.replaceAll(" ", "%20");
        }

        DownloadWatcherImpl downloadWatcher = new DownloadWatcherImpl(mNativeStorage, downloadUrlString, nextUniqueID);
        // Same ID handoff as the other overloads: the watcher and the native call see one value,
        // and the counter then advances.
        nativeDownloadFile(downloadServiceConfiguration, downloadUrlString, fileName, nextUniqueID++, completionHandler );

        return downloadWatcher;
    }

    /**
     * As downloadFile above, plus optional parameters and a handler that also receives
     * DownloadResultArgsImpl.
     */
    @Override
    public DownloadWatcher downloadFile(DownloadServiceConfiguration downloadServiceConfiguration,
                                        URL downloadUrl,
                                        String fileName,
                                        DownloadOptionalParameters downloadOptionalParameters,
                                        DownloadWithParametersCompletionHandler<File> completionHandler){

        String downloadUrlString = downloadUrl == null ? null : downloadUrl.toString();
        if (downloadUrl == null || downloadUrlString.isEmpty()) {
            // The UI needs to specify the URL.
            completionHandler.onError(DownloadServiceError.FAILED);
            return null;
        }else {
            // Encode spaces in the URL
            downloadUrlString = downloadUrlString.replaceAll(" ", "%20");
        }

        DownloadWatcherImpl downloadWatcher = new DownloadWatcherImpl(mNativeStorage, downloadUrlString, nextUniqueID);
        nativeDownloadFileWithParameters(downloadServiceConfiguration, downloadUrlString, fileName, downloadOptionalParameters,
                nextUniqueID++, completionHandler );

        return downloadWatcher;
    }

    /**
     * Delivers downloaded bytes to the plain data handler. A null handler means the result is
     * dropped without any call.
     */
    private void onRetrieveDataFromURLSuccessful(byte[] result, DownloadCompletionHandler<byte[]> completionHandler){
        if(completionHandler != null){
            completionHandler.onSuccess(result);
        }
    }

    /**
     * Passes both the bytes and the extra result details (ETag, not-modified, moved-permanently,
     * actual location) to the parameter handler.
     */
    private void onRetrieveDataFromURLWithParamsSuccessful(byte[] result,
                                                           DownloadResultArgsImpl downloadResultArgs,
                                                           DownloadWithParametersCompletionHandler<byte[]> completionHandler){
        if(completionHandler != null){
            completionHandler.onSuccess(result, downloadResultArgs);
        }
    }

    /**
     * Reports a data failure to the plain handler. Like each forwarder here, it checks the handler
     * for null first.
     */
    private void onRetrieveDataFromURLFailed(DownloadServiceError error,DownloadCompletionHandler<byte[]> completionHandler ){
        if(completionHandler != null){
            completionHandler.onError(error);
        }
    }

    /**
     * Error path for data requests made with optional parameters.
     */
    private void onRetrieveDataFromURLWithParamsFailed(DownloadServiceError error,DownloadWithParametersCompletionHandler<byte[]> completionHandler ){
        if(completionHandler != null){
            completionHandler.onError(error);
        }
    }

    /**
     * Delivers text to the plain String handler when one is present.
     */
    private void onRetrieveTextFromURLSuccessful(String result, DownloadCompletionHandler<String> completionHandler){
        if(completionHandler != null){
            completionHandler.onSuccess(result);
        }
    }

    /**
     * Text success with the extra result details attached.
     */
    private void onRetrieveTextFromURLWithParamsSuccessful(String result,
                                                           DownloadResultArgsImpl downloadResultArgs,
                                                           DownloadWithParametersCompletionHandler<String> completionHandler){
        if(completionHandler != null){
            completionHandler.onSuccess(result, downloadResultArgs);
        }
    }

    /**
     * Reports a text failure to the plain handler.
     */
    private void onRetrieveTextFromURLFailed(DownloadServiceError error,DownloadCompletionHandler<String> completionHandler ){
        if(completionHandler != null){
            completionHandler.onError(error);
        }
    }

    /**
     * Error path for text requests made with optional parameters.
     */
    private void onRetrieveTextFromURLWithParamsFailed(DownloadServiceError error,DownloadWithParametersCompletionHandler<String> completionHandler ){
        if(completionHandler != null){
            completionHandler.onError(error);
        }
    }

    /**
     * Wraps the returned path string in a File before calling onSuccess.
     */
    private void onDownloadFileFromURLSuccessful(String result, DownloadCompletionHandler<File> completionHandler){
        if(completionHandler != null){
            completionHandler.onSuccess(new File(result));
        }
    }

    /**
     * File success with result details. The path may be null here, unlike in the plain variant.
     */
    private void onDownloadFileFromURLWithParamsSuccessful(String result,
                                                           DownloadResultArgsImpl downloadResultArgs,
                                                           DownloadWithParametersCompletionHandler<File> completionHandler){
        if(completionHandler != null){
            // A null path string is passed on as a null File, so handlers of this type may receive
            // null alongside the result details.
            File file = result !=null ? new File(result) : null;
            completionHandler.onSuccess(file, downloadResultArgs);
        }
    }

    /**
     * Reports a file download failure to the plain handler.
     */
    private void onDownloadFileFromURLFailed(DownloadServiceError error, DownloadCompletionHandler<File> completionHandler){
        if(completionHandler != null){
            completionHandler.onError(error);
        }
    }

    /**
     * Error path for file downloads made with optional parameters.
     */
    private void onDownloadFileFromURLWithParamsFailed(DownloadServiceError error, DownloadWithParametersCompletionHandler<File> completionHandler){
        if(completionHandler != null){
            completionHandler.onError(error);
        }
    }


    /** Requests to destroy the native implementation object. */
    private native void dispose();

    /** Requests a native download for data with given download service configuration for given URL. */
    private native void nativeRetrieveDataFromUrl(DownloadServiceConfiguration downloadServiceConfiguration,
                                                  String downloadUrl, long requestId,
                                                  DownloadCompletionHandler<byte[]> completionHandler);

    /**
     * Requests a native download for data with given download service configuration for given URL.
     * The result will be also supplied with additional {@link DownloadResultArgs} parameter
     */
    private native void nativeRetrieveDataFromUrlWithParameters(DownloadServiceConfiguration downloadServiceConfiguration,
                                                  String downloadUrl,DownloadOptionalParameters downloadOptionalParameters, long requestId,
                                                  DownloadWithParametersCompletionHandler<byte[]> completionHandler);

    /** Requests a native download for text for given downloadUrl. */
    private native void nativeRetrieveTextFromUrl(DownloadServiceConfiguration downloadServiceConfiguration,
                                                  String downloadUrl, long requestId,
                                                  DownloadCompletionHandler<String> completionHandler);

    /**
     * Requests a native download for text for given downloadUrl.
     * The result will be also supplied with additional {@link DownloadResultArgs} parameter
     */
    private native void nativeRetrieveTextFromUrlWithParameters(DownloadServiceConfiguration downloadServiceConfiguration,
                                                  String downloadUrl, DownloadOptionalParameters downloadOptionalParameters,
                                                  long requestId, DownloadWithParametersCompletionHandler<String> completionHandler);

    /** Requests a native download file for given downloadUrl. */
    private native void nativeDownloadFile(DownloadServiceConfiguration downloadServiceConfiguration,
                                           String downloadUrl, String fileName, long requestId,
                                           DownloadCompletionHandler<File> completionHandler);

    /**
     * Requests a native download file for given downloadUrl.
     * The result will be also supplied with additional {@link DownloadResultArgs} parameter
     */
    private native void nativeDownloadFileWithParameters(DownloadServiceConfiguration downloadServiceConfiguration,
                                           String downloadUrl, String fileName, DownloadOptionalParameters downloadOptionalParameters,
                                           long requestId, DownloadWithParametersCompletionHandler<File> completionHandler);
}
