/*
 * Pairs a message with a FeatureLabelError category for FeatureLabelCompletionHandler.onError. The
 * category is final and returned unchanged.
 */
package com.jaltatia.clientservices.call.feature;

/**
 * Failure of a personalized label update.
 */
public class UpdateFeatureLabelException extends Exception {
    public UpdateFeatureLabelException(String message, FeatureLabelError error) {
        super(message);
        mError = error;
    }

    public FeatureLabelError getError() {
        return mError;
    }

    private static final long serialVersionUID = 254012312312452L;
    private final FeatureLabelError mError;
}
