package com.garvatro.cardnetwork.internal

import java.util.concurrent.CancellationException

// Like runCatching, but rethrows cancellation so that coroutine cancellation still propagates.
internal suspend fun <R> runSuspendCatching(block: suspend () -> R): Result<R> {
    return try {
        Result.success(block())
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        Result.failure(e)
    }
}
