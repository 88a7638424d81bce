/*
 * Turns the provisioner's configured SDK into a suspend call that returns it as a D1TaskHandle.
 */
package com.garvatro.cardnetwork.internal

import com.garvatro.cardnetwork.internal.CardNetworkProvisioner.Companion.getConfiguredSdk

internal class ProvisionProviderLambda(private val provider: CardNetworkProvisioner) :
    suspend () -> D1TaskHandle {
    override suspend fun invoke(): D1TaskHandle = provider.getConfiguredSdk() as D1TaskHandle
}
