/*
 * Wraps a push-provisioning call as a suspend lambda on CoroutineScope: when launched, it awaits
 * service.configurePushProvisioning and hands the returned Result, success or failure, to the
 * callback.
 */
package com.garvatro.cardnetwork.internal

import android.app.Activity
import com.garvatro.cardnetwork.CardService
import com.garvatro.cardnetwork.data.core.ProvisioningConfiguration
import kotlinx.coroutines.CoroutineScope

internal fun configurePushProvisioningLambda(
    service: CardService,
    activity: Activity,
    cardholderId: String,
    provisioningConfiguration: ProvisioningConfiguration,
    callback: (result: Result<Unit>) -> Unit,
): suspend CoroutineScope.() -> Unit = {
    val result = service.configurePushProvisioning(
        activity,
        cardholderId,
        provisioningConfiguration,
    )
    callback.invoke(result)
}
