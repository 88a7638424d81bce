/*
 * Maps each Environment ordinal to a case number at class load, with SANDBOX as 1 and PRODUCTION
 * as 2, the reverse of ProductionFirstEnvironmentMap. Each entry is guarded, and unlisted values
 * stay 0.
 */
package com.garvatro.cardnetwork.internal;

import com.garvatro.cardnetwork.common.model.Environment;

// Ordinal lookup table used when switching over environments
public abstract class SandboxFirstEnvironmentMap {
    public static final int[] $SwitchMap$com$checkout$cardnetwork$common$model$Environment;

    static {
        int[] map = new int[Environment.values().length];
        try {
            map[Environment.SANDBOX.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            map[Environment.PRODUCTION.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$com$checkout$cardnetwork$common$model$Environment = map;
    }
}
