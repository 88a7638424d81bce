/*
 * Converts a hex string to bytes and returns null instead of throwing on malformed input.
 */
package com.garvatro.cardnetwork.internal;

import java.util.ArrayList;
import java.util.Collection;

import kotlin.collections.CollectionsKt;
import kotlin.text.CharsKt;
import kotlin.text.StringsKt;

public abstract class HexDecoder {
  /**
   * Decodes a hex string into bytes; returns null for an odd length or invalid input.
   */
  public static final byte[] decodeHex(String hex) {
    try {
      Iterable<String> chunks = StringsKt.chunked(hex, 2);
      // An odd length gives null; for example "abc" would split into "ab" and "c", leaving an
      // incomplete byte.
      if (hex.length() % 2 != 0) {
        chunks = null;
      }
      if (chunks != null) {
        Collection<Byte> bytes = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(chunks, 10));
        for (String chunk : chunks) {
          // The pair "ff" parses to 255, and the byte cast turns it into -1. A pair that is not
          // hex throws, and the catch returns null.
          bytes.add((byte) Integer.parseInt(chunk, CharsKt.checkRadix(16)));
        }
        return CollectionsKt.toByteArray(bytes);
      }
      return null;
    } catch (Exception e) {
      return null;
    }
  }
}
