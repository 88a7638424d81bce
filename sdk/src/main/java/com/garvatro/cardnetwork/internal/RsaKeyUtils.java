package com.garvatro.cardnetwork.internal;

import android.util.Base64;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;

import javax.crypto.Cipher;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.text.Charsets;

/**
 * Utility class for RSA key generation and decryption of encrypted payloads.
 */
public final class RsaKeyUtils {
	/**
	 * The parser is created on the first decryptPayload call and then kept for this instance.
	 */
	public final Lazy<JsonParser> jsonParser = LazyKt.lazy(() -> new JsonParser());

	/**
	 * Creates an RSA keypair generator with a key size of 2048 bits.
	 *
	 * @return a keypair generator
	 */
	public static KeyPairGenerator createKeyPairGenerator() {
		try {
			var keyPairGenerator = KeyPairGenerator.getInstance("RSA");
			// With a 2048-bit key, PKCS#1 ciphertext is 256 bytes (512 hex characters) and the
			// plaintext is at most 245 bytes.
			keyPairGenerator.initialize(2048);
			return keyPairGenerator;
		} catch (Throwable throwable) {
			// The checked exception is rethrown unchanged, not wrapped.
			throw sneakyThrow(throwable);
		}
	}

	/**
	 * The generator is initialized on first access and then shared by all callers.
	 */
	public static final Lazy<KeyPairGenerator> keyPairGenerator = LazyKt.lazy(RsaKeyUtils::createKeyPairGenerator);

	/**
	 * Base64-encodes an asymmetric public key, then Base64-encodes the result once more.
	 *
	 * @param key to be encoded as {@link String}
	 * @return Base64-encoded {@link String} representation of the key, or null if encoding fails.
	 */
	public static String encodePublicKey(PublicKey key) {
		try {
			// The encoding is applied twice. A 294-byte X.509 RSA-2048 key becomes 392 Base64
			// characters, then 524.
			final var base64EncodedKeyString = Base64.encodeToString(
				Base64.encodeToString(key.getEncoded(), Base64.NO_WRAP).getBytes(Charsets.UTF_8),
				Base64.NO_WRAP
			);
			return base64EncodedKeyString;
		} catch (Exception e) {
			// Any failure yields null, so callers must check the result.
			return null;
		}
	}

	/**
	 * Decrypts a hex-encoded payload and parses it as a JSON object.
	 *
	 * @param payload hex-encoded encrypted data to decrypt
	 * @param privateKey RSA private key to decrypt with
	 * @return decrypted JSON object, or null if decryption or parsing fails
	 */
	public final JsonObject decryptPayload(String payload, PrivateKey privateKey) {
		try {
			// Odd-length or non-hex input gives null here. doFinal then throws, and the method
			// returns null.
			final var payloadBytes = HexUtils.hexToBytes(payload);
			final var cipher = Cipher.getInstance("RSA/ECB/PKCS1PADDING");
			cipher.init(Cipher.DECRYPT_MODE, privateKey);
			final var decryptedPayloadBytes = cipher.doFinal(payloadBytes);
			// The JSON is decoded as US-ASCII, so non-ASCII bytes become replacement characters.
			final var decryptedPayloadJson = new String(decryptedPayloadBytes, Charsets.US_ASCII);
			// A JSON array or primitive makes getAsJsonObject throw, which also returns null.
			final var decryptedPayloadObject = jsonParser.getValue().parse(decryptedPayloadJson).getAsJsonObject();
			return decryptedPayloadObject;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Rethrows any throwable without declaring it as a checked exception.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
		throw (T) throwable;
	}
}
