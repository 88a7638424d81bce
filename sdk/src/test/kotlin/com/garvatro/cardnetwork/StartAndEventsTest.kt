/*
 * Covers service start-up: building the service for each environment, turning on remote events
 * with onSdkInitialised, the logger hook and token validation. Every test builds its own service
 * and reaches into its CardEventLogger to read events, metadata and logging levels. The last test
 * drives recordOutcome directly to fix the table of error labels and monitoring levels. It also
 * shows that a correlation id is attached to a single event and is not kept in the logger's shared
 * metadata.
 */
package com.garvatro.cardnetwork

import com.garvatro.cardnetwork.common.NetworkLogger
import com.garvatro.cardnetwork.common.model.CardNetworkError
import com.garvatro.cardnetwork.common.model.CardServiceVersion
import com.garvatro.cardnetwork.common.model.Environment
import com.garvatro.cardnetwork.internal.CardNetworkInitializedType
import com.garvatro.eventlogger.domain.model.MonitoringLevel.DEBUG
import com.garvatro.eventlogger.domain.model.MonitoringLevel.ERROR
import com.garvatro.eventlogger.domain.model.MonitoringLevel.INFO
import com.garvatro.eventlogger.domain.model.MonitoringLevel.WARN
import com.garvatro.eventlogger.domain.model.RemoteProcessorMetadata
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import com.garvatro.eventlogger.Environment as LoggerEnvironment

@RunWith(RobolectricTestRunner::class)
class StartAndEventsTest {
    /**
     * A getter, so every use fetches the application from Robolectric again instead of keeping one
     * captured at construction.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Each call builds a brand-new service, so tests that need to hold on to state keep the
     * instance themselves.
     */
    private fun service(env: Environment = Environment.SANDBOX) = CheckoutCardService().initialize(app, env)
    private fun jwt(json: String) =
        "h." + java.util.Base64.getUrlEncoder().withoutPadding().encodeToString(json.toByteArray()) + ".s"

    @Test
    fun initializeBuildsTheGraphForEitherEnvironmentAndVersionNamesTheLibrary() {
        assertEquals(CardServiceVersion("sian-android-sdk", "4.1.0"), CheckoutCardService.VERSION)
        // The whole graph (Retrofit client included) is built here; the event logger logs locally.
        Environment.values().forEach { assertEquals(DEBUG, service(it).eventLogger.wrapper.eventLogger.localLevel) }
    }

    @Test
    fun onSdkInitialisedEnablesRemoteEventsAndLogsInitialisation() {
        val service = service()
        val log = service.eventLogger.wrapper.eventLogger
        // Set before initialisation to show it is moved onto the initialisation event and not kept
        // afterwards.
        log.addMetadata("CORRELATION_ID", "old")
        service.onSdkInitialised(Environment.SANDBOX)
        assertEquals(LoggerEnvironment.SANDBOX, log.remoteEnvironment)
        // Remote metadata uses the environment's lowercase name.
        assertEquals(RemoteProcessorMetadata.from(app, "sandbox", "com.garvatro.issuing-android-sdk", "5.0.0"), log.remoteMetadata)
        // Initialisation logs exactly one event, and the same event is also sent remotely.
        val event = log.loggedEvents.single()
        assertEquals("card_network_initialized", event.event.typeIdentifier)
        assertEquals(INFO, event.event.monitoringLevel)
        assertEquals(listOf(event), log.remoteEvents)
        val session = log.metadata.getValue("sessionId")
        // The event's metadata is a snapshot: the old correlation id plus the session id that was
        // current when it was logged.
        assertEquals(mapOf("CORRELATION_ID" to "old", "sessionId" to session), event.metadata)
        assertFalse("CORRELATION_ID" in log.metadata)
        // A second call switches the environment and starts a new session.
        service.onSdkInitialised(Environment.PRODUCTION)
        assertEquals(LoggerEnvironment.PRODUCTION, log.remoteEnvironment)
        assertEquals("production", log.remoteMetadata?.environment)
        // A new session id replaces the old one.
        assertNotEquals(session, log.metadata["sessionId"])
    }

    @Test
    fun setLoggerHearsLoginFailure() {
        val service = service()
        val heard = mutableListOf<Pair<Throwable, Map<String, String>>>()
        service.setLogger(object : NetworkLogger {
            override val sessionID = "s"
            override fun log(error: Throwable, additionalInfo: Map<String, String>) { heard += error to additionalInfo }
        })
        // No push provisioning configured yet, so the D1 login fails.
        val result = runBlocking { service.getCardDigitizationState("card-1", jwt("""{"cko_cardholder_id":"ch-1"}""")) }
        assertEquals(CardNetworkError.FetchDigitizationStateFailure(CardNetworkError.DigitizationStateFailureType.CONFIGURATION_FAILURE),
            result.exceptionOrNull())
        // The report carries a Misconfigured error plus a "source" entry naming the task-creation
        // step.
        assertEquals(listOf(CardNetworkError.Misconfigured("Unable to create task for adding card to Google Wallet, Verify Credentials")
            to mapOf("source" to "D1 Create Task Failure")), heard)
    }

    @Test
    fun isTokenValidNeedsTheCardholderClaimOnly() {
        val service = service()
        // The cardholder claim alone is enough; no single-use claim is needed.
        assertTrue(service.isTokenValid(jwt("""{"cko_cardholder_id":"ch-1"}""")))
        // A single-use claim without the cardholder claim is still invalid.
        assertFalse(service.isTokenValid(jwt("""{"sub":"ch-1","cko_single_use":true}""")))
        // A string that is not in three-segment form is rejected rather than throwing.
        assertFalse(service.isTokenValid("not-a-jwt"))
        // A payload segment that does not parse as JSON is also rejected rather than throwing.
        assertFalse(service.isTokenValid("h.e30-not-json.s"))
    }

    @Test
    fun cardEventLoggerLabelsErrorsSetsLevelsAndScopesCorrelationId() {
        val diagnostics = service().eventLogger
        val log = diagnostics.wrapper.eventLogger
        // Notes how many events exist, records one outcome, then returns the single event that was
        // added.
        fun record(result: Result<Any>, id: String? = null) = log.loggedEvents.size.let {
            // The start time lies 250 ms in the past, so the logged duration must be at least 250.
            diagnostics.recordOutcome(CardNetworkInitializedType.instance, id, result, System.currentTimeMillis() - 250)
            log.loggedEvents.drop(it).single()
        }
        val ok = record(Result.success(Unit), "corr-1")
        assertEquals(INFO, ok.event.monitoringLevel)
        assertEquals("corr-1", ok.metadata["CORRELATION_ID"])
        // The correlation id belongs only to this event and is gone from the logger's metadata
        // afterwards.
        assertFalse("CORRELATION_ID" in log.metadata)
        assertEquals(setOf("type", "durationMs"), ok.event.properties.keys)
        assertTrue(ok.event.properties["durationMs"] as Long >= 250)
        // Only ServerIssue and SERVER_ERROR log at ERROR; everything else logs at WARN. Typed
        // failures add a "type" label, InvalidRequest and Misconfigured add a "hint", and plain
        // exceptions use their message, or "" when it is null.
        listOf(
            Triple(CardNetworkError.ServerIssue, ERROR, mapOf("error" to "Server Issue")),
            Triple(CardNetworkError.PushProvisioningFailure(CardNetworkError.PushProvisioningFailureType.SERVER_ERROR), ERROR, mapOf("error" to "Push Provisioning Failure", "type" to "SERVER_ERROR")),
            Triple(CardNetworkError.PushProvisioningFailure(CardNetworkError.PushProvisioningFailureType.CANCELLED), WARN,
                mapOf("error" to "Push Provisioning Failure", "type" to "CANCELLED")),
            Triple(CardNetworkError.FetchDigitizationStateFailure(CardNetworkError.DigitizationStateFailureType.OPERATION_FAILURE), WARN,
                mapOf("error" to "Fetch Digitization State Failure", "type" to "OPERATION_FAILURE")),
            Triple(CardNetworkError.InvalidRequest("bad id"), WARN, mapOf("error" to "Invalid Request", "hint" to "bad id")),
            Triple(CardNetworkError.Misconfigured("no key"), WARN, mapOf("error" to "Misconfigured", "hint" to "no key")),
            Triple(CardNetworkError.NotFound, WARN, mapOf("error" to "Resource not found")),
            Triple(IllegalStateException("boom"), WARN, mapOf("error" to "boom")),
            Triple(IllegalStateException(), WARN, mapOf("error" to "")),
        ).forEach { (error, level, labels) ->
            val event = record(Result.failure(error)).event
            // The error's text is the assertion message, so a failing row shows which case broke.
            assertEquals("$error", level, event.monitoringLevel)
            // The duration is dropped before comparing because it changes from run to run.
            assertEquals("$error", mapOf("type" to "card_network_initialized") + labels, event.properties - "durationMs")
        }
    }
}
