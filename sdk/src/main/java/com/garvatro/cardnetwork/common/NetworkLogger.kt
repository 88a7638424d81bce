package com.garvatro.cardnetwork.common

import androidx.annotation.Keep

/**
 * A logger which reports networking errors and session identifier.
 */
@Keep
public interface NetworkLogger {

    /**
     * Identifier allowing to match networking logs (via the session ID) and API requests.
     */
    public val sessionID: String

    /**
     * Keep track of networking events by logging errors. Basic information around the networking error will be passed as a [Map] to facilitate debugging.
     */
    public fun log(
        error: Throwable,
        additionalInfo: Map<String, String>
    )
}
