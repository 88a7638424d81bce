/*
 * Runs the given loader when the flow is collected and emits one result: on success, a secure text
 * view holding the loaded text in the configured style; on failure, the loader's own exception
 * unchanged.
 */
package com.garvatro.cardnetwork.internal

import com.garvatro.cardnetwork.CardService
import com.garvatro.cardnetwork.common.model.PanViewConfiguration
import com.garvatro.cardnetwork.common.model.TextViewConfiguration

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

internal fun secureTextViewFlow(
    dataLoader: suspend () -> Result<String>,
    cardService: CardService,
    configuration: TextViewConfiguration
): Flow<Result<SecureTextView>> = flow {
    dataLoader().also { result ->
        if (result.isSuccess) {
            result.getOrThrow()
                .let { pan ->
                    SecureTextView(
                        cardService.context,
                        pan.let {
                            // A PAN configuration splits the text into groups of four joined by
                            // its separator, so "12345678" with "-" becomes "1234-5678"; other
                            // configurations keep the text as is.
                            when (configuration) {
                                is PanViewConfiguration -> pan
                                    .chunked(4)
                                    .joinToString(separator = configuration.separator)
                                else -> pan
                            }
                        },
                        configuration.textStyle
                    )
                }
                .also { emit(Result.success(it)) }
        }
    }.exceptionOrNull()?.let { error ->
        emit(Result.failure(error))
    }
}
