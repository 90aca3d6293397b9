package com.jaltatia.clientservices.call.feature;

/**
 * An exception class for call feature requests.
 */
public class FeatureException extends Exception {
    /**
     * The message names the error.
     */
    public FeatureException(FeatureError error) {
        super(String.valueOf(error));
    }

    public FeatureException(String message, FeatureError error,
            int protocolErrorCode, String protocolErrorReason,
            int protocolWarningCode, String protocolWarning) {
        super(message);
    }

    private static final long serialVersionUID = 254012312312450L;
}
