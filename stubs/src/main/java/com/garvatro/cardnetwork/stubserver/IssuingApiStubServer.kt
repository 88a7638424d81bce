// Replacement for the card issuer's Issuing HTTP API: the routes CardApiService calls, served from
// in-memory cards by the JDK's HttpServer on 127.0.0.1 (for tests, the example and runs by hand).
package com.garvatro.cardnetwork.stubserver

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.KeyFactory
import java.security.spec.X509EncodedKeySpec
import java.util.Base64
import java.util.UUID
import java.util.concurrent.atomic.AtomicInteger
import javax.crypto.Cipher

/** A card as the server keeps it; [status] and [lastReason] change with activate/suspend/revoke. */
class StubCard(
    val id: String,
    val cardholderId: String,
    val lastFour: String,
    @Volatile var status: String,
    val number: String,
    val cvc2: String,
    val pin: String,
    val expiryMonth: Int,
    val expiryYear: Int,
    val displayName: String? = null,
    val type: String = "virtual",
    val scheme: String? = "visa",
) {
    /** The reason sent with the last activate/suspend/revoke, if any. */
    @Volatile var lastReason: String? = null
}

class IssuingApiStubServer(cards: List<StubCard>) {
    /**
     * Cards are kept only in this in-memory map. A status or reason set through the activate,
     * suspend or revoke routes lasts until the process ends, unlike the issuer's real API, which
     * keeps a card's status.
     */
    val cards: Map<String, StubCard> = cards.associateBy { it.id }
    private val requests = AtomicInteger()
    private var server: HttpServer? = null

    /** Requests received so far, answered or refused. */
    val requestCount: Int get() = requests.get()
    val port: Int get() = checkNotNull(server) { "not started" }.address.port
    val baseUrl: String get() = "http://127.0.0.1:$port/issuing/"

    /** Starts on [port] (0: a free one) and returns the port. */
    fun start(port: Int = 0): Int {
        server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0).apply {
            createContext("/issuing/") { exchange -> exchange.use { handle(it) } }
            start()
        }
        return this.port
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    private fun handle(exchange: HttpExchange) {
        requests.incrementAndGet()
        val (code, body) = try { route(exchange) } catch (e: Exception) { 500 to error("server_error") }
        val bytes = gson.toJson(body).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.responseHeaders.add("cko-request-id", UUID.randomUUID().toString())
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    private fun route(exchange: HttpExchange): Pair<Int, Any> {
        val cardholder = cardholderOf(exchange.requestHeaders.getFirst("Authorization"))
            ?: return 401 to error("unauthorized")
        val path = exchange.requestURI.path.removePrefix("/issuing/").split('/')
        val query = exchange.requestURI.rawQuery.orEmpty().split('&').filter { '=' in it }
            .associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
        val get = exchange.requestMethod == "GET"
        val notFound = 404 to error("not_found")
        if (get && path.size == 3 && path[0] == "cardholders" && path[2] == "cards") {
            if (path[1] != cardholder) return notFound
            val statuses = query["statuses"]?.split(',')
            val list = cards.values.filter { it.cardholderId == cardholder && (statuses == null || it.status in statuses) }
            return 200 to mapOf("cards" to list.map(::json))
        }
        if (path.size !in 2..3 || path[0] != "cards") return notFound
        val card = cards[path[1]]?.takeIf { it.cardholderId == cardholder } ?: return notFound
        val action = path.getOrNull(2)
        return when {
            get && action == null -> 200 to json(card)
            get && action == "pin" -> encrypted(exchange, mapOf("value" to card.pin))
            get && action == "encrypted-credentials" -> {
                val fields = mapOf("number" to card.number, "cvc2" to card.cvc2)
                encrypted(exchange, query["credentials"].orEmpty().split(',').filter { it in fields }.associateWith { fields[it] })
            }
            exchange.requestMethod == "POST" && action in OPERATIONS -> {
                card.lastReason = reasonOf(exchange.requestBody.readBytes().decodeToString())
                card.status = OPERATIONS.getValue(action!!)
                200 to mapOf("request_id" to UUID.randomUUID().toString())
            }
            else -> notFound
        }
    }

    /** The fields as JSON (empty ones left out), encrypted as the client expects: RSA/ECB/PKCS1Padding, one block, hex. */
    private fun encrypted(exchange: HttpExchange, fields: Map<String, String?>): Pair<Int, Any> {
        val key = try {
            val der = Base64.getDecoder().decode(Base64.getDecoder().decode(exchange.requestHeaders.getFirst("Encryption-Key")))
            KeyFactory.getInstance("RSA").generatePublic(X509EncodedKeySpec(der))
        } catch (e: Exception) {
            return 400 to error("invalid_encryption_key")
        }
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding").apply { init(Cipher.ENCRYPT_MODE, key) }
        val block = cipher.doFinal(gson.toJson(fields.filterValues { !it.isNullOrEmpty() }).toByteArray()).joinToString("") { "%02x".format(it) }
        return 200 to mapOf("encrypted_block" to block)
    }

    private fun json(card: StubCard) = with(card) {
        mapOf(
            "id" to id, "cardholder_id" to cardholderId, "last_four" to lastFour, "status" to status,
            "expiry_month" to expiryMonth, "expiry_year" to expiryYear, "display_name" to displayName,
            "type" to type, "scheme" to scheme,
        )
    }

    companion object {
        private val gson = Gson()
        private val OPERATIONS = mapOf("activate" to "active", "suspend" to "suspended", "revoke" to "revoked")

        private fun error(type: String) = mapOf("error_type" to type)

        /** The `cko_cardholder_id` claim of a `Bearer` JWT (payload only, no signature check). */
        private fun cardholderOf(authorization: String?): String? = try {
            val payload = authorization!!.removePrefix("Bearer ").also { require(it != authorization) }.split('.')[1]
            JsonParser.parseString(String(Base64.getUrlDecoder().decode(payload))).asJsonObject["cko_cardholder_id"].asString
        } catch (e: Exception) {
            null
        }

        private fun reasonOf(body: String): String? = try {
            JsonParser.parseString(body).asJsonObject["reason"]?.takeUnless { it.isJsonNull }?.asString
        } catch (e: Exception) {
            null
        }

        /** Runs the server by hand: `[port]` (default: a free one); prints its base URL. */
        @JvmStatic
        fun main(args: Array<String>) {
            val server = IssuingApiStubServer(listOf(
                StubCard("card_1", "crh_1", "4242", "active", "4242424242424242", "123", "1234", 12, 2030, "Everyday"),
                StubCard("card_2", "crh_1", "4444", "suspended", "5555555555554444", "456", "4321", 6, 2029, "Travel", scheme = "mastercard"),
            ))
            server.start(args.firstOrNull()?.toInt() ?: 0)
            println(server.baseUrl)
        }
    }
}
