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

public final class RsaPayloadCipher {
  /**
   * The generator is created on first access only and shared by all instances of this class.
   */
  public static final Lazy<KeyPairGenerator> keyPairGeneratorLazy = LazyKt.lazy(RsaPayloadCipher::createKeyPairGenerator);

  public static final JsonParser createJsonParser() {
    return new JsonParser();
  }

  public final Lazy jsonParserLazy = LazyKt.lazy(RsaPayloadCipher::createJsonParser);

  public static final KeyPairGenerator createKeyPairGenerator() {
    try {
      KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance("RSA");
      // Generates 2048-bit RSA key pairs.
      keyPairGenerator.initialize(2048);
      return keyPairGenerator;
    } catch (Throwable throwable) {
      // Any failure, checked or not, propagates unwrapped to the first caller of the lazy value.
      throw rethrow(throwable);
    }
  }

  /**
   * Encodes the key as Base64 and then encodes that text as Base64 once more; returns null on failure.
   */
  public static String encodePublicKey(PublicKey key) {
    try {
      // Flag 2 is Base64.NO_WRAP, so neither encoding layer contains line breaks. A null key or
      // any failure gives null.
      return Base64.encodeToString(Base64.encodeToString(key.getEncoded(), Base64.NO_WRAP).getBytes(Charsets.UTF_8), Base64.NO_WRAP);
    } catch (Exception e) {
      return null;
    }
  }

  /**
   * Decrypts a hex encoded payload with the private key and parses it as a JSON object; returns null on failure.
   */
  public final JsonObject decryptPayload(String payload, PrivateKey key) {
    try {
      // Odd-length or non-hex input makes decodeHex return null; doFinal then throws and this
      // method returns null.
      byte[] encrypted = HexDecoder.decodeHex(payload);
      Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1PADDING");
      // Mode 2 is Cipher.DECRYPT_MODE.
      cipher.init(Cipher.DECRYPT_MODE, key);
      byte[] decrypted = cipher.doFinal(encrypted);
      // Decrypted bytes are read as US-ASCII. JSON that is not an object makes getAsJsonObject
      // throw, which gives null.
      return ((JsonParser) jsonParserLazy.getValue()).parse(new String(decrypted, Charsets.US_ASCII)).getAsJsonObject();
    } catch (Exception e) {
      return null;
    }
  }

  /**
   * Rethrows any throwable, checked or not, without wrapping it.
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
