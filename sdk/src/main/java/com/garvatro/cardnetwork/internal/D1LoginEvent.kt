/*
 * Defines a d1_login event whose properties are exactly the map given at construction, returned as
 * the same reference with nothing added.
 */
package com.garvatro.cardnetwork.internal

internal data class D1LoginEvent(private val additionalProperties: Map<String, Any>) :
    EventDefinition() {
    override fun typeIdentifier(): String {
        return "d1_login"
    }

    override fun properties(): Map<String, Any> {
        return additionalProperties
    }

    override fun toString(): String {
        return "D1Login(additionalProperties=$additionalProperties)"
    }
}
