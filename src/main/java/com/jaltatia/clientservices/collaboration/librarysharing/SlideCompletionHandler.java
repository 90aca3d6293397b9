/*
 * The handler that Slide.getSlideData takes for delivering its result.
 */
package com.jaltatia.clientservices.collaboration.librarysharing;

public interface SlideCompletionHandler {
}
