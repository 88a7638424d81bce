/*
 * Maps each D1 error-code ordinal to a case number from 1 to 5, built once at class load, for
 * switch statements over D1Exception.ErrorCode; codes not listed stay 0.
 */
package com.garvatro.cardnetwork.internal;

import com.thalesgroup.gemalto.d1.D1Exception;

// Ordinal lookup table used when switching over D1 error codes
public abstract class ErrorCodeSwitchMap {
    public static final int[] $SwitchMap$com$thalesgroup$gemalto$d1$D1Exception$ErrorCode;

    static {
        int[] map = new int[D1Exception.ErrorCode.values().length];
        // Each assignment is guarded on its own, so if the loaded D1 library lacks a constant,
        // only that entry throws NoSuchFieldError and is skipped, and the rest still fill in.
        try {
            map[D1Exception.ErrorCode.ERROR_DEVICE_ENVIRONMENT_UNSAFE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            map[D1Exception.ErrorCode.ERROR_GPAY_NOT_SUPPORTED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            map[D1Exception.ErrorCode.ERROR_GPAY.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            map[D1Exception.ErrorCode.ERROR_CARD.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            map[D1Exception.ErrorCode.ERROR_CORE.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$com$thalesgroup$gemalto$d1$D1Exception$ErrorCode = map;
    }
}
