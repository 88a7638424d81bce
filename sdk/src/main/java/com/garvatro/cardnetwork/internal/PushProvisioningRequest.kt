/*
 * Event data for one card's push provisioning, reported under type "push_provisioning".
 */
package com.garvatro.cardnetwork.internal

/**
 * Event data for push provisioning request
 */
internal data class PushProvisioningRequest(
    val cardId: String,
    val additionalProperties: Map<String, Any?>
) : EventData() {
    override fun getType(): String = "push_provisioning"
    /**
     * Map addition lets the right side win, so a "cardId" key in additionalProperties replaces the
     * cardId field.
     */
    override fun getProperties(): Map<String, Any?> = mapOf("cardId" to cardId) + additionalProperties

    override fun toString(): String =
        "PushProvisioning(cardId=$cardId, additionalProperties=$additionalProperties)"
}
