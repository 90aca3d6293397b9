package com.jaltatia.clientservices.call;

/**
 * An exception class for {@link Call Calls}.
 * <p>
 * {@link #getProtocolErrorCode()} and {@link #getProtocolErrorReason()} are supplemental information.
 */
public class CallException extends Exception {
    /**
     * The message names the error; protocol code 0 and an empty protocol reason mean no protocol detail is available.
     */
    public CallException(CallError error) {
        // String.valueOf turns a null error into the message "null" rather than throwing.
        this(String.valueOf(error), error, 0, "");
    }

    /**
     * Stores the values as given; nothing is checked, so error and reason may be null.
     */
    public CallException(String message, CallError error,
            int protocolErrorCode, String protocolErrorReason) {
        super(message);
        mError = error;
        mProtocolErrorCode = protocolErrorCode;
        mProtocolErrorReason = protocolErrorReason;
    }

    public CallError getError() {
        return mError;
    }

    public int getProtocolErrorCode() {
        return mProtocolErrorCode;
    }

    public String getProtocolErrorReason() {
        return mProtocolErrorReason;
    }

    /**
     * Fixed so serialized exceptions stay compatible while the fields below keep their shape.
     */
    private static final long serialVersionUID = 254012312312449L;
    private final CallError mError;
    private final int mProtocolErrorCode;
    private final String mProtocolErrorReason;
}
