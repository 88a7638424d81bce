package com.garvatro.cardnetwork.internal;

/**
 * The module's own D1 failure codes. The mappers switch on their ordinals, so the constants stay
 * sorted by name.
 */
public enum D1FailureCode {
    CANCELLED,
    CARD,
    CARD_NOT_FOUND,
    CLIENT_BINDING,
    CORE,
    DEBUG_SDK_USED,
    DEVICE_ENVIRONMENT_UNSAFE,
    GPAY,
    GPAY_NOT_SUPPORTED,
    INVALID_ARGUMENT,
    NOT_AUTHORIZED,
    NOT_LOGGED_IN,
    PUSH_TOKEN_NOT_FOUND,
    UNKNOWN
}
