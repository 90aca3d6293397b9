package com.jaltatia.clientservices.call.feature;

/**
 * Receives the result of a personalized label update.
 */
public interface FeatureLabelCompletionHandler {
    void onSuccess();

    /**
     * Failure carries UpdateFeatureLabelException, not FeatureException.
     */
    void onError(UpdateFeatureLabelException error);
}
