/*
 * Covers push provisioning: D1 configuration, digitization-state lookups and adding cards to
 * Google Wallet. Every test starts from a reset GooglePayWallet and a fresh service, then
 * configures D1 with crh_1 when it needs to. Adds never complete by themselves. The test waits
 * until GooglePayWallet records a pending request code, then passes that code and a result code to
 * handleActivityResult, acting as the wallet screen's answer. Both the suspend and callback forms
 * of the API are exercised. Outcomes are read from the returned Results and from the properties of
 * logged events filtered by type.
 */
package com.garvatro.cardnetwork

import android.app.Activity
import com.garvatro.cardnetwork.common.NetworkLogger
import com.garvatro.cardnetwork.common.model.CardNetworkError.DigitizationStateFailureType as DType
import com.garvatro.cardnetwork.common.model.CardNetworkError.FetchDigitizationStateFailure
import com.garvatro.cardnetwork.common.model.CardNetworkError.PushProvisioningFailure
import com.garvatro.cardnetwork.common.model.CardNetworkError.PushProvisioningFailureType as PType
import com.garvatro.cardnetwork.common.model.Environment
import com.garvatro.cardnetwork.data.core.CardDigitizationState.DIGITIZED
import com.garvatro.cardnetwork.data.core.CardDigitizationState.NOT_DIGITIZED
import com.garvatro.cardnetwork.data.core.ProvisioningConfiguration
import com.garvatro.cardnetwork.internal.CardNetworkProvisioner.Companion.getConfiguredSdk
import com.garvatro.cardnetwork.internal.D1Failure
import com.garvatro.cardnetwork.internal.D1FailureCode
import com.garvatro.cardnetwork.internal.D1FailureMapper
import com.garvatro.cardnetwork.internal.D1TaskHandle
import com.garvatro.cardnetwork.internal.ErrorMapper
import com.garvatro.eventlogger.CheckoutEventLogger
import com.thalesgroup.gemalto.d1.D1Exception
import com.thalesgroup.gemalto.d1.GooglePayWallet
import java.util.Base64
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.yield
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PushProvisioningTest {
    /**
     * JUnit builds a new test instance per test, so each test gets an unconfigured service.
     */
    private val service = CheckoutCardService().initialize(RuntimeEnvironment.getApplication(), Environment.SANDBOX)
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * In order: issuer id, RSA exponent, RSA modulus, service URL and digital card URL. These line
     * up with the task fields checked after configuring.
     */
    private val config = ProvisioningConfiguration("issuer_1", byteArrayOf(1), byteArrayOf(2), "https://d1", "https://logo")
    private val token = "h." + Base64.getUrlEncoder().withoutPadding().encodeToString("""{"cko_cardholder_id":"crh_1"}""".toByteArray()) + ".s"

    /**
     * GooglePayWallet keeps its pending request and registered cards at object level, so each test
     * must start from a reset.
     */
    @Before fun clearWallet() = GooglePayWallet.reset()

    /**
     * Returns the properties of every logged event of that type, in the order they were logged.
     */
    private fun events(type: String) =
        CheckoutEventLogger.latest!!.loggedEvents.map { it.event }.filter { it.typeIdentifier == type }.map { it.properties }

    /**
     * Hands a completing lambda to a callback-style API and blocks for up to 5 s. A callback that
     * never fires fails with a timeout instead of hanging.
     */
    private fun <T> callback(call: ((T) -> Unit) -> Unit): T {
        val done = CompletableDeferred<T>()
        call { done.complete(it) }
        return runBlocking { withTimeout(5_000) { done.await() } }
    }

    private fun configure() = runBlocking { service.configurePushProvisioning(activity, "crh_1", config).getOrThrow() }

    /** Starts the suspend add, answers the wallet screen with [resultCode] and returns the add's result. */
    private fun addCard(cardId: String, resultCode: Int, token: String = this.token) = runBlocking {
        // Not a child of runBlocking: an add that never hears its result must not hang the test
        val add = CoroutineScope(Dispatchers.Unconfined).async { service.addCardToGoogleWallet(activity, cardId, token) }
        // The Unconfined dispatcher runs the add on this thread until it suspends, and each yield
        // lets it move on. The loop also ends if the add finishes before opening the wallet
        // screen, for example on a login failure.
        while (GooglePayWallet.pendingRequestCode == null && !add.isCompleted) yield()
        // When no request is pending, no result is delivered and the add's own failure is
        // returned.
        GooglePayWallet.pendingRequestCode?.let { service.handleActivityResult(it, resultCode, null) }
        withTimeout(5_000) { add.await() }
    }

    @Test fun configurePushProvisioning() {
        // A blank cardholder leaves the core (consumer) configuration empty, which D1 refuses
        val refused = callback { service.configurePushProvisioning(activity, " ", config, it) }
        assertEquals(PushProvisioningFailure(PType.CONFIGURATION_FAILURE), refused.exceptionOrNull())
        // The refused task is not kept, so calls still fail as not configured
        assertEquals(FetchDigitizationStateFailure(DType.CONFIGURATION_FAILURE), runBlocking { service.getCardDigitizationState("1234") }.exceptionOrNull())
        configure()
        // getConfiguredSdk hands back a handle. The cast to D1TaskHandle is what exposes the
        // task's fields for checking.
        val task = (runBlocking { service.provisionProvider.getConfiguredSdk() } as D1TaskHandle).task
        // The single bytes 1 and 2 from the configuration must arrive as the first exponent and
        // modulus bytes, and the task must be marked configured.
        assertEquals(listOf("issuer_1", 1.toByte(), 2.toByte(), "https://d1", "https://logo", true),
            listOf(task.issuerId, task.rsaExponent!![0], task.rsaModulus!![0], task.serviceUrl, task.digitalCardUrl, task.isConfigured))
        // Destructuring takes the first two configure events, in log order: the refusal first,
        // then the success.
        val (failed, ok) = events("configure_push_provisioning")
        // The failed event records the blank cardholder, the failure type and D1's own error code.
        assertEquals(listOf(" ", "CONFIGURATION_FAILURE", "INVALID_ARGUMENT"), listOf(failed["cardholderId"], failed["type"], failed["d1ErrorCode"]))
        // A successful configuration logs no error property.
        assertEquals(listOf("crh_1", null), listOf(ok["cardholderId"], ok["error"]))
    }

    /**
     * Both the suspend and the callback lookup log in to D1 first, so two error-free login events
     * are expected.
     */
    @Test fun getCardDigitizationStateByCardId() {
        configure()
        assertEquals(NOT_DIGITIZED, runBlocking { service.getCardDigitizationState("card_1", token) }.getOrThrow())
        assertEquals(NOT_DIGITIZED, callback { service.getCardDigitizationState("card_1", token, it) }.getOrThrow())
        assertEquals(2, events("d1_login").count { it["error"] == null })
        assertEquals(listOf("card_1", "NOT_DIGITIZED"), events("get_digitization_state").last().let { listOf(it["cardId"], it["digitizationState"]) })
    }

    @Test fun getCardDigitizationStateByLastFour() {
        // Registers the last four digits per card, so a lookup by "4242" resolves to card_1 and
        // "1234" to card_2.
        GooglePayWallet.registerCard("card_1", "4242")
        GooglePayWallet.registerCard("card_2", "1234")
        configure()
        // Only card_1 is added, so later lookups should find it digitized while card_2 stays not
        // digitized.
        assertEquals(Result.success(Unit), addCard("card_1", Activity.RESULT_OK))
        // A lookup by last four takes no token.
        assertEquals(DIGITIZED, runBlocking { service.getCardDigitizationState("4242") }.getOrThrow())
        assertEquals(NOT_DIGITIZED, runBlocking { service.getCardDigitizationState("1234") }.getOrThrow())
        assertEquals(listOf("4242" to "DIGITIZED", "1234" to "NOT_DIGITIZED"),
            events("get_digitization_state").map { it["cardLastFour"] to it["digitizationState"] })
    }

    @Test fun addCardToGoogleWalletAndHandleActivityResult() {
        configure()
        assertEquals(Result.success(Unit), addCard("card_1", Activity.RESULT_OK))
        assertEquals(DIGITIZED, runBlocking { service.getCardDigitizationState("card_1", token) }.getOrThrow())
        val cancelled = CompletableDeferred<Result<Unit>>()
        // The callback form is used here so the test can answer the wallet screen while the add is
        // still waiting.
        service.addCardToGoogleWallet(activity, "card_2", token) { cancelled.complete(it) }
        runBlocking {
            // Waits until the wallet is really showing card_2. Otherwise the cancel could hit a
            // stale request code.
            withTimeout(5_000) { while (GooglePayWallet.pendingCardId != "card_2") yield() }
            // RESULT_CANCELED is reported as PushProvisioningFailure CANCELLED.
            service.handleActivityResult(GooglePayWallet.pendingRequestCode!!, Activity.RESULT_CANCELED, null)
            assertEquals(PushProvisioningFailure(PType.CANCELLED), withTimeout(5_000) { cancelled.await() }.exceptionOrNull())
        }
        // The cancelled add leaves nothing behind in the wallet.
        assertEquals(listOf("card_1"), GooglePayWallet.cardIds())
        // On success the "type" property equals the event's own type identifier. On failure it
        // holds the failure type.
        assertEquals(listOf("card_1" to "push_provisioning", "card_2" to "CANCELLED"), events("push_provisioning").map { it["cardId"] to it["type"] })
    }

    @Test fun everyCallFailsWithConfigurationFailureBeforeConfiguration() {
        val heard = mutableListOf<Pair<String?, String?>>()
        // Collects each error message paired with the logger's "source" entry.
        service.setLogger(object : NetworkLogger {
            override val sessionID = "s"
            override fun log(error: Throwable, additionalInfo: Map<String, String>) { heard += error.message to additionalInfo["source"] }
        })
        val notConfigured = FetchDigitizationStateFailure(DType.CONFIGURATION_FAILURE)
        runBlocking {
            // No add is pending, so this result must be ignored without throwing.
            service.handleActivityResult(0, Activity.RESULT_OK, null)
            assertEquals(notConfigured, service.getCardDigitizationState("card_1", token).exceptionOrNull())
            assertEquals(notConfigured, service.getCardDigitizationState("1234").exceptionOrNull())
            assertEquals(PushProvisioningFailure(PType.CONFIGURATION_FAILURE), service.addCardToGoogleWallet(activity, "card_1", token).exceptionOrNull())
        }
        // Of the three failing calls only two reach the network logger, and the first report comes
        // from the task-creation step.
        assertEquals(2, heard.size)
        assertEquals("D1 Create Task Failure", heard[0].second)
    }

    @Test fun d1ErrorsMapToTheirFailureTypes() {
        // ErrorMapper: every D1 code to the module's code (several collapse into CLIENT_BINDING)
        val codes = D1Exception.ErrorCode.values().associate { it.name to ErrorMapper.toD1Failure(D1Exception(it, "m", Exception("c"))).code.name }
        assertEquals(mapOf("ERROR_CANCELLED" to "CANCELLED", "ERROR_CARD" to "CARD", "ERROR_CARD_NOT_FOUND" to "CARD_NOT_FOUND",
            "ERROR_CLIENT_BINDING_NATIVE" to "CLIENT_BINDING", "ERROR_CLIENT_BINDING_STORAGE" to "CLIENT_BINDING", "ERROR_CORE" to "CORE",
            "ERROR_CRYPTO" to "CLIENT_BINDING", "ERROR_DEBUG_SDK_USED" to "DEBUG_SDK_USED", "ERROR_DEVICE_ENVIRONMENT_UNSAFE" to "DEVICE_ENVIRONMENT_UNSAFE",
            "ERROR_GPAY" to "GPAY", "ERROR_GPAY_NOT_AVAILABLE" to "UNKNOWN", "ERROR_GPAY_NOT_IN_DIGITIZATION_PROCESS" to "UNKNOWN",
            "ERROR_GPAY_NOT_SUPPORTED" to "GPAY_NOT_SUPPORTED", "ERROR_INVALID_ARGUMENT" to "INVALID_ARGUMENT",
            "ERROR_ISSUER_TOKEN_MISSING_CBP" to "CLIENT_BINDING", "ERROR_NOT_AUTHORIZED" to "NOT_AUTHORIZED", "ERROR_NOT_LOGGED_IN" to "NOT_LOGGED_IN",
            "ERROR_PUSH_TOKEN_NOT_FOUND" to "PUSH_TOKEN_NOT_FOUND", "ERROR_SERVER" to "UNKNOWN"), codes)
        // The mapped failure keeps the module's code, the exception message and the cause's
        // message.
        assertEquals(D1Failure(D1FailureCode.CORE, "m", "c"), ErrorMapper.toD1Failure(D1Exception(D1Exception.ErrorCode.ERROR_CORE, "m", Exception("c"))))
        // Digitization-state lookups map the module's codes by ordinal
        val mapper = D1FailureMapper()
        // The expected list is positional over the 14 D1FailureCode constants. Inserting or
        // reordering a constant shifts every entry after it.
        assertEquals(listOf("OPERATION_FAILURE", "ERROR_CARD_NOT_FOUND", "ERROR_CARD_NOT_FOUND", "OPERATION_FAILURE", "OPERATION_FAILURE",
            "OPERATION_FAILURE", "ERROR_DEVICE_ENVIRONMENT_UNSAFE", "ERROR_GPAY_NOT_SUPPORTED", "ERROR_GPAY_NOT_SUPPORTED")
            + List(5) { "OPERATION_FAILURE" }, D1FailureCode.values().map { mapper.toDigitizationStateFailure(D1Failure(it, null, null)).type.name })
        // The provisioner's login and add tables, through errors the D1 stand-in answers with
        configure()
        // An empty token fails the D1 login as NOT_AUTHORIZED before the wallet screen opens.
        assertEquals(PushProvisioningFailure(PType.ERROR_NOT_AUTHORIZED), addCard("card_1", Activity.RESULT_OK, token = "").exceptionOrNull())
        assertEquals(FetchDigitizationStateFailure(DType.ERROR_NOT_AUTHORIZED), runBlocking { service.getCardDigitizationState("card_1", "") }.exceptionOrNull())
        // A blank card id passes login but fails the add as ERROR_CARD_NOT_FOUND.
        assertEquals(PushProvisioningFailure(PType.ERROR_CARD_NOT_FOUND), addCard(" ", Activity.RESULT_OK).exceptionOrNull())
        // A result code that is neither RESULT_OK nor RESULT_CANCELED is reported as
        // ERROR_GPAY_NOT_SUPPORTED.
        assertEquals(PushProvisioningFailure(PType.ERROR_GPAY_NOT_SUPPORTED), addCard("card_1", 7).exceptionOrNull())
        // Only the two empty-token logins carry a D1 error code. The logins for the blank card id
        // and the odd result code succeed.
        assertEquals(listOf("NOT_AUTHORIZED", "NOT_AUTHORIZED"), events("d1_login").mapNotNull { it["d1ErrorCode"] })
    }
}
