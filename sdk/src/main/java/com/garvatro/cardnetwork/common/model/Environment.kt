package com.garvatro.cardnetwork.common.model

import androidx.annotation.Keep

/**
 * Represents the environment for a given scope.
 */
@Keep
public enum class Environment {

    /**
     * Represents the configuration for a sandbox environment.
     */
    SANDBOX,

    /**
     * Represents the configuration for a production environment.
     */
    PRODUCTION
}
