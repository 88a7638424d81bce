/*
 * Holds a nullable body alongside the response headers, status code and success flag.
 */
package com.garvatro.cardnetwork.internal

internal data class ApiResponse<T>(
    val body: T?,
    val headers: Map<String, String>,
    val code: Int,
    val isSuccessful: Boolean
)
