/*
 * Keeps only the text of the failure reason inside the message; no field holds the reason itself.
 */
package com.jaltatia.clientservices.client;

public class UserCreatedException extends Exception {
    public UserCreatedException(UserCreatedFailureReason failureReason) {
        super("User creation failed: " + failureReason);
    }
}
