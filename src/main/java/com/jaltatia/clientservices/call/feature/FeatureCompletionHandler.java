package com.jaltatia.clientservices.call.feature;

/**
 * Receives the result of a call feature request.
 */
public interface FeatureCompletionHandler {
    void onSuccess();

    /**
     * Success carries no value; failure carries a FeatureException.
     */
    void onError(FeatureException error);
}
