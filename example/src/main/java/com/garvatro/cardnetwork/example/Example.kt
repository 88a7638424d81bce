package com.garvatro.cardnetwork.example

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.util.Base64
import android.widget.TextView
import androidx.compose.ui.text.TextStyle
import com.garvatro.cardnetwork.CardService
import com.garvatro.cardnetwork.CheckoutCardService
import com.garvatro.cardnetwork.common.model.Environment
import com.garvatro.cardnetwork.common.model.PanViewConfiguration
import com.garvatro.cardnetwork.data.core.ProvisioningConfiguration
import com.garvatro.cardnetwork.data.dto.CardSuspendReason
import com.garvatro.cardnetwork.stubserver.IssuingApiStubServer
import com.garvatro.cardnetwork.stubserver.StubCard
import com.thalesgroup.gemalto.d1.GooglePayWallet
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking

/** The app's activity: it hands the Google Pay screen's result to the library. */
class ExampleActivity : Activity() {
    lateinit var cardService: CardService

    @Deprecated("The library takes the result through handleActivityResult")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        runBlocking { cardService.handleActivityResult(requestCode, resultCode, data) }
    }
}

/**
 * An app's part: two cards on the Issuing API stub server, the library pointed at it, then the
 * cards listed, one PAN shown and copied, that card suspended, push provisioning configured and a
 * card added to the wallet; [googlePayScreen] answers the wallet's screen as a user would.
 */
fun runExample(activity: ExampleActivity, googlePayScreen: suspend (Activity) -> Unit): Unit = runBlocking {
    val server = IssuingApiStubServer(
        listOf(
            StubCard("card_1", "crh_1", "4242", "active", "4242424242424242", "123", "1234", 12, 2030, "Travel"),
            StubCard("card_2", "crh_1", "5555", "active", "5555555555554444", "456", "4321", 6, 2029, "Office"),
        ),
    )
    server.start(0)
    // The issuer's D1 back end tells the wallet each card's last four digits.
    server.cards.values.forEach { GooglePayWallet.registerCard(it.id, it.lastFour) }
    System.setProperty("cardnetwork.baseUrl", server.baseUrl)
    val service = CheckoutCardService().initialize(activity.applicationContext, Environment.SANDBOX)
    activity.cardService = service
    service.onSdkInitialised(Environment.SANDBOX)
    println("initialized: ${CheckoutCardService.VERSION}")

    // The app's backend would issue these tokens; here they are unsigned JWTs for cardholder crh_1.
    fun token(claims: String) = "e30." + Base64.encodeToString(
        claims.toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING,
    ) + ".sig"
    val session = token("""{"cko_cardholder_id":"crh_1"}""")
    val singleUse = token("""{"cko_cardholder_id":"crh_1","cko_single_use":true}""")

    service.getCards(session).onSuccess { list ->
        list.cards.forEach { println("card: ${it.id} ${it.displayName} ****${it.panLast4Digits} ${it.state}") }
    }.onFailure { println("getCards failed: $it") }

    val panView = service.displayPan("card_1", singleUse, PanViewConfiguration(TextStyle.Default, " ")).first()
    panView.onSuccess { view ->
        activity.setContentView(view)
        println("displayPan: ${(view.getChildAt(0) as TextView).text}")
    }.onFailure { println("displayPan failed: $it") }

    println("copyPan: ${service.copyPan("card_1", singleUse).first()}")
    val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    println("clipboard: ${clipboard.primaryClip?.getItemAt(0)?.text}")

    println("suspendCard: ${service.suspendCard(session, CardSuspendReason.SUSPECTED_LOST, "card_1").first()}")
    println("card_1 on the server: ${server.cards.getValue("card_1").status}")

    val configuration = ProvisioningConfiguration(
        issuerID = "issuer-1",
        serviceRSAExponent = byteArrayOf(1, 0, 1),
        serviceRSAModulus = ByteArray(256) { 1 },
        serviceURL = "https://d1.example.invalid/",
        digitalCardURL = "https://d1.example.invalid/card.png",
    )
    println("configurePushProvisioning: ${service.configurePushProvisioning(activity, "crh_1", configuration)}")
    println("digitization state before: ${service.getCardDigitizationState("card_2", session)}")
    val added = async { service.addCardToGoogleWallet(activity, "card_2", session) }
    googlePayScreen(activity)
    println("addCardToGoogleWallet: ${added.await()}")
    println("digitization state after: ${service.getCardDigitizationState("card_2", session)}")
    println("digitization state by last four: ${service.getCardDigitizationState("5555")}")
    server.stop()
}
