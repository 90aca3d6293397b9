package com.jaltatia.deskphoneservices;

/**
 * An exception class to identify an attempt to run this library on a
 * non-supported platform
 */
public class InvalidPlatformException extends Exception {

    /**
     * Exception constructor 
     * @param message detail message
     */
    InvalidPlatformException(String message) {
        // Package-private constructor, so only library code can create this exception.
        super(message);
    }

    /**
     * Version of this class in the sense of its serialization
     */
    private static final long serialVersionUID = 6415726090235423687L;
}
