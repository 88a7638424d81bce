/*
 * Describes a push-provisioning configuration event for one cardholder. Its equality, hash and
 * string forms all cover the cardholder id and the extra properties.
 */
package com.garvatro.cardnetwork.internal

/**
 * Event for configuring push provisioning.
 *
 * @property cardholderId The cardholder ID associated with the configuration
 */
internal class ConfigurePushProvisioningRequest(
    val cardholderId: String,
    val additionalProperties: Map<String, Any?>
) : EventDefinition() {

    override fun typeIdentifier(): String = "configure_push_provisioning"

    /**
     * On a key collision, additionalProperties overrides cardholderId, because map plus keeps the
     * right-hand value.
     */
    override fun properties(): Map<String, Any?> =
        mapOf("cardholderId" to cardholderId) + additionalProperties

    override fun toString(): String =
        "ConfigurePushProvisioning(cardholderId=$cardholderId, additionalProperties=$additionalProperties)"

    override fun hashCode(): Int {
        // Combines both fields with the usual factor 31, matching the fields that equals compares.
        val result = cardholderId.hashCode()
        return 31 * result + additionalProperties.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ConfigurePushProvisioningRequest) return false
        if (cardholderId != other.cardholderId) return false
        if (additionalProperties != other.additionalProperties) return false
        return true
    }
}
