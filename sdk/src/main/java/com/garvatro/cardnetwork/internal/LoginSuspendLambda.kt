package com.garvatro.cardnetwork.internal

import kotlin.text.Charsets
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Logs in with the given payload, sent as UTF-8 bytes, and suspends until the login callback completes.
 */
internal suspend fun CardNetworkListener.login(payload: String): Unit =
    (this as D1TaskHandle).task.let { task ->
        suspendCancellableCoroutine<Unit> { continuation ->
            task.login(payload.toByteArray(Charsets.UTF_8), TaskCallbackAdapter(continuation))
        }
    }
