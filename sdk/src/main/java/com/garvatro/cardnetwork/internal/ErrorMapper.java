/*
 * Translates a D1 SDK exception into the SDK's own D1Failure. It pairs a D1FailureCode with the
 * exception's message and its direct cause's message. ConfigCallbackAdapter uses it for each error
 * in a list and TaskCallbackAdapter for a single error.
 */
package com.garvatro.cardnetwork.internal;

import com.thalesgroup.gemalto.d1.D1Exception;

public abstract class ErrorMapper {

    public static D1Failure toD1Failure(D1Exception error) {
        D1FailureCode code;

        // Matching is on the enum constant's name. A constant not listed here, including one added
        // to the D1 library, falls through to UNKNOWN instead of failing.
        switch (error.getErrorCode().name()) {
            case "ERROR_CARD":
                code = D1FailureCode.CARD;
                break;
            case "ERROR_CORE":
                code = D1FailureCode.CORE;
                break;
            case "ERROR_GPAY":
                code = D1FailureCode.GPAY;
                break;
            case "ERROR_NOT_AUTHORIZED":
                code = D1FailureCode.NOT_AUTHORIZED;
                break;
            // ERROR_CLIENT_BINDING_STORAGE, ERROR_CRYPTO, ERROR_CLIENT_BINDING_NATIVE and
            // ERROR_ISSUER_TOKEN_MISSING_CBP all map to CLIENT_BINDING, so callers cannot tell
            // them apart by code. For example, ERROR_CRYPTO yields CLIENT_BINDING.
            case "ERROR_CLIENT_BINDING_STORAGE":
                code = D1FailureCode.CLIENT_BINDING;
                break;
            case "ERROR_CRYPTO":
                code = D1FailureCode.CLIENT_BINDING;
                break;
            case "ERROR_DEVICE_ENVIRONMENT_UNSAFE":
                code = D1FailureCode.DEVICE_ENVIRONMENT_UNSAFE;
                break;
            case "ERROR_NOT_LOGGED_IN":
                code = D1FailureCode.NOT_LOGGED_IN;
                break;
            case "ERROR_CARD_NOT_FOUND":
                code = D1FailureCode.CARD_NOT_FOUND;
                break;
            case "ERROR_PUSH_TOKEN_NOT_FOUND":
                code = D1FailureCode.PUSH_TOKEN_NOT_FOUND;
                break;
            case "ERROR_CLIENT_BINDING_NATIVE":
                code = D1FailureCode.CLIENT_BINDING;
                break;
            case "ERROR_GPAY_NOT_SUPPORTED":
                code = D1FailureCode.GPAY_NOT_SUPPORTED;
                break;
            case "ERROR_CANCELLED":
                code = D1FailureCode.CANCELLED;
                break;
            case "ERROR_INVALID_ARGUMENT":
                code = D1FailureCode.INVALID_ARGUMENT;
                break;
            case "ERROR_ISSUER_TOKEN_MISSING_CBP":
                code = D1FailureCode.CLIENT_BINDING;
                break;
            case "ERROR_DEBUG_SDK_USED":
                code = D1FailureCode.DEBUG_SDK_USED;
                break;
            default:
                code = D1FailureCode.UNKNOWN;
        }

        String message = error.getMessage();
        Throwable cause = error.getCause();
        // Only one level of cause is read; a missing cause gives a null cause message rather than
        // an error.
        String causeMessage = cause != null ? cause.getMessage() : null;
        return new D1Failure(code, message, causeMessage);
    }
}
