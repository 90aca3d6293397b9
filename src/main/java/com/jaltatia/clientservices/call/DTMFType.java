package com.jaltatia.clientservices.call;

/**
 * A DTMF tone sent in a call.
 * The constants cross to native code as ordinal(), so their order must not change.
 */
public enum DTMFType {
    ZERO,
    ONE,
    TWO,
    THREE,
    FOUR,
    FIVE,
    SIX,
    SEVEN,
    EIGHT,
    NINE,
    STAR,
    POUND,
    /**
     * A to D follow POUND, as ordinals 12 to 15.
     */
    A,
    B,
    C,
    D
}
