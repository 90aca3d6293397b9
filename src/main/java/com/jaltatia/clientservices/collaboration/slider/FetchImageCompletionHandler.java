package com.jaltatia.clientservices.collaboration.slider;

/**
 * Handed to the native core by the slide fetch methods.
 */
public interface FetchImageCompletionHandler {
}
