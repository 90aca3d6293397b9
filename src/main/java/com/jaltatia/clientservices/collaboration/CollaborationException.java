package com.jaltatia.clientservices.collaboration;

/**
 * An exception class for {@link Collaboration Collaborations}.
 * <p>
 * App should mainly rely on {@link #getError()} to get the reason of failure.
 * {@link #getProtocolErrorCode()} and {@link #getProtocolErrorReason()} should only be used as supplemental information for debugging.
 */
public class CollaborationException extends Exception {
    /**
     * Copies the failure's reason, code and protocol text; the message is left empty. A null
     * failure throws NullPointerException here.
     */
    public CollaborationException(CollaborationFailure failure) {
        this(failure.getFailureReason(), failure.getProtocolErrorCode(), failure
                .getProtocolReason());
    }

    /**
     * Protocol code 0 and an empty protocol reason mean no protocol detail is available.
     */
    public CollaborationException(CollaborationError error) {
        this("", error, 0, "");
    }
    
    public CollaborationException(CollaborationError error, int protocolErrorCode, String protocolErrorReason) {
        this("", error, protocolErrorCode, protocolErrorReason);
    }

    /**
     * All other constructors funnel here, so the three final fields are always assigned exactly
     * once.
     */
    public CollaborationException(String message, CollaborationError error,
            int protocolErrorCode, String protocolErrorReason) {
        super(message);
        mError = error;
        mProtocolErrorCode = protocolErrorCode;
        mProtocolErrorReason = protocolErrorReason;
    }

    public CollaborationError getError() {
        return mError;
    }

    /**
     * Gets the protocol error code.
     */
    public int getProtocolErrorCode() {
        return mProtocolErrorCode;
    }

    public String getProtocolErrorReason() {
        return mProtocolErrorReason;
    }

    /**
     * Fixed serial version keeps serialized exceptions readable as long as the field set is
     * unchanged.
     */
    private static final long serialVersionUID = 254012312312448L;
    private final CollaborationError mError;
    private final int mProtocolErrorCode;
    private final String mProtocolErrorReason;
}
