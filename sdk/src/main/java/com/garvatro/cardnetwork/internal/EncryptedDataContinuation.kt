package com.garvatro.cardnetwork.internal

/**
 * Continuation for [CardRepository.decryptFields].
 */
internal class EncryptedDataContinuation(
    private val repository: CardRepository
) {
    /** Resumes the call and returns its result. */
    suspend fun resume() = repository.decryptFields(emptyArray(), { error(it) }, { _, _, _ -> })
}
