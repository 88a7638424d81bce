package com.garvatro.cardnetwork.internal

/**
 * Used to track login events.
 *
 * @param additionalProperties the additional properties to track
 */
internal data class D1LoginRequest(val additionalProperties: Map<String, Any>) : EventData() {
    override fun getType(): String {
        return "d1_login"
    }

    override fun getProperties(): Map<String, Any> {
        // Returned as given, so an empty map reports the login event with no properties.
        return additionalProperties
    }

    override fun toString(): String {
        return "D1Login(additionalProperties=$additionalProperties)"
    }
}
