/*
 * Wraps a D1Task behind the CardNetworkListener calls, so each call runs as a coroutine that is
 * returned as a task. Provisioning only configures the task, using parameters built from the
 * cardholder id and Visa client app id. Fetching the digitization state and adding a card are
 * delegated to lambda classes that receive this handle. A D1Exception raised in any of these steps
 * surfaces as a CardNetworkErrorException.
 */
package com.garvatro.cardnetwork.internal

import android.app.Activity
import android.content.Intent
import com.garvatro.cardnetwork.data.core.ProvisioningConfiguration
import com.thalesgroup.gemalto.d1.D1Exception
import com.thalesgroup.gemalto.d1.D1Params
import com.thalesgroup.gemalto.d1.D1Task
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.tasks.asTask

internal class D1TaskHandle(
    val task: D1Task,
) : CardNetworkListener {

    /**
     * Read from the shared reference once, when the handle is built.
     */
    private val paramsFactory: (String, String) -> List<D1Params> =
        BuildD1ConfigParamsRef.instance

    suspend fun configureTask(
        cardholderId: String,
        visaClientAppId: String,
    ): Unit = suspendCancellableCoroutine { continuation ->
        val d1ConfigParams = paramsFactory(cardholderId, visaClientAppId)
        // Suspends until ConfigCallbackAdapter resumes the continuation. The factory's list is
        // spread into the vararg parameter.
        task.configure(ConfigCallbackAdapter(continuation), *d1ConfigParams.toTypedArray())
    }

    suspend fun <T> invokeAndMapErrors(block: suspend () -> T): T =
        try {
            block.invoke()
        } catch (d1Exception: D1Exception) {
            // Only D1Exception is converted here; any other throwable passes through unchanged.
            throw CardNetworkErrorException(ErrorMapper.toD1Failure(d1Exception))
        }

    // Each call below runs its D1 steps in a coroutine that starts at once and hands back its task.
    private fun <T> runAsync(block: suspend () -> T) =
        CoroutineScope(Dispatchers.Unconfined).async { invokeAndMapErrors(block) }.asTask()

    /**
     * A null visaClientAppId is passed to configureTask as an empty string.
     */
    override fun provisionCardAsync(cardholderId: String, configuration: ProvisioningConfiguration) =
        runAsync { configureTask(cardholderId, configuration.visaClientAppId.orEmpty()) }

    override fun getCardDigitizationStateAsync(cardId: String) = runAsync(FetchDigitizationStateLambda(this, cardId))

    override fun addCardAsync(cardId: String, activity: Activity) = runAsync(AddDigitalCardLambda(this, cardId, activity))

    /**
     * The listener gives resultCode first, and the two codes are passed on in the order
     * handleCardResult takes them.
     */
    override fun onActivityResult(resultCode: Int, requestCode: Int, data: Intent?) =
        task.handleCardResult(requestCode, resultCode, data)
}
