package com.garvatro.cardnetwork.internal

internal data class PushProvisioning(
    val cardId: String,
    val additionalProperties: Map<String, Any>
) : EventDefinition() {

    override val typeIdentifier
        get() = "push_provisioning"

    /**
     * additionalProperties is added last, so its own "cardId" key would replace the card ID.
     */
    override val properties
        get() = mapOf(
            "cardId" to cardId
        ) + additionalProperties
}
