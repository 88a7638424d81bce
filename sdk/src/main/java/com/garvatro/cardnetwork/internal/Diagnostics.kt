package com.garvatro.cardnetwork.internal

/**
 * Records the outcome of each operation as an event; CardEventLogger implements it over the event
 * logger that [wrapper] holds. track and log are the names the callers use for recordOutcome.
 */
interface Diagnostics {
    val wrapper: EventLoggerInitializer

    fun recordOutcome(operation: EventDefinition, requestId: String?, result: Result<Any>, occurredAtMs: Long)

    fun track(event: EventDefinition, correlationId: String?, result: Result<Any>, startedAt: Long) =
        recordOutcome(event, correlationId, result, startedAt)

    fun log(event: EventDefinition, correlationId: String?, result: Result<Any>, startedAt: Long) =
        recordOutcome(event, correlationId, result, startedAt)
}
