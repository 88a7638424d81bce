package com.garvatro.cardnetwork.internal

/**
 * Continuation for [CardRepository.revealCvc2].
 */
internal class CardStateContinuation(
    private val repository: CardRepository
) {
    /** Resumes the call and returns its result. */
    suspend fun resume() = repository.revealCvc2("", "")
}
