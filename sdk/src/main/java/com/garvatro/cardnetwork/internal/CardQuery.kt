package com.garvatro.cardnetwork.internal

/**
 * The flow a D1 login serves; it chooses which failure type a failed login maps to.
 */
internal enum class CardQuery {
    PUSH,
    DIGITIZATION,
}
