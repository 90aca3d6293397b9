package com.jaltatia.clientservices.call;

/**
 * A dial pad digit added to the remote address.
 * The constants cross to native code as ordinal(), so their order must not change.
 */
public enum AddressDigit {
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
    /**
     * STAR is ordinal 10 and POUND 11, right after the ten digits.
     */
    STAR,
    POUND
}
