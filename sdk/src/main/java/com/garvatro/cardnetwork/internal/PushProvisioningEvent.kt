/*
 * Push provisioning event whose properties are the card id plus extra entries, which win on key
 * clashes.
 */
package com.garvatro.cardnetwork.internal

internal data class PushProvisioningEvent(
    val cardId: String,
    val additionalProperties: Map<String, Any>
) : EventDefinition() {

    override fun typeIdentifier() = "push_provisioning"

    override fun properties() = mapOf(
            "cardId" to cardId
        ) + additionalProperties
}
