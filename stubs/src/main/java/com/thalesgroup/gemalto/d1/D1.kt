// Stands in for the D1 SDK (com.thalesgroup.gemalto.d1) and the Google Pay wallet behind it: D1Task and
// its Builder, configure/login/handleCardResult, ConfigParams, D1Params, D1Exception with ErrorCode, the
// callbacks, a pending result with the suspend `await`, and GooglePayWallet, an in-memory wallet shared
// process-wide that knows each card's last four digits as the issuer's D1 back end hands them in. Every
// call answers synchronously on the calling thread, except an add to the wallet, which answers when
// handleCardResult delivers the wallet screen's result.
package com.thalesgroup.gemalto.d1

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.thalesgroup.gemalto.d1.card.OEMPayType
import com.thalesgroup.gemalto.d1.card.D1PushWallet
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/** A configuration parameter for [D1Task.configure]; built by [ConfigParams]. */
sealed class D1Params

/** Card (wallet) configuration. */
class CardConfigParams internal constructor(
    val context: Context?, val type: OEMPayType, val walletOption: String?, val cardConfiguration: String?,
) : D1Params()

/** Core configuration. */
class CoreConfigParams internal constructor(val coreConfiguration: String) : D1Params()

object ConfigParams {
    @JvmStatic fun buildConfigCard(context: Context, type: OEMPayType, walletOption: String?, cardConfiguration: String?): D1Params =
        CardConfigParams(context, type, walletOption, cardConfiguration)

    @JvmStatic fun buildConfigCard(type: OEMPayType, walletOption: String?, cardConfiguration: String?): D1Params =
        CardConfigParams(null, type, walletOption, cardConfiguration)

    @JvmStatic fun buildConfigCore(coreConfiguration: String): D1Params = CoreConfigParams(coreConfiguration)
}

class D1Exception @JvmOverloads constructor(
    val errorCode: ErrorCode,
    message: String? = errorCode.name,
    cause: Throwable? = null,
) : Exception(message, cause) {
    enum class ErrorCode {
        ERROR_CANCELLED, ERROR_CARD, ERROR_CARD_NOT_FOUND, ERROR_CLIENT_BINDING_NATIVE, ERROR_CLIENT_BINDING_STORAGE,
        ERROR_CORE, ERROR_CRYPTO, ERROR_DEBUG_SDK_USED, ERROR_DEVICE_ENVIRONMENT_UNSAFE, ERROR_GPAY,
        ERROR_GPAY_NOT_AVAILABLE, ERROR_GPAY_NOT_IN_DIGITIZATION_PROCESS, ERROR_GPAY_NOT_SUPPORTED,
        ERROR_INVALID_ARGUMENT, ERROR_ISSUER_TOKEN_MISSING_CBP, ERROR_NOT_AUTHORIZED, ERROR_NOT_LOGGED_IN,
        ERROR_PUSH_TOKEN_NOT_FOUND, ERROR_SERVER,
    }
}

class D1Task private constructor(
    val context: Context?,
    val issuerId: String?,
    val rsaExponent: ByteArray?,
    val rsaModulus: ByteArray?,
    val serviceUrl: String?,
    val digitalCardUrl: String?,
) {
    interface Callback<T> {
        fun onSuccess(data: T)
        fun onError(exception: D1Exception)
    }

    interface ConfigCallback<T> {
        fun onSuccess(data: T)
        fun onError(exceptions: @JvmSuppressWildcards List<D1Exception>)
    }

    class Builder {
        private var context: Context? = null
        private var issuerId: String? = null
        private var rsaExponent: ByteArray? = null
        private var rsaModulus: ByteArray? = null
        private var serviceUrl: String? = null
        private var digitalCardUrl: String? = null
        fun setContext(context: Context?) = apply { this.context = context }
        fun setIssuerID(issuerId: String?) = apply { this.issuerId = issuerId }
        fun setD1ServiceRSAExponent(exponent: ByteArray?) = apply { rsaExponent = exponent }
        fun setD1ServiceRSAModulus(modulus: ByteArray?) = apply { rsaModulus = modulus }
        fun setD1ServiceURL(url: String?) = apply { serviceUrl = url }
        fun setDigitalCardURL(url: String?) = apply { digitalCardUrl = url }
        fun build() = D1Task(context, issuerId, rsaExponent, rsaModulus, serviceUrl, digitalCardUrl)
    }

    @Volatile var isConfigured = false
        private set
    @Volatile var isLoggedIn = false
        private set

    /** The push wallet of this task; Kotlin callers read getD1PushWallet() as a property. */
    val d1PushWallet = D1PushWallet(this)

    /** Checks the builder's values and [params] (one core and one card configuration); errors list every bad one. */
    fun configure(callback: ConfigCallback<in Void?>, vararg params: D1Params) {
        fun bad(what: String) = D1Exception(D1Exception.ErrorCode.ERROR_INVALID_ARGUMENT, "Invalid argument: $what")
        val errors = buildList {
            if (context == null) add(bad("context is missing"))
            if (issuerId.isNullOrBlank()) add(bad("issuer ID is empty"))
            if (serviceUrl.isNullOrBlank()) add(bad("D1 service URL is empty"))
            if (rsaExponent == null || rsaExponent.isEmpty()) add(bad("D1 service RSA exponent is empty"))
            if (rsaModulus == null || rsaModulus.isEmpty()) add(bad("D1 service RSA modulus is empty"))
            val core = params.filterIsInstance<CoreConfigParams>()
            if (core.isEmpty()) add(bad("core configuration is missing"))
            else if (core.any { it.coreConfiguration.isBlank() }) add(bad("core configuration is empty"))
            if (params.none { it is CardConfigParams }) add(bad("card configuration is missing"))
        }
        isLoggedIn = false
        isConfigured = errors.isEmpty()
        if (errors.isEmpty()) callback.onSuccess(null) else callback.onError(errors)
    }

    /** Needs a configured task and a non-empty issuer token. */
    fun login(issuerToken: ByteArray, callback: Callback<in Void?>) {
        when {
            !isConfigured -> callback.onError(notConfigured())
            issuerToken.isEmpty() -> callback.onError(D1Exception(D1Exception.ErrorCode.ERROR_NOT_AUTHORIZED, "Empty issuer token"))
            else -> { isLoggedIn = true; callback.onSuccess(null) }
        }
    }

    /** Hands the wallet screen's result to the add that is waiting for [requestCode]; other results are ignored. */
    fun handleCardResult(requestCode: Int, resultCode: Int, data: Intent?) {
        GooglePayWallet.deliverResult(requestCode, resultCode, data)
    }

    internal companion object {
        fun notConfigured() = D1Exception(D1Exception.ErrorCode.ERROR_CORE, "D1Task is not configured: call configure first")
    }
}

/** The outcome of an SDK call, awaited with [await] or observed with [addCallback]; completes once. */
class D1PendingResult<T> {
    private var done = false
    private var value: T? = null
    private var error: D1Exception? = null
    private val callbacks = mutableListOf<D1Task.Callback<in T>>()

    val isComplete: Boolean @Synchronized get() = done

    fun addCallback(callback: D1Task.Callback<in T>): D1PendingResult<T> {
        synchronized(this) { if (!done) { callbacks += callback; return this } }
        deliver(callback)
        return this
    }

    fun succeed(result: T) = complete(result, null)
    fun fail(exception: D1Exception) = complete(null, exception)

    private fun complete(result: T?, exception: D1Exception?) {
        val waiting = synchronized(this) {
            if (done) return
            done = true; value = result; error = exception
            callbacks.toList().also { callbacks.clear() }
        }
        waiting.forEach(::deliver)
    }

    @Suppress("UNCHECKED_CAST")
    private fun deliver(callback: D1Task.Callback<in T>) {
        val e = error
        if (e != null) callback.onError(e) else callback.onSuccess(value as T)
    }
}

/** Suspends until the result completes; a failure is thrown as its D1Exception. */
suspend fun <T> D1PendingResult<T>.await(): T = suspendCancellableCoroutine { cont ->
    addCallback(object : D1Task.Callback<T> {
        override fun onSuccess(data: T) { if (cont.isActive) cont.resume(data) }
        override fun onError(exception: D1Exception) { if (cont.isActive) cont.resumeWithException(exception) }
    })
}

/**
 * The Google Pay wallet of this process, in memory: the cards added to it, each card's last four digits
 * and the add waiting for the wallet screen's result. Tests call [reset] to start clean and may read
 * [pendingRequestCode].
 */
object GooglePayWallet {
    const val ACTION_ADD_CARD = "com.thalesgroup.gemalto.d1.stub.ADD_CARD_TO_WALLET"
    const val EXTRA_CARD_ID = "cardId"
    /** Request code of the callback form of addDigitalCardToOEM, which takes none. */
    const val DEFAULT_REQUEST_CODE = 0xD1

    private class PendingAdd(val cardId: String, val type: OEMPayType, val requestCode: Int, val result: D1PendingResult<Void?>)

    private val cards = linkedSetOf<Pair<OEMPayType, String>>()
    private var pending: PendingAdd? = null
    private val lastFours = mutableMapOf<String, String>()

    /** The issuer's D1 back end's part: tells the wallet the last four digits of the card [cardId]. */
    @JvmStatic @Synchronized fun registerCard(cardId: String, lastFour: String) { lastFours[cardId] = lastFour }
    /** Whether a card of [type] is in the wallet under the id or the last four digits [cardIdOrLastFour]. */
    @JvmStatic @Synchronized fun contains(cardIdOrLastFour: String, type: OEMPayType) =
        cards.any { (t, id) -> t == type && (id == cardIdOrLastFour || lastFours[id] == cardIdOrLastFour) }
    @JvmStatic @Synchronized fun cardIds(): List<String> = cards.map { it.second }
    @JvmStatic val pendingRequestCode: Int? @Synchronized get() = pending?.requestCode
    @JvmStatic val pendingCardId: String? @Synchronized get() = pending?.cardId

    /** Empties the wallet and forgets the cards' digits; an add still waiting fails with ERROR_CANCELLED. */
    @JvmStatic fun reset() {
        val waiting = synchronized(this) { cards.clear(); lastFours.clear(); pending.also { pending = null } }
        waiting?.result?.fail(D1Exception(D1Exception.ErrorCode.ERROR_CANCELLED, "Wallet reset"))
    }

    internal fun startAdd(cardId: String, type: OEMPayType, activity: Activity, requestCode: Int, result: D1PendingResult<Void?>) {
        val replaced = synchronized(this) { pending.also { pending = PendingAdd(cardId, type, requestCode, result) } }
        replaced?.result?.fail(D1Exception(D1Exception.ErrorCode.ERROR_CANCELLED, "Replaced by a newer add"))
        // Shows the wallet screen where an activity can start one (Robolectric records it); the add waits
        // for handleCardResult either way.
        try {
            activity.startActivityForResult(Intent(ACTION_ADD_CARD).putExtra(EXTRA_CARD_ID, cardId), requestCode)
        } catch (_: RuntimeException) {
        }
    }

    /** RESULT_OK (-1) adds the card and succeeds, RESULT_CANCELED (0) fails with ERROR_CANCELLED, any other with ERROR_GPAY. */
    internal fun deliverResult(requestCode: Int, resultCode: Int, @Suppress("UNUSED_PARAMETER") data: Intent?) {
        val add = synchronized(this) {
            val p = pending?.takeIf { it.requestCode == requestCode } ?: return
            pending = null
            if (resultCode == Activity.RESULT_OK) cards += p.type to p.cardId
            p
        }
        when (resultCode) {
            Activity.RESULT_OK -> add.result.succeed(null)
            Activity.RESULT_CANCELED -> add.result.fail(D1Exception(D1Exception.ErrorCode.ERROR_CANCELLED, "Cancelled by the user"))
            else -> add.result.fail(D1Exception(D1Exception.ErrorCode.ERROR_GPAY, "Wallet answered result code $resultCode"))
        }
    }
}
