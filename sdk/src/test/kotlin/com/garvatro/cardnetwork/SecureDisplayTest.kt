/*
 * Checks the secure views and the clipboard copies end to end, from initialize through to the stub
 * issuing server. All tests share one server, started once in the companion, so request counts are
 * compared against a snapshot taken first. Each instance points the base URL property at that
 * server before building its service. Display calls need a token with both the cardholder claim
 * and a true single-use claim. A value can be copied only after that same value has been displayed
 * successfully in this service. Clipboard checks advance the main looper's clock to let the
 * clearing worker run.
 */
package com.garvatro.cardnetwork

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.text.TextStyle
import com.garvatro.cardnetwork.common.model.CardNetworkError.AuthenticationFailure
import com.garvatro.cardnetwork.common.model.CardNetworkError.PanNotViewedFailure
import com.garvatro.cardnetwork.common.model.CardNetworkError.SecureOperationsFailure
import com.garvatro.cardnetwork.common.model.CardNetworkError.SecurityCodeNotViewedFailure
import com.garvatro.cardnetwork.common.model.Environment
import com.garvatro.cardnetwork.common.model.PanViewConfiguration
import com.garvatro.cardnetwork.common.model.PinViewConfiguration
import com.garvatro.cardnetwork.common.model.SecurityCodeViewConfiguration
import com.garvatro.cardnetwork.stubserver.IssuingApiStubServer
import com.garvatro.cardnetwork.stubserver.StubCard
import com.garvatro.eventlogger.CheckoutEventLogger
import java.time.Duration
import java.util.Base64
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/** Secure views and clipboard copies, from initialize against the stub server. */
@RunWith(RobolectricTestRunner::class)
class SecureDisplayTest {
    companion object {
        /**
         * Started once, when the class first loads, and never stopped. Its request count therefore
         * carries across tests.
         */
        val server = IssuingApiStubServer(listOf(
            StubCard("card_1", "crh_1", "4242", "active", "4242424242424242", "987", "1357", 12, 2030),
            // Empty security code and PIN: the server leaves them out of the encrypted block.
            StubCard("card_2", "crh_1", "4444", "active", "5555555555554444", "", "", 12, 2030),
        )).apply { start(0) }

        /**
         * Wraps the given claim text in braces before encoding it as the payload.
         */
        fun jwt(claims: String) = "h." + Base64.getUrlEncoder().withoutPadding().encodeToString("{$claims}".toByteArray()) + ".s"
        val token = jwt("\"cko_cardholder_id\":\"crh_1\",\"cko_single_use\":true")
        /**
         * With " " as the separator the PAN is shown in groups of four, for example "4242 4242
         * 4242 4242".
         */
        val pan = PanViewConfiguration(TextStyle.Default, " ")
        val cvv = SecurityCodeViewConfiguration(TextStyle.Default)
        const val PAN = "4242424242424242"
    }

    /**
     * Property initializers run in declaration order, so the URL is set before the service below
     * initializes.
     */
    private val app = RuntimeEnvironment.getApplication().also { System.setProperty("cardnetwork.baseUrl", server.baseUrl) }
    private val service = CheckoutCardService().initialize(app, Environment.SANDBOX)
    private val clipboard = app.getSystemService(ClipboardManager::class.java)!!
    /**
     * The shadow main looper lets tests move time forward so the clipboard clearing runs.
     */
    private val looper = shadowOf(Looper.getMainLooper())
    /**
     * Lazy, so an activity is only built in tests that actually attach a view.
     */
    private val activity by lazy { Robolectric.buildActivity(Activity::class.java).setup().get() }

    /**
     * Takes only the first emitted Result and blocks until it arrives.
     */
    private fun <T> Flow<Result<T>>.one() = runBlocking { first() }
    private fun <T> Flow<Result<T>>.error() = one().exceptionOrNull()
    /**
     * The `!!` fails the test if the clipboard holds no clip.
     */
    private fun clipText() = clipboard.primaryClip!!.getItemAt(0).text.toString()

    /** The last logged event's type and error label (null on success). */
    private fun event() = CheckoutEventLogger.latest!!.loggedEvents.last().event.run { typeIdentifier to properties["error"] }

    /** Attaches the view to the activity's window and returns the text it shows, hidden from screen readers. */
    private fun shown(view: View): String {
        activity.setContentView(view)
        // Assumes the returned view is a ViewGroup whose first child is the TextView with the
        // value.
        val text = (view as ViewGroup).getChildAt(0) as TextView
        // The safe call turns a null description into null, which would not equal "". An empty
        // description is required, not a missing one.
        assertEquals("", text.contentDescription?.toString())
        return text.text.toString()
    }

    @Test
    fun displayPan() {
        assertEquals("4242 4242 4242 4242", shown(service.displayPan("card_1", token, pan).one().getOrThrow()))
        assertEquals("get_pan" to null, event())
        // Neither the raw PAN nor its spaced form may appear in any log message.
        assertTrue(ShadowLog.getLogs().none { PAN in it.msg || "4242 4242" in it.msg })
    }

    @Test
    fun displaySecurityCode() {
        assertEquals("987", shown(service.displaySecurityCode("card_1", token, cvv).one().getOrThrow()))
        assertEquals("get_cvv" to null, event())
    }

    @Test
    fun displayPANAndSecurityCode() {
        val before = server.requestCount
        val (panView, cvvView) = service.displayPANAndSecurityCode("card_1", token, pan, cvv).one().getOrThrow()
        // The combined display fetches both values with a single request.
        assertEquals(before + 1, server.requestCount)
        assertEquals("4242 4242 4242 4242" to "987", shown(panView) to shown(cvvView))
        assertEquals("get_pan_cvv" to null, event())
        // One combined display marks both values as viewed, so both copies are then allowed.
        assertTrue(service.copyPan("card_1", token).one().isSuccess)
        assertTrue(service.copySecurityCode("card_1", token).one().isSuccess)
    }

    @Test
    fun displayPin() {
        assertEquals("1357", shown(service.displayPin("card_1", token, PinViewConfiguration(TextStyle.Default)).one().getOrThrow()))
        assertEquals("get_pin" to null, event())
    }

    @Test
    fun copyPan() {
        service.displayPan("card_1", token, pan).one()
        assertTrue(service.copyPan("card_1", token).one().isSuccess)
        assertEquals("copy_pan" to null, event())
        val clip = clipboard.primaryClip!!
        assertEquals("PAN" to PAN, clip.description.label to clipText())
        // The clip must carry the platform's sensitive-content flag in its description extras.
        assertTrue(clip.description.extras.getBoolean("android.content.extra.IS_SENSITIVE"))
        // Three minutes is long enough for the clearing worker to run.
        looper.idleFor(Duration.ofMinutes(3))
        assertFalse(clipboard.hasPrimaryClip())
    }

    @Test
    fun copySecurityCode() {
        service.displaySecurityCode("card_1", token, cvv).one()
        assertTrue(service.copySecurityCode("card_1", token).one().isSuccess)
        assertEquals("copy_cvv" to null, event())
        assertEquals("987", clipText())
    }

    @Test
    fun displayFailsOnBadTokenOrMissingFieldAndThenMarksNothingViewed() {
        val before = server.requestCount
        // This token lacks the single-use claim.
        assertEquals(AuthenticationFailure, service.displayPan("card_1", jwt("\"cko_cardholder_id\":\"crh_1\""), pan).error())
        // This token lacks the cardholder claim.
        assertEquals(AuthenticationFailure, service.displayPANAndSecurityCode("card_1", jwt("\"cko_single_use\":true"), pan, cvv).error())
        // Neither rejected token caused a request to the server.
        assertEquals(before, server.requestCount)
        // card_2 has no security code in the encrypted block, so the combined display fails as a
        // whole.
        assertEquals(SecureOperationsFailure, service.displayPANAndSecurityCode("card_2", token, pan, cvv).error())
        assertEquals("get_pan_cvv" to "Secure Operations Failure", event())
        assertEquals(SecureOperationsFailure, service.displaySecurityCode("card_2", token, cvv).error())
        // An unknown card only has to fail here; the error type is not pinned.
        assertTrue(service.displayPan("card_x", token, pan).one().isFailure)
        // None of the failed displays above marked anything as viewed.
        assertEquals(PanNotViewedFailure, service.copyPan("card_2", token).error())
        assertEquals(PanNotViewedFailure, service.copyPan("card_x", token).error())
        assertEquals(SecurityCodeNotViewedFailure, service.copySecurityCode("card_2", token).error())
    }

    @Test
    fun copyNeedsAValidTokenAndItsOwnValueViewed() {
        // A single-use claim that is present but false is rejected just like a missing one.
        val notSingleUse = jwt("\"cko_cardholder_id\":\"crh_1\",\"cko_single_use\":false")
        assertEquals(AuthenticationFailure, service.copyPan("card_1", notSingleUse).error())
        assertEquals("copy_pan" to "Authentication Failure", event())
        assertEquals(AuthenticationFailure, service.copySecurityCode("card_1", jwt("\"cko_single_use\":true")).error())
        assertEquals("copy_cvv" to "Authentication Failure", event())
        // The token is valid, but this service has displayed nothing yet.
        assertEquals(PanNotViewedFailure, service.copyPan("card_1", token).error())
        assertEquals("copy_pan" to "Pan Not Viewed Failure", event())
        service.displayPan("card_1", token, pan).one()
        // Displaying the PAN does not mark the security code as viewed.
        assertEquals(SecurityCodeNotViewedFailure, service.copySecurityCode("card_1", token).error())
        assertEquals("copy_cvv" to "Security Code Not Viewed Failure", event())
    }

    @Test
    fun clearingWorkerClearsOnlyTheClipItCopied() {
        // The copies happen at minute 0 (PAN) and minute 1 (code).
        service.displayPANAndSecurityCode("card_1", token, pan, cvv).one()
        service.copyPan("card_1", token).one()
        looper.idleFor(Duration.ofMinutes(1))
        service.copySecurityCode("card_1", token).one()
        // The PAN's worker finds the same label with other text.
        looper.idleFor(Duration.ofMinutes(2))
        // Worked timing: at minute 3 the PAN's worker has run but the code's has not. That puts
        // the clearing delay above 2 and at most 3 minutes.
        assertEquals("987", clipText())
        // The security code's worker finds the same text under another label.
        clipboard.setPrimaryClip(ClipData.newPlainText("note", "987"))
        // At minute 4 the code's worker has run, yet it leaves the note alone.
        looper.idleFor(Duration.ofMinutes(1))
        assertEquals("note", clipboard.primaryClip!!.description.label)
    }
}
