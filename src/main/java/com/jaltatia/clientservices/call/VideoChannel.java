package com.jaltatia.clientservices.call;

/**
 * A video channel of a call; filled by native code.
 */
public class VideoChannel {
    /**
     * Package-private and not final, so they are written after construction; both are null until
     * filled.
     */
    MediaDirection mNegotiatedDirection;
    MediaDirection mRequestedDirection;

    public MediaDirection getNegotiatedDirection() {
        return mNegotiatedDirection;
    }

    public MediaDirection getRequestedDirection() {
        return mRequestedDirection;
    }
}
