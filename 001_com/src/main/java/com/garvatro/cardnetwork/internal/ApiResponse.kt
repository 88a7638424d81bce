package com.garvatro.cardnetwork.internal

/**
 * Status code and success flag travel separately; headers keep their insertion order.
 */
internal data class ApiResponse(
    val body: Any?,
    val headers: LinkedHashMap<*, *>,
    val code: Int,
    val isSuccessful: Boolean
)
