package com.jaltatia.clientservices.call.feature;

/**
 * A call ringing on the extension a {@link TeamButton} monitors.
 */
public interface TeamButtonIncomingCall {
    int getUniqueId();

    int getDelayInterval();

    String getCallingName();

    String getCallingNumber();

    String getCalledName();

    String getCalledNumber();

    /**
     * Acts on this one call; the outcome goes to the handler.
     */
    void pickup(FeatureCompletionHandler handler);
}
