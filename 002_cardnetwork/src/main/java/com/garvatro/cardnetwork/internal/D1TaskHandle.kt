package com.garvatro.cardnetwork.internal

import com.thalesgroup.gemalto.d1.D1Exception
import com.thalesgroup.gemalto.d1.D1Params
import com.thalesgroup.gemalto.d1.D1Task
import kotlinx.coroutines.suspendCancellableCoroutine

internal class D1TaskHandle(
    val task: D1Task,
) : CardNetworkListener {

    private val paramsFactory: (String, String) -> List<D1Params> =
        BuildD1ConfigParamsRef

    suspend fun configureTask(
        referenceId: String,
        encodedLitleSessionId: String,
    ): Unit = suspendCancellableCoroutine { continuation ->
        val d1ConfigParams = paramsFactory(referenceId, encodedLitleSessionId)
        // Suspends until ConfigCallbackAdapter resumes the continuation. The factory's list is
        // spread into the vararg parameter.
        task.configure(ConfigCallbackAdapter(continuation), *d1ConfigParams.toTypedArray())
    }

    suspend fun <T> invokeAndMapErrors(block: suspend () -> T): T =
        try {
            block.invoke()
        } catch (d1Exception: D1Exception) {
            throw CardNetworkErrorException(d1Exception.toCardNetworkError())
        }
}
