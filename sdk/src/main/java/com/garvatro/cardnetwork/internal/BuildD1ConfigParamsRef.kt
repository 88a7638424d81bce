/*
 * Builds the D1 SDK configuration list for a cardholder: a Google Pay card config carrying the
 * Visa client app id, plus the core config. A single shared instance is held in the companion
 * object.
 */
package com.garvatro.cardnetwork.internal

import com.thalesgroup.gemalto.d1.ConfigParams
import com.thalesgroup.gemalto.d1.D1Params
import com.thalesgroup.gemalto.d1.card.OEMPayType

internal class BuildD1ConfigParamsRef : (String, String) -> List<D1Params> {
    /**
     * The Google Pay card config comes first, then the core config for cardholderId.
     */
    override fun invoke(cardholderId: String, visaClientAppId: String): List<D1Params> =
        listOf(
            ConfigParams.buildConfigCard(OEMPayType.GOOGLE_PAY, null, visaClientAppId),
            ConfigParams.buildConfigCore(cardholderId)
        )

    companion object {
        val instance: BuildD1ConfigParamsRef = BuildD1ConfigParamsRef()
    }
}
