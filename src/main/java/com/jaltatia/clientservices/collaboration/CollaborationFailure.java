package com.jaltatia.clientservices.collaboration;

/**
 * Immutable result passed from native code to failure callbacks; CollaborationException copies its
 * three values.
 */
public class CollaborationFailure {

	/**
	 * Protocol error code (if any)
	 */
	private final int mProtocolErrorCode;

	/**
	 * Reason for protocol error (if any)
	 */
	private final String mProtocolReason;

	/**
	 * Reason for returned failure
	 */
	private final CollaborationError mFailureReason;

	/**
	 * Argument order differs from CollaborationException: reason text first, then code, then error
	 * enum.
	 */
	public CollaborationFailure(String protocolReason, int protocolCode, CollaborationError failureReason) {
		mProtocolReason = protocolReason;
		mProtocolErrorCode = protocolCode;
		mFailureReason = failureReason;
	}


	/**
	 * Gets the protocol error 
	 */
	public String getProtocolReason() {
		return mProtocolReason;
	}

	/**
	 * Gets the protocol error code.
	 */
	public int getProtocolErrorCode() {
		return mProtocolErrorCode;
	}

	/**
	 * Gets the reason of failure
	 */
	public CollaborationError getFailureReason() {
		return mFailureReason;
	}
	
    @Override
    public String toString() {
        // Initial capacity 128 only avoids regrowth for typical output; longer text still works.
        StringBuilder builder = new StringBuilder(128);
        builder.append("[CollaborationFailure:\n");
        builder.append("  ProtocolReason: ").append(mProtocolReason).append("\n");
        builder.append("  ProtocolErrorCode: ").append(mProtocolErrorCode).append("\n");
        builder.append("  FailureReason: ").append(mFailureReason).append("\n");
        builder.append("]");
        return builder.toString();
    }
}
