/*
 * Builds a D1TaskHandle that wraps a D1Task configured from the calling Activity and a
 * ProvisioningConfiguration; because it is a plain function type, it can be passed wherever such a
 * factory is expected.
 */
package com.garvatro.cardnetwork.internal

import android.app.Activity
import com.garvatro.cardnetwork.data.core.ProvisioningConfiguration
import com.thalesgroup.gemalto.d1.D1Task

internal class D1TaskHandleBuilder :
    (Activity, ProvisioningConfiguration) -> D1TaskHandle {

    override fun invoke(activity: Activity, configuration: ProvisioningConfiguration): D1TaskHandle =
        D1TaskHandle(
            D1Task.Builder()
                .setContext(activity)
                .setIssuerID(configuration.issuerID)
                .setD1ServiceRSAExponent(configuration.serviceRSAExponent)
                .setD1ServiceRSAModulus(configuration.serviceRSAModulus)
                .setD1ServiceURL(configuration.serviceURL)
                .setDigitalCardURL(configuration.digitalCardURL)
                .build()
        )

    companion object {

        // Shared stateless instance; each invoke still builds a new D1Task.
        val instance: D1TaskHandleBuilder = D1TaskHandleBuilder()
    }
}
