/*
 * Carries a failed call feature request to FeatureCompletionHandler.onError. It holds a
 * FeatureError category plus protocol error and warning codes and texts. Its own fields are final
 * and set once by the constructors.
 */
package com.jaltatia.clientservices.call.feature;

/**
 * An exception class for call feature requests.
 */
public class FeatureException extends Exception {
    /**
     * The message names the error; protocol codes 0 and empty protocol texts mean no protocol detail is available.
     */
    public FeatureException(FeatureError error) {
        // String.valueOf turns a null error into the text "null" instead of throwing, so the
        // message is never null here.
        this(String.valueOf(error), error, 0, "", 0, "");
    }

    /**
     * Stores each argument as given without checks, so the getters return exactly what the caller
     * passed, including null texts.
     */
    public FeatureException(String message, FeatureError error,
            int protocolErrorCode, String protocolErrorReason,
            int protocolWarningCode, String protocolWarning) {
        super(message);
        mError = error;
        mProtocolErrorCode = protocolErrorCode;
        mProtocolErrorReason = protocolErrorReason;
        mProtocolWarningCode = protocolWarningCode;
        mProtocolWarning = protocolWarning;
    }

    public FeatureError getError() {
        return mError;
    }

    public int getProtocolErrorCode() {
        return mProtocolErrorCode;
    }

    public String getProtocolErrorReason() {
        return mProtocolErrorReason;
    }

    public int getProtocolWarningCode() {
        return mProtocolWarningCode;
    }

    public String getProtocolWarning() {
        return mProtocolWarning;
    }

    /**
     * Fixes the serialization identity, since Exception is Serializable.
     */
    private static final long serialVersionUID = 254012312312450L;
    private final FeatureError mError;
    private final int mProtocolErrorCode;
    private final String mProtocolErrorReason;
    private final int mProtocolWarningCode;
    private final String mProtocolWarning;
}
