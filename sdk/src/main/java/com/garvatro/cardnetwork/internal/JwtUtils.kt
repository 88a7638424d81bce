/*
 * Reads the payload segment of a JWT: the second dot-separated part is padded, URL-safe Base64
 * decoded and parsed as JSON. isValidJwt checks for claims and getCardholderIdFromJwt extracts
 * one; any decode or parse exception is printed and turned into false or null.
 */
package com.garvatro.cardnetwork.internal

import android.util.Base64
import org.json.JSONObject
import java.nio.charset.Charset
import kotlin.math.ceil

internal object JwtUtils {
    fun isValid(singleUseToken: String, isPciToken: Boolean) = isValidJwt(singleUseToken, isPciToken)

    fun isValidJwt(token: String, checkSingleUse: Boolean): Boolean {
        // Trailing empty parts are dropped, so "a.b." gives two parts and is rejected.
        val parts = token.split("[.]".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        if (parts.size < 3) return false

        try {
            val decoded = Base64.decode(
                padBase64(parts[1]),
                Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING,
            )
            val json = JSONObject(String(decoded, Charset.defaultCharset()))
            if (!json.has("cko_cardholder_id")) return false
            // getBoolean throws when cko_single_use is missing, which the catch turns into false.
            if (checkSingleUse && !json.getBoolean("cko_single_use")) return false
            return true
        } catch (e: Exception) {
            println("Unable to decode jwt: $e")
            return false
        }
    }

    fun getCardholderIdFromJwt(token: String): String? {
        val parts = token.split("[.]".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        if (parts.size < 3) return null

        try {
            val decoded = Base64.decode(
                padBase64(parts[1]),
                Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING,
            )
            val payload = String(decoded, Charset.defaultCharset())

            // A missing cko_cardholder_id makes getString throw, so the result is null.
            return JSONObject(payload).getString("cko_cardholder_id")
        } catch (e: Exception) {
            println("Unable to decode jwt and get cardholderId: $e")
            return null
        }
    }

    fun padBase64(base64: String): String {
        // The URL-safe decoder reads '-' and '_' as they are; only the padding is added.
        val paddedUrlSafe = base64
        var padTo = paddedUrlSafe

        // Rounds the length up to a multiple of four: length 10 gives 12 - 10 = 2 "=" characters,
        // length 8 gives none.
        val numPads = 4 * ceil(paddedUrlSafe.length / 4.0) - paddedUrlSafe.length

        padTo += "=".repeat(numPads.toInt())

        return padTo
    }
}
