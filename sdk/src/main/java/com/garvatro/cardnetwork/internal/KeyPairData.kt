package com.garvatro.cardnetwork.internal

import java.security.KeyPair

/** Container for a [KeyPair] and its encoded public key. */
internal data class KeyPairData(
  val keyPair: KeyPair,
  val encodedPublicKey: String
)
