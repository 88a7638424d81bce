/*
 * Checks card listing, single-card lookup and state changes against a local issuing stub server.
 * For each call the tests check three things: the returned result, the card as the server now
 * holds it, and the event that CheckoutEventLogger recorded last. Before each test the server
 * starts on a free port, and the service is initialized with that URL through a system property.
 * Teardown stops the server and clears the property. The error test shows that a token without the
 * cardholder claim fails before any HTTP request. It also pins how status codes map and what an
 * empty 204 reply becomes.
 */
package com.garvatro.cardnetwork

import com.garvatro.cardnetwork.common.model.CardNetworkError
import com.garvatro.cardnetwork.common.model.Environment
import com.garvatro.cardnetwork.data.dto.Card
import com.garvatro.cardnetwork.data.dto.CardRevokeReason
import com.garvatro.cardnetwork.data.dto.CardState
import com.garvatro.cardnetwork.data.dto.CardSuspendReason
import com.garvatro.cardnetwork.internal.CardRepository
import com.garvatro.cardnetwork.internal.NoDataErrors
import com.garvatro.cardnetwork.stubserver.IssuingApiStubServer
import com.garvatro.cardnetwork.stubserver.StubCard
import com.garvatro.eventlogger.CheckoutEventLogger
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.Base64
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.single
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CardsTest {
    /**
     * Three cards belong to crh_1 and card_4 belongs to crh_2, so the test token can see only the
     * first three. "frozen" is not a CardState name and comes back as INVALID.
     */
    private val server = IssuingApiStubServer(listOf(
        StubCard("card_1", "crh_1", "4242", "active", "4242424242424242", "123", "1234", 12, 2030, "Everyday"),
        StubCard("card_2", "crh_1", "4444", "suspended", "5555555555554444", "456", "4321", 6, 2029, scheme = "mastercard"),
        StubCard("card_3", "crh_1", "1111", "frozen", "4111111111111111", "789", "0000", 1, 2031),
        StubCard("card_4", "crh_2", "0005", "active", "4000000000000005", "000", "9999", 2, 2032),
    ))
    /**
     * Carries only the cardholder claim. No single-use claim is needed for these calls.
     */
    private val token = jwt("""{"cko_cardholder_id":"crh_1"}""")
    private lateinit var service: CardService

    /**
     * Only the middle segment carries claims, as unpadded base64url JSON. The header and signature
     * are single letters, and every test here relies on the service accepting them.
     */
    private fun jwt(payload: String) = "h." + Base64.getUrlEncoder().withoutPadding().encodeToString(payload.toByteArray()) + ".s"
    /**
     * Fixes the cardholder to crh_1 and the type to "virtual", and leaves the other fields null.
     * The month is unpadded, so card_2 expects "6" and not "06".
     */
    private fun card(id: String, last4: String, state: CardState, month: String, year: String, name: String?, scheme: String?) =
        Card("crh_1", null, name, month, year, id, last4, null, null, state, "virtual", null, scheme)
    /**
     * Expects scheme "visa" even though card_1's StubCard passes none. card_3 expects the same.
     */
    private val card1 = card("card_1", "4242", CardState.ACTIVE, "12", "2030", "Everyday", "visa")
    private val card2 = card("card_2", "4444", CardState.SUSPENDED, "6", "2029", null, "mastercard")
    /**
     * The property must be set before initialize. A service built earlier keeps its old URL, which
     * is why the empty-response check builds its own service.
     */
    private fun serviceAt(baseUrl: String): CardService {
        System.setProperty("cardnetwork.baseUrl", baseUrl)
        return CheckoutCardService().initialize(RuntimeEnvironment.getApplication(), Environment.SANDBOX)
    }
    /**
     * The `!!` fails the test outright if no logger instance has been created yet.
     */
    private fun lastEvent() = CheckoutEventLogger.latest!!.loggedEvents.last().event

    /** Runs a state change and checks its result, the server's card and the logged event. */
    private fun assertStateChange(flow: Flow<Result<Unit>>, cardId: String, status: String, reason: String?) {
        // `single()` also fails if the flow emits zero items or more than one.
        assertEquals(Result.success(Unit), runBlocking { flow.single() })
        // The server stores the reason in lowercase, so CardSuspendReason.SUSPECTED_LOST is read
        // back as "suspected_lost".
        assertEquals(status to reason, server.cards.getValue(cardId).let { it.status to it.lastReason })
        assertEquals("state_change", lastEvent().typeIdentifier)
        // Null values are filtered out, so an activation expects no "reason" key at all. Only
        // these three keys are compared, so extra properties such as timing are ignored. "active"
        // is uppercased to "ACTIVE", which is the CardState name.
        assertEquals(mapOf("cardId" to cardId, "requestedState" to status.uppercase(), "reason" to reason).filterValues { it != null },
            lastEvent().properties.filterKeys { it in setOf("cardId", "requestedState", "reason") })
    }

    /**
     * Port 0 lets the OS pick a free port, so baseUrl can only be read after start.
     */
    @Before fun setUp() { server.start(0); service = serviceAt(server.baseUrl) }

    @After fun tearDown() { server.stop(); System.clearProperty("cardnetwork.baseUrl") }

    /**
     * card_3 is filtered out by status, and card_4 is never visible because it belongs to another
     * cardholder.
     */
    @Test fun getCardsReturnsTheCardholdersCardsInTheAskedStatuses() {
        val cards = runBlocking { service.getCards(token, setOf(CardState.ACTIVE, CardState.SUSPENDED)) }
        assertEquals(listOf(card1, card2), cards.getOrThrow().cards)
        assertEquals("card_list_retrieved", lastEvent().typeIdentifier)
        assertEquals(listOf("card_1", "card_2"), lastEvent().properties["cardIds"])
        assertEquals(setOf(CardState.ACTIVE, CardState.SUSPENDED), lastEvent().properties["statuses"])
    }

    /**
     * A single lookup logs the same event type as a list, but with a cardId property instead of
     * cardIds.
     */
    @Test fun getCardReturnsThatCard() {
        assertEquals(card2, runBlocking { service.getCard("card_2", token) }.getOrThrow())
        assertEquals("card_list_retrieved", lastEvent().typeIdentifier)
        assertEquals("card_2", lastEvent().properties["cardId"])
    }

    /**
     * card_2 starts out suspended, so this call really does change its state.
     */
    @Test fun activateCardActivatesIt() = assertStateChange(service.activateCard(token, "card_2"), "card_2", "active", null)

    @Test fun suspendCardSuspendsItWithTheReason() =
        assertStateChange(service.suspendCard(token, CardSuspendReason.SUSPECTED_LOST, "card_1"), "card_1", "suspended", "suspected_lost")

    @Test fun revokeCardRevokesItWithTheReason() =
        assertStateChange(service.revokeCard(token, CardRevokeReason.REPORTED_STOLEN, "card_1"), "card_1", "revoked", "reported_stolen")

    /**
     * With no status filter all three crh_1 cards come back, and "frozen" is mapped to
     * CardState.INVALID.
     */
    @Test fun withoutStatusesAllCardsComeBackAndAnUnknownStatusIsInvalid() {
        val cards = runBlocking { service.getCards(token) }.getOrThrow().cards
        assertEquals(listOf(card1, card2, card("card_3", "1111", CardState.INVALID, "1", "2031", null, "visa")), cards)
    }

    @Test fun errorsAreMappedAsTheRepositoryRules() = runBlocking {
        val noClaim = jwt("""{"sub":"x"}""")
        val before = server.requestCount
        assertEquals(CardNetworkError.AuthenticationFailure, service.getCards(noClaim).exceptionOrNull())
        assertEquals(CardNetworkError.AuthenticationFailure, service.getCard("card_1", noClaim).exceptionOrNull())
        // An unchanged count shows that both lookups failed on the token's claims before sending
        // anything.
        assertEquals(before, server.requestCount)
        assertEquals(CardNetworkError.AuthenticationFailure, service.activateCard(noClaim, "card_1").single().exceptionOrNull())
        // card_4 is crh_2's card. Equality needs an empty hint, not just the same error type.
        assertEquals(CardNetworkError.InvalidRequest(""), service.getCard("card_4", token).exceptionOrNull())
        // Worked mapping: 500, 502 and 503 all give ServerIssue, while 504 gives InvalidRequest
        // carrying the message "m".
        assertEquals(listOf(CardNetworkError.ServerIssue, CardNetworkError.ServerIssue, CardNetworkError.ServerIssue, CardNetworkError.InvalidRequest("m")),
            listOf(500, 502, 503, 504).map { CardRepository.toCardNetworkError("m", it) })
        // A bare JDK server that answers every path with 204 and a length of -1, which means no
        // body at all.
        val empty = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { it.sendResponseHeaders(204, -1); it.close() }
            start()
        }
        try {
            // Overwrites the base URL property. The tearDown step clears it afterwards.
            val result = serviceAt("http://127.0.0.1:${empty.address.port}/").getCard("card_1", token)
            assertEquals(NoDataErrors.noDataError, result.exceptionOrNull())
        } finally {
            empty.stop(0)
        }
    }
}
