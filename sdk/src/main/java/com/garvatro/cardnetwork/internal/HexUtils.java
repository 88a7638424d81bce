/*
 * Parses a hex string two characters at a time into a byte array. It returns null instead of
 * throwing on malformed input.
 */
package com.garvatro.cardnetwork.internal;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

/**
 * Utilities for parsing hexadecimal strings into byte arrays.
 */
public abstract class HexUtils {

	public static byte[] hexToBytes(String hex) {
		try {
			List chunkedList = StringsKt.chunked(hex, 2);
			// Odd length gives null, for example "abc"; an empty string gives an empty array.
			if (hex.length() % 2 != 0) {
				chunkedList = null;
			}
			if (chunkedList != null) {
				Collection bytesList = new ArrayList((chunkedList.size()));
				Iterator iterator = chunkedList.iterator();

				while(iterator.hasNext()) {
					// Values above 7f wrap when cast to byte, so "ff" becomes -1; a non-hex pair
					// such as "zz" throws, and the catch returns null.
					bytesList.add((byte)Integer.parseInt((String) iterator.next(), 16));
				}
				return CollectionsKt.toByteArray(bytesList);
			} else {
				return null;
			}
		} catch (Exception e) {
			return null;
		}
	}
}
